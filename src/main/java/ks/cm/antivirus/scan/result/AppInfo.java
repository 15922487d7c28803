package ks.cm.antivirus.scan.result;

import android.content.pm.PermissionInfo;

/**
 * Plain holder of package fields; every field is public and mutable.
 */
public class AppInfo {
	public int versionCode;
	public String packageName;
	public boolean isSystemApp;
	public String versionName;
	public PermissionInfo[] permissions;
	public String description;
	public String md5;
	public String apkPath;
	public String appName;
	public String installDate;
	public String installerName;
	/**
	 * 0 once the package was looked up; any other value until then.
	 */
	public int status = -1;
}
