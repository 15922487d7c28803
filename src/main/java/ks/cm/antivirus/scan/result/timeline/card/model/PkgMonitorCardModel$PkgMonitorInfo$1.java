package ks.cm.antivirus.scan.result.timeline.card.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PkgMonitorCardModel$PkgMonitorInfo$1 implements Parcelable.Creator<PkgMonitorCardModel$PkgMonitorInfo> {
    @Override
    public PkgMonitorCardModel$PkgMonitorInfo createFromParcel(Parcel source) {
        // Reads package name then app name, matching writeToParcel's order; swapping them mixes up
        // both fields.
        return new PkgMonitorCardModel$PkgMonitorInfo(source.readString(), source.readString());
    }

    @Override
    public PkgMonitorCardModel$PkgMonitorInfo[] newArray(int size) {
        return new PkgMonitorCardModel$PkgMonitorInfo[size];
    }
}
