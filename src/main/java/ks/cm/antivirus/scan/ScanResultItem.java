/*
 * Plain mutable holder that pairs a scan type and sub-type with an engine APK result and a
 * system-app flag; toString prints all four.
 */
package ks.cm.antivirus.scan;

import ks.cm.antivirus.neweng.IApkResult;

public class ScanResultItem {

	public ScanType type;
	public IApkResult apkResult;
	public ScanSubType subType;
	public boolean systemApp;

	@Override
	public String toString() {
		return "ScanResultItem [type=" + type + ", mApkResult=" + apkResult + ", mSubType=" + subType + ", isSystemApp=" + systemApp
				+ "]";
	}

}
