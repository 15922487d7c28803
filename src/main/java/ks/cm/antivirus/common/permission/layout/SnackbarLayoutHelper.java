/*
 * Guide with no page of its own. attach builds no views and clicks the host's next handler at
 * once, so the permission request starts while the activity is being created. When the grant
 * result is 1, it shows the detail text in the AlpmTutorialWindow; onDetach hides that window.
 * Only the fields of the base class are parcelled.
 */
package ks.cm.antivirus.common.permission.layout;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import ks.cm.antivirus.applock.tutorial.AlpmTutorialWindow;

public class SnackbarLayoutHelper extends LayoutHelperBase {

    public static final Parcelable.Creator<SnackbarLayoutHelper> CREATOR = new Parcelable.Creator<SnackbarLayoutHelper>() {

        @Override
        public SnackbarLayoutHelper createFromParcel(Parcel source) {
            return new SnackbarLayoutHelper(source);
        }

        @Override
        public SnackbarLayoutHelper[] newArray(int size) {
            return new SnackbarLayoutHelper[size];
        }

    };

    protected SnackbarLayoutHelper(Parcel source) {
        super(source);
    }

    public SnackbarLayoutHelper(String title, String detail) {
        super(title, detail);
    }

    @Override
    public void attach(PermissionHost host) {
        this.host = host;

        // trigger grant button immediately
        this.host.getNextHandler().onClick(null);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onGrantResult(int result) {
        if (result == 1) {
            // show snack bar
            String message = this.detail;

            // A detail resource id, when set, is resolved now and takes precedence over the stored
            // detail string.
            if (this.detailResId != 0) {
                // refetch message content
                Context context = this.host.getActivity();
                message = context.getString(this.detailResId);
            }

            // With no message, no window is shown.
            if (null != message) {
                AlpmTutorialWindow.getInstance().showWithMessage(message, false, 200L);
            }
        }
    }

    @Override
    public void onDetach() {
        AlpmTutorialWindow.getInstance().hide();
    }

}
