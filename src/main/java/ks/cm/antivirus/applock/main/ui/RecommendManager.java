package ks.cm.antivirus.applock.main.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alterel.launcher.ActivityLauncher;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Recommend manager class used to encapsulate how to recommend items/apps.
 * 
 */
public class RecommendManager {
	public static final String cmLauncherPackage = ActivityLauncher.getCmLauncherPackage();
	public static final String cmSecurityPackage = ActivityLauncher.getCmSecurityPackage();
	private static final Context appContext = MobileDubaApplication.getInstance();

	/**
	 * Returns the list of item that is interesting to recommend to users.
	 */
	public static List<ListItem> getRecommendedItems() {
		List<ListItem> list = new ArrayList<ListItem>();
		// Cleared first so that, while this list is built, isHighlightItem can mark at most one
		// item as pending.
		pendingPackage = null;		

		// you can add/remove your item(app or cmsecurity product) being recommended here.
		if (!isCmLauncherInstalled() && 
				CloudConfig.getBoolean("cloud_recommend_config", "recommend_cm_launcher", true)) {
			// Offered only while the launcher is not installed and the cloud flag, which defaults
			// to true, allows it. Whether it is highlighted is decided here.
			list.add(ExtraAppItem.create(appContext.getString(R.string.a9x), appContext.getString(R.string.jc), 
					cmLauncherPackage, "cms_c_applock_main", R.string.a2q, isHighlightItem(cmLauncherPackage), 
					appContext.getString(R.string.jd)));
		}

		// add cm locker recommendation
		if (shouldRecommendLocker()) {
			// The locker entry is never highlighted.
			list.add(ExtraAppItem.create(appContext.getString(R.string.p3), appContext.getString(R.string.bz), 
					cmSecurityPackage, "200020", R.string.a2r, false, null));
		}

		return list;
	}

	/**
	 * When user press the recommend app item.
	 * @param item The item corresponding to the app item user press in UI.
	 */
	public static void recordRecommendation(ListItem item) {
		String packageName = item.getPackageName();
		String channel = item.getKey();
		// The item's key is passed as the channel.
		AppLockHelper.openPlayStoreListing(packageName, channel);
	}
	
	/**
	 * What to do when user dismiss the recommended app in UI.
	 * @param item The item corresponding to the app item user press in UI.
	 */
	public static void dismissRecommendation(ListItem item) {
		// Only the item that was pending highlight is recorded. Its package is appended as ",pkg",
		// so later isHighlightItem calls skip it.
		if (pendingPackage != null && pendingPackage.equals(item.getPackageName())) {
			String oldString = AppLockPrefs.getInstance().getCmFamilyHighlightedItems();
			AppLockPrefs.getInstance().setCmFamilyHighlightedItems(oldString + "," + item.getPackageName());
			pendingPackage = null;
		}
		// Reported on every dismissal, highlighted or not.
		AppLockReporter.reportAppLockNamed(1, 3, item.getPackageName(), 1);
	}	

	/**
	 * Whether to highlight a recommended item.
	 * @param packageName The item's package name. 
	 */
	public static boolean isHighlightItem(String packageName) {
		// Side effect: sets pendingPackage when it returns true. Checks use indexOf, a substring
		// match against the stored list. Until the top item (cloud value, default the launcher
		// package) is recorded, only it can be highlighted. After that, the first package asked
		// while nothing is pending wins.
		boolean result = false;
		String preExistedItems = AppLockPrefs.getInstance().getCmFamilyHighlightedItems();

		do {
			if (preExistedItems.indexOf(packageName) != -1) {
				break;// package already highlighted.
			}

			String top = CloudConfig.getString("cloud_recommend_config",
					"applock_cm_family_highlight_item", cmLauncherPackage);

			if (preExistedItems.indexOf(top) == -1) {
				//top item not highlighted yet, highlight it now.
				if (top.equals(packageName)) {
					pendingPackage = packageName;
					result = true;
				}
				break;
			} else {
				// highlight rest of items after user highlight the top item.
				if (pendingPackage == null) {
					pendingPackage = packageName;
					result = true;
				}
			}
		} while (false);

		return result;
	}

	private static boolean isCmLauncherInstalled() {
		return isPackageInstalled(cmLauncherPackage);
	}

	private static boolean isPackageInstalled(String packageName) {
		try {
			appContext.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	private static boolean shouldRecommendLocker() {
		// False below API 14, once the install guide timestamp is set, when "com.cmcm.locker" is
		// enabled, or when the Play Store package is not enabled.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH 
				|| AppLockPrefs.getInstance().getGuideInstallCmLockerTimestamp() > 0 
				|| AppLockHelper.isPackageEnabled("com.cmcm.locker") 
				|| !AppLockHelper.isPackageEnabled("com.android.vending")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Package highlighted in the current list. Cleared when the list is rebuilt and when that item
	 * is dismissed.
	 */
	private static String pendingPackage;

}
