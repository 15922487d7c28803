/*
 * Builds a full-screen guide page. It is a Parcelable carried in the launching Intent, with its
 * layout resource id written after the fields of LayoutHelperBase. attach builds the page in the
 * host activity: a title bar whose back button forwards to the host's back handler, a detail text,
 * a bullet list of the requested permission groups, a next button wired to the host's next
 * handler, and a caller-supplied layout inflated into a frame container. The permission list is
 * rebuilt on each onResume, so it stays current; grant results and detach need no work here.
 */
package ks.cm.antivirus.common.permission.layout;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.view.TitleBar;
import ks.cm.antivirus.common.view.TitleBarBuilder;

public class FullScreenLayoutHelper extends LayoutHelperBase {

    private int layoutResId;

    public static final Parcelable.Creator<FullScreenLayoutHelper> CREATOR = new Parcelable.Creator<FullScreenLayoutHelper>() {

        @Override
        public FullScreenLayoutHelper createFromParcel(Parcel source) {
            return new FullScreenLayoutHelper(source);
        }

        @Override
        public FullScreenLayoutHelper[] newArray(int size) {
            return new FullScreenLayoutHelper[size];
        }

    };

    /**
     * The read order must mirror writeToParcel: base fields first, then layoutResId.
     */
    protected FullScreenLayoutHelper(Parcel source) {
        super(source);

        this.layoutResId = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(this.layoutResId);
    }

    public FullScreenLayoutHelper(int layoutResId, int titleResId, int detailResId) {
        super(titleResId, detailResId);

        this.layoutResId = layoutResId;
    }

    @Override
    public final void attach(PermissionHost host) {
        this.host = host;
        Activity act = this.host.getActivity();
        act.setContentView(R.layout.e);
        FrameLayout container = (FrameLayout) act.findViewById(R.id.bd);

        // A resource id of 0 means none, so title and detail keep their current values.
        if (this.titleResId != 0) {
            this.title = act.getString(this.titleResId);
        }

        if (this.detailResId != 0) {
            this.detail = act.getString(this.detailResId);
        }

        TitleBar titleBar = (TitleBar) act.findViewById(R.id.bb);
        TitleBarBuilder.of(titleBar).setOnBackClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FullScreenLayoutHelper.this.host.getBackHandler().onClick(v);
            }

        }).setTitle(this.title).setStyle(0).apply();

        TextView detail = (TextView) act.findViewById(R.id.bc);
        detail.setText(this.detail);

        // The permission list is filled before the user can press next.
        this.updateText();
        View nextButton = act.findViewById(R.id.bf);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(this.host.getNextHandler());

        // The caller's layout is inflated into the frame container found earlier.
        this.addContentView(container);
    }

    @Override
    public void onResume() {
        this.updateText();
    }

    @Override
    public void onGrantResult(int result) {
    }

    @Override
    public void onDetach() {
    }

    /**
     * host is set only in attach, so attach must run first. RequestPermissionActivity calls attach
     * in onCreate, before onResume.
     */
    private void updateText() {
        Activity act = this.host.getActivity();

        final String[] PERMISSIONS = this.host.getRequestedPermission();

        // refresh permission list text
        TextView tv = (TextView) act.findViewById(R.id.be);

        tv.setText(this.buildText(act, PERMISSIONS));
    }

    /**
     * build a bullet list of the requested permission groups
     */
    private String buildText(Activity activity, String[] permissions) {
        StringBuilder builder = new StringBuilder();
        ArrayList<String> groups = new ArrayList<String>();

        for (String permission : permissions) {
            String group = PermissionManager.getPermissionGroup(activity, permission);

            if (!groups.contains(group)) {
                groups.add(group);
                builder.append("• ").append(PermissionManager.getGroupLabel(activity, group)).append("\r\n");
            }
        }

        int len = builder.length();

        return builder.delete(len - 2, len).toString();
    }

    public void addContentView(ViewGroup container) {
        // The view is inflated with attachToRoot false, then added with MATCH_PARENT width and
        // height so it fills the container.
        View alpmTutorialContentView = LayoutInflater.from(container.getContext()).inflate(this.layoutResId, container, false);
        RelativeLayout.LayoutParams alpmTutorialContentLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(alpmTutorialContentView, alpmTutorialContentLayoutParams);
    }

}
