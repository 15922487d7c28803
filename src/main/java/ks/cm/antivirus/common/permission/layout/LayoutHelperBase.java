package ks.cm.antivirus.common.permission.layout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shared part of the permission screen layouts: the host they are attached to and the title and
 * detail texts, given as strings or as string resources (a non-zero resource wins). It travels to
 * RequestPermissionActivity as a Parcelable; subclasses write their own fields after these.
 */
public abstract class LayoutHelperBase implements LayoutHelper, Parcelable {
    protected PermissionHost host;
    protected String title;
    protected String detail;
    protected int titleResId;
    protected int detailResId;

    protected LayoutHelperBase(Parcel source) {
        title = source.readString();
        detail = source.readString();
        titleResId = source.readInt();
        detailResId = source.readInt();
    }

    public LayoutHelperBase(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public LayoutHelperBase(int titleResId, int detailResId) {
        this.titleResId = titleResId;
        this.detailResId = detailResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeInt(titleResId);
        dest.writeInt(detailResId);
    }
}
