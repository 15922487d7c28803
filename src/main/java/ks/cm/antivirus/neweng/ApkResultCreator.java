/*
 * Rebuilds an ApkResultImpl from a Parcel as the CREATOR of IApkResult. readResult reads fields in
 * exactly the order ApkResultImpl.writeToParcel writes them, so the two must change together.
 * Fields that are never written, such as the times and fileSize, keep their defaults.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcel;
import android.os.Parcelable;

import ks.cm.antivirus.neweng.DataImpl.VirusDataImpl;

final class ApkResultCreator implements Parcelable.Creator<IApkResult> {
  @Override
  public IApkResult createFromParcel(Parcel source) {
    return readResult(source);
  }

  @Override
  public IApkResult[] newArray(int size) {
    return newResultArray(size);
  }

  public IApkResult readResult(Parcel source) {
    ApkResultImpl result = new ApkResultImpl();
    // VirusDataImpl.read returns an object even when the writer marked null with 0, so virusData
    // is never null after unparceling.
    result.virusData = VirusDataImpl.read(source);
    result.paymentData = PaymentDataImpl.read(source);
    // Booleans are sent as ints, with 1 meaning true.
    result.valid = source.readInt() == 1;
    result.filePath = source.readString();
    result.packageName = source.readString();
    result.appName = source.readString();
    result.statusFlags = source.readLong();
    result.scanKey = source.readString();
    result.extra = source.readString();
    result.category = source.readString();
    result.signature = source.readString();

    result.upgraded = source.readInt() == 1;
    result.versionName = source.readString();
    result.description = source.readString();

    result.scanState = source.readInt();
    result.sourceType = source.readInt();
    result.status = source.readInt();
    result.md5 = source.readString();
    result.realSize = source.readLong();
    result.versionCode = source.readInt();
    return result;
  }

  public IApkResult[] newResultArray(int count) {
    return new IApkResult[count];
  }
}
