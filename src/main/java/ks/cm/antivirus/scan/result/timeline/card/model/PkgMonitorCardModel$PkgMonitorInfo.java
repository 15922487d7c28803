package ks.cm.antivirus.scan.result.timeline.card.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PkgMonitorCardModel$PkgMonitorInfo implements Parcelable {
    public String packageName; // 包名
    public String appName; // 用于显示的应用的名字

    public PkgMonitorCardModel$PkgMonitorInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public static final Creator<PkgMonitorCardModel$PkgMonitorInfo> CREATOR =
            new PkgMonitorCardModel$PkgMonitorInfo$1();

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the creator's reads: package name first, then app name.
        dest.writeString(packageName);
        dest.writeString(appName);
    }
}
