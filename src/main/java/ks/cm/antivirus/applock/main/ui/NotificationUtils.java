/*
 * Decides which apps' notifications can be hidden and keeps the user's list of hidden apps. A
 * built-in set of package names, extended on each lookup from a comma-separated cloud config
 * value, decides whether a package counts as ignored. hideIfIgnored then adds such a package to a
 * comma-separated string in AppLockPrefs, which the add and remove helpers rewrite by splitting it
 * into a set and joining it back. Whether the feature is on depends on API level, the secure
 * setting that lists enabled notification listeners, and a preference flag.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import java.util.Arrays;
import java.util.HashSet;

import ks.cm.antivirus.applock.report.AppLockHideTextFlowReport;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.SettingsNavigator;
import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.main.MobileDubaApplication;

public class NotificationUtils {
	/**
	 * Shared mutable static set; entries loaded from cloud config accumulate here for the life of
	 * the process and are never removed.
	 */
	private static HashSet<String> notificationPackages = new HashSet<String>(Arrays.asList(new String[] {
			"com.facebook.katana", "com.instagram.android", "com.whatsapp", "com.android.mms", "com.facebook.orca",
			"jp.naver.line.android", "com.tencent.mm", "com.skype.raider", "com.tencent.mobileqq",
			"com.tencent.mobileqqi", "com.bsb.hike", "com.google.android.talk", "com.snapchat.android",
			"com.tencent.qqlite", }));
	/**
	 * Held only in this static field, so it starts as false in every new process.
	 */
	private static boolean hidingEnabled = false;

	/**
	 * Runs on every isNotificationIgnored call; the set ignores duplicates, so reloading adds
	 * nothing twice. For "a,,b" the split gives "a", "" and "b", and only a and b are added. Any
	 * exception is swallowed, so the built-in list still applies.
	 */
	private static void loadExtraPackages() {
		try {
			String packages = CloudConfig.getString("applock", "hide_noti_apps", "");
			if (!TextUtils.isEmpty(packages)) {
				String[] pkgs = packages.split(",");
				if (pkgs != null) {
					for (String pkg : pkgs) {
						if (!TextUtils.isEmpty(pkg)) {
							notificationPackages.add(pkg);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @return true if given package is in the ignore list
	 */
	public static boolean isNotificationIgnored(String pkg) {
		loadExtraPackages();
		return notificationPackages.contains(pkg);
	}

	public static boolean isHidingEnabled() {
		return hidingEnabled;
	}

	public static void setHidingEnabled(boolean enabled) {
		hidingEnabled = enabled;
	}

	/**
	 * Should we support noti access 4.3 or higher only
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isNotificationFeatureEnabled() {
		// Both conditions must hold: the system has the listener enabled and the app's own
		// preference flag is set.
		return isNotificationListenerEnabled() && AppLockPrefs.getInstance().isNotiAcceStatus();
	}

	/**
	 * @return whether notification is enabled by user
	 */
	public static boolean isNotificationListenerEnabled() {
		if (!isSupported()) {
			return false;
		}

		final Context context = MobileDubaApplication.getInstance();
		final String packageName = context.getPackageName();

		final String settingsValue = 
				Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		if (settingsValue != null) {
			// Substring check of the setting value for this app's listener service component name.
			return settingsValue.contains(packageName + "/ks.cm.antivirus.applock.service.NotificationMonitorService");
		}

		return false;
	}

	public static ListItem createNotificationItem(final Context context) {
		// Returns null on older platforms, so callers must handle a null item.
		if (!isSupported()) {
			return null;
		}
		String title = context.getString(R.string.hv);
		String subtitle = context.getString(R.string.ht);
		String uriString = "";
		// The empty uriString gives the item an empty package name and key, and a string resource
		// id is passed as the priority.
		return AppListItem.create(title, subtitle, 103, uriString, R.string.a7r);
	}

	public static void openNotificationSettings() {
		Context context = MobileDubaApplication.getInstance();
		String action = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
		SettingsNavigator.openSettingsPage(context, 6, false, action);
	}

	public static void reportEvent(int action, String activity) {
		reportEvent(0, action, activity);
	}

	public static void reportEvent(int category, int action) {
		reportEvent(category, action, "0");
	}

	public static void reportEvent(int category, int action, String activity) {
		new AppLockHideTextFlowReport(category, action, activity).report();
	}

	public static void hideIfIgnored(String pkg) {
		if (isNotificationIgnored(pkg)) {
			addHiddenPackage(pkg);
		}
	}

	public static boolean isHiddenPackage(String pkg) {

		// If the stored string is empty, split yields a single empty element, so the set is never
		// empty.
		String[] pkgs = AppLockPrefs.getInstance().getMainHidePrivateChatAppList().split(",");
		return new HashSet<String>(Arrays.asList(pkgs)).contains(pkg);
	}

	public static void addHiddenPackage(String pkg) {
		String[] array = AppLockPrefs.getInstance().getMainHidePrivateChatAppList().split(",");
		HashSet<String> pkgs = new HashSet<String>(Arrays.asList(array));
		// Writes back only when the package was new, so repeated adds cost no write. The rejoined
		// order follows the HashSet iteration order, not the order of insertion.
		if (pkgs.add(pkg)) {
			AppLockPrefs.getInstance().setMainHidePrivateChatAppList(TextUtils.join(",", pkgs.toArray()));
		}
	}

	public static void removeHiddenPackage(String pkg) {
		String[] array = AppLockPrefs.getInstance().getMainHidePrivateChatAppList().split(",");
		HashSet<String> pkgs = new HashSet<String>(Arrays.asList(array));
		// Writes back only when the package was present, so removing an absent package changes
		// nothing.
		if (pkgs.remove(pkg)) {
			AppLockPrefs.getInstance().setMainHidePrivateChatAppList(TextUtils.join(",", pkgs.toArray()));
		}
	}

	public NotificationUtils() {
	}
}
