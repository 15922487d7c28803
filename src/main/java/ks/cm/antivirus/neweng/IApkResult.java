/*
 * Read-only view of one scanned app's result, made Parcelable so it can be sent through a Parcel.
 * ApkResultImpl is the implementation shown.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcelable;

import ks.cm.antivirus.adware.result.AdwareResult;
import ks.cm.antivirus.risk.state.ApkResultState;

public interface IApkResult extends Parcelable {
	/**
	 * Parcel readers use this creator, which always rebuilds an ApkResultImpl in writeToParcel's
	 * field order.
	 */
	Parcelable.Creator<IApkResult> CREATOR = new ApkResultCreator();
	
	String getFilePath();//filepath
	String getAppName();//appname
	String getPackageName();//pkgname
	String getDescription();//description
	long getRealSize();//realsize
	ApkResultState getResultState();//result
	int getVersionCode();//versionCode
	DataInterface.IVirusData getVirusData();//virusinfo

	boolean isScanned();
	boolean isWhiteListed();
	boolean isRisky();
	boolean isFake();
	boolean isSourceTypeOne();
	boolean isCleaned();
	boolean isSystemApp();
	boolean isSuspicious();
	String getSignMd5();
	String getSoftName();
	String getSignSource();
	long getInstallTime();
	int getAppVersion();
	AdwareResult getAdwareInfo();
}
