/*
 * Reports, through PreinstallEvent, which packages from a cloud-configured list are installed on
 * the device. start posts a task to a background handler after 2 seconds, and runs that come
 * within 30 seconds of the previous check are dropped. On a fresh install whose check flag is
 * unset, the report runs on that handler in the new-user scenario and covers only packages
 * installed before this app. Otherwise ReportTask runs it asynchronously in the manual scenario,
 * which covers every listed package found. A report pass that completes sets the preference flag,
 * so later runs take the manual path.
 */
package ks.cm.antivirus.base2.preinstall;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import com.alterel.thread.BackgroundThread;
import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class PreinstallChecker {

	/**
	 * Static, so the 30-second throttle spans every instance in the process; the starting value 0
	 * lets the first run pass.
	 */
	static long lastCheckTime = 0;
	
	public void start() {
		BackgroundThread.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 30 * 1000 = 30,000 ms; lastCheckTime is updated only after the report has been
				// run or dispatched.
				if (System.currentTimeMillis() - lastCheckTime >= 30 * 1000) {
					// reportFromCheck runs synchronously on the background handler thread, unlike
					// reportAsync.
					if (true == isFreshInstall() && false == isPackageCheckDone()) {
						reportFromCheck();
					} else {
						reportAsync();
					}
					lastCheckTime = System.currentTimeMillis();
				}
			}
		}, 2000);

	}

	final void reportFromCheck() {
		reportPackages(PreinstallEvent.USER_NEW );
	}
	
	final void reportAsync() {
		ReportTask task = new ReportTask(this);
		task.execute();
	}

	public static boolean isPackageCheckDone() {
		return GlobalPref.getInstance().getBoolean(
				"check_package_installed_before_cms", false);
	}

	public static boolean isFreshInstall() {
		try {
			PackageInfo pi = PackageInfoCache.getInstance().getPackageInfoNoCache(
					MobileDubaApplication.getInstance().getPackageName(), 0);
			// Equal times mean the app has not been updated since it was installed; a lookup
			// failure returns false.
			return pi.firstInstallTime == pi.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void markPackageCheckDone() {
		GlobalPref.getInstance().putBoolean(
				"check_package_installed_before_cms", true);
	}

	private ArrayList<String> getPreinstallPackageList() {
		try {
			// Comma-separated package names; the built-in default is used when the cloud value is
			// absent. Entries are not trimmed or deduplicated, so a name listed twice is reported
			// twice.
			String list = CloudConfig.getStringValue("preinstall", "package_list", "com.alterel.mguard,com.ijinshan.kbatterydoctor,com.ijinshan.browser_fast,com.cmcm.locker,com.antivirus,com.avast.android.mobilesecurity,com.dianxinos.optimizer.duplay,com.qihoo.security,com.facebook.katana,com.twitter.android,com.ksmobile.launcher,com.sp.protector.free,com.leo.appmaster,com.domobile.applock,com.ijinshan.kbackup,com.cmcm.lite,com.qihoo.security.lite,com.hermes.superb.booster,com.gto.zero.zboost,com.sp.protector.free,com.fotoable.applock,com.jiubang.alock,com.thinkyeah.apphider,com.softwego.applock.fingerprint,com.ijinshan.kbatterydoctor_en,com.dianxinos.dxbs,com.lbe.parallel.intl,com.lenovo.anyshare.gps,cn.xender,com.truecaller,net.one97.paytm,com.flipkart.android,com.airteltalk");
			if (!TextUtils.isEmpty(list)) {
				String[] listSp = list.split(",");
				// Wrapped in a new ArrayList to get a mutable list; any exception falls through to
				// the empty list.
				return new ArrayList(Arrays.asList(listSp));
			}
		} catch (Exception e) {
		}
		
		return new ArrayList();
	}

	private long getVendingInstallTime() {
		long vendingInstall = 0;
		try {
			PackageInfo piVending = null;
			piVending = PackageInfoCache.getInstance().getPackageInfo2("com.android.vending", 0);
			// A NameNotFoundException leaves the result at 0.
			vendingInstall = piVending.firstInstallTime;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		return vendingInstall;
	}

	final void reportPackages(int scenario) {
		try {
			ArrayList<String> pkgs = getPreinstallPackageList();
			PackageInfo pi = PackageInfoCache.getInstance().getPackageInfo2(
					MobileDubaApplication.getInstance().getPackageName(), 0); 
			boolean reportOnce = false;
			PackageInfo piPreinstall = null;
			long vendingInstall = getVendingInstallTime();
			for (String pkg : pkgs) {
				try {
					// Packages that are not installed throw NameNotFoundException and are skipped.
					piPreinstall = PackageInfoCache.getInstance().getPackageInfo2(pkg, 0);
					// The manual scenario reports every package found; the new-user scenario
					// reports only those whose first install predates this app's.
					if (scenario == PreinstallEvent.USER_MANU
							|| piPreinstall.firstInstallTime < pi.firstInstallTime) {
						// The last argument is 1 when the package's first install is within
						// 180,000 ms (3 minutes) of com.android.vending's: 100,000 ms apart gives
						// 1, while 200,000 ms apart gives 0.
						PreinstallEvent evt = new PreinstallEvent(pkg,
								scenario,
								piPreinstall.firstInstallTime,
								(Math.abs(vendingInstall
										- piPreinstall.firstInstallTime) < 180000 ? 1
										: 0));
						evt.report();
						reportOnce = true;
					}
				} catch (PackageManager.NameNotFoundException e) {

				}
			}

			// When nothing matched, one marker event with package "0" and time 0 still records
			// that the check ran.
			if (!reportOnce) {
				PreinstallEvent evt = new PreinstallEvent("0", scenario, 0, 0);
				evt.report();
			}
			markPackageCheckDone();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
