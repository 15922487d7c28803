/*
 * List item for one launchable activity, identified by its ComponentName. Its key is
 * "package-class", and its title is the label passed through AppLockHelper.stripNewlines. getIcon
 * tries a chain of sources: the activity icon for one package, otherwise the application icon
 * decoded from that app's resources. On any exception it uses PackageManager's application icon,
 * and if that fails too, the system default app icon. The static query methods resolve ACTION_MAIN
 * launcher activities, for one package or for all apps, into items with count 0 and the given
 * selection.
 */
package ks.cm.antivirus.applock.main.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;

public class ComponentAppItem extends ListItem {
	private String TAG = "AppLockAppInfoItem";

	private String label = "";
	private ComponentName componentName;

	public ComponentAppItem(String label, ComponentName nameComponent) {
		this.label = label;
		this.componentName = nameComponent;
	}

	@Override
	public String getKey() {
		// A null component gives a null key, which AppLockListAdapter still concatenates into the
		// image tag.
		return (componentName != null) ? (componentName.getPackageName()
				+ "-" + componentName.getClassName()) : null;
	}

	@Override
	public String toString() {
		String name = ((componentName != null) ? componentName.toString()
				: " CompName is nul ");
		return name + ", name = " + label;
	}

	@Override
	public Drawable getIcon(PackageManager pm) {
		Drawable icon;
		// Every exception here, including the IllegalArgumentException and IllegalStateException
		// thrown by loadIconFromResources, falls through to loadFallbackIcon. With a null
		// componentName, both lookups throw and the result is the default system icon.
		try {
			// The Google+ icon is taken from the activity itself.
			if (componentName.getPackageName().equals("com.google.android.apps.plus")) {
				icon = pm.getActivityIcon(componentName);
			}
			else {
				icon = loadIconFromResources(pm, componentName);
			}

		} catch (Exception e) {
			icon = loadFallbackIcon(pm, componentName);
		}
		return icon;
	}

	private Drawable loadFallbackIcon(PackageManager pm, ComponentName activityName) {
		Drawable icon = null;
		try {
			icon = pm.getApplicationIcon(activityName.getPackageName());
		} catch (Exception e) {
			// Fall back to the default icon if unable to retrieve the icon
			icon = createDefaultIcon(android.R.drawable.sym_def_app_icon);
		}

		return icon;
	}

	/**
	 * Decodes the application icon from its resources, downsampled when it is
	 * wider or taller than 72 px.
	 */
	private Drawable loadIconFromResources(PackageManager pm,
			ComponentName activityName) throws PackageManager.NameNotFoundException {
		
        // Null inputs, a null application info, or null resources are turned into exceptions so
        // that getIcon's catch moves on to the fallback icon.
        if (pm == null || activityName == null) {
        	throw new IllegalArgumentException();
        }

		ApplicationInfo info = pm.getApplicationInfo(
				activityName.getPackageName(), 0);
		if (info == null) {
			throw new IllegalArgumentException();
		}

		Resources resources = pm.getResourcesForApplication(info);
		if (resources == null) {
			throw new IllegalArgumentException();
		}

		// First pass decodes bounds only, to read the icon size without allocating pixels.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		int iconSize = 72;
		BitmapFactory.decodeResource(resources,
				info.icon, option);
		if (option.outWidth > iconSize || option.outHeight > iconSize) {
			// Sample size is the larger side over 72, rounded up. For example, a 192x144 icon
			// gives ceil(192 / 72) = ceil(2.67) = 3. Icons of 72 px or less keep the default
			// sampling.
			option.inSampleSize = (int) Math.ceil(Math.max(option.outWidth, option.outHeight) / (float) iconSize);
		}
		option.inJustDecodeBounds = false;

		Bitmap bitmap = BitmapFactory.decodeResource(resources,
				info.icon, option);
		// A failed decode is raised as IllegalStateException, which getIcon catches and answers
		// with the fallback icon.
		if (bitmap == null) {
			throw new IllegalStateException();
		}
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Same two-pass, 72 px downsampling as loadIconFromResources, but decoding from this
	 * application's own resources.
	 */
	private Drawable createDefaultIcon(int defaultIconId) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		int iconSize = 72;
		BitmapFactory.decodeResource(MobileDubaApplication.getInstance().getResources(),
				defaultIconId, option);
		if (option.outWidth > iconSize || option.outHeight > iconSize) {
			option.inSampleSize = (int) Math.ceil(Math.max(option.outWidth, option.outHeight) / (float) iconSize);
		}
		option.inJustDecodeBounds = false;

		return new BitmapDrawable(BitmapFactory.decodeResource(
				MobileDubaApplication.getInstance().getResources(), defaultIconId, option));
	}

	@Override
	public String getPackageName() {
		return componentName.getPackageName();
	}

	@Override
	public String getTitle() {
		return AppLockHelper.stripNewlines(label);
	}

	@Override
	public ComponentName getComponent() {
		return componentName;
	}

	/**
	 * New items always get count 0. checked becomes the selected flag that AppLockListAdapter
	 * sorts and displays by.
	 */
	public static ListItem create(boolean checked, String label,
			ComponentName componentName) {
		ComponentAppItem item = new ComponentAppItem(label, componentName);
		item.setCount(0);
		item.setSelected(checked);
		return item;
	}

	/**
	 * Resolves the launcher activities of one package. If the query throws, appList stays null and
	 * an empty list is returned. Null ResolveInfo entries are skipped.
	 */
	public static List<ListItem> queryAppsByPackage(String packageName,
			boolean checked) {
		List<ResolveInfo> appList = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.setPackage(packageName);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(128);
		try {
			appList = MobileDubaApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0);
		} catch (Exception ex) {
			// A failed query leaves the list empty
		}

		ArrayList<ListItem> items = new ArrayList<ListItem>();
		if (appList != null) {
			for (ResolveInfo info : appList) {
				if (info != null) {
					String label = PackageInfoCache.getInstance()
							.getResolveLabel(info);
					ActivityInfo activity = info.activityInfo;
					items.add(create(checked, label, new ComponentName(
							activity.packageName, activity.name)));
				}

			}
		}

		return items;
	}

	/**
	 * Same as queryAppsByPackage but covers every package and goes through PackageInfoCache
	 * instead of calling PackageManager directly.
	 */
	public static List<ListItem> queryAllLaunchableApps(boolean checked) {
		List<ResolveInfo> appList = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(128);
		try {
			appList = PackageInfoCache.getInstance().queryResolveInfos(
					MobileDubaApplication.getInstance().getApplicationContext(), intent,
					0);
		} catch (Exception ex) {
			// A failed query leaves the list empty
		}

		ArrayList<ListItem> items = new ArrayList<ListItem>();
		if (appList != null) {
			for (ResolveInfo info : appList) {
				if (info != null) {
					String label = PackageInfoCache.getInstance()
							.getResolveLabel(info);
					ActivityInfo activity = info.activityInfo;
					items.add(create(checked, label, new ComponentName(
							activity.packageName, activity.name)));
				}

			}
		}

		return items;
	}
}
