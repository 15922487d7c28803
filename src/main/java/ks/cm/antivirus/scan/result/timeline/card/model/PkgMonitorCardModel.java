/*
 * A package monitor card whose PkgMonitorInfo carries a package name and display name that can
 * pass through an Android Parcel as two strings.
 */
package ks.cm.antivirus.scan.result.timeline.card.model;

import ks.cm.antivirus.scan.result.timeline.card.model.base.BaseCardModel;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包监控卡片.
 */
public class PkgMonitorCardModel extends BaseCardModel  {

    public static class PkgMonitorInfo implements Parcelable {
        public String packageName; // 包名
        public String appName; // 用于显示的应用的名字

        public PkgMonitorInfo(String packageName, String appName) {
            this.packageName = packageName;
            this.appName = appName;
        }

        public static final Creator<PkgMonitorInfo> CREATOR =
                new InfoCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here is the wire format: packageName first, then appName.
            dest.writeString(packageName);
            dest.writeString(appName);
        }

        static final class InfoCreator implements Parcelable.Creator<PkgMonitorInfo> {
            @Override
            public PkgMonitorInfo createFromParcel(Parcel source) {
                // Java evaluates arguments left to right, so the first readString fills
                // packageName and the second fills appName, matching the write order; swapping the
                // writes without the reads would swap the two names.
                return new PkgMonitorInfo(source.readString(), source.readString());
            }

            @Override
            public PkgMonitorInfo[] newArray(int size) {
                return new PkgMonitorInfo[size];
            }
        }
    }
}
