package ks.cm.antivirus.scan.result;

import android.content.pm.PermissionInfo;

/**
 * Plain holder of package fields; every field is public and mutable.
 */
public class AppInfo {
	public int versionCode;
	public String packageName;
	public boolean systemApp;
	public String versionName;
	public PermissionInfo[] permissions;
	public String description;
	public String md5;
	public String sourcePath;
	public String label;
}
