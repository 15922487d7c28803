/*
 * Has no layout of its own and is opened for one target package, usually from a notification.
 * onCreate reads the package, reports notification events, and cancels the notification when
 * started through its action button. It then calls lockThisApp, which either forwards the package
 * to the recommended-app page when app lock is not activated, or adds it to the stored locked
 * list, tells the lock service and launches the app after a short delay. showDialog builds an
 * IconDialog with open and lock buttons, and isBack decides whether a dismissal also ends the
 * activity.
 */
package ks.cm.antivirus.applock.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.cmsecurity.notimanager.R;

import java.util.Arrays;
import java.util.HashSet;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.NotiControlReport;
import ks.cm.antivirus.report.NotificationEvent;
import ks.cm.antivirus.ui.IconDialog;
import ks.cm.antivirus.utils.PackageUtils;

public class AppLockGuideLockDialog extends KsBaseActivity {

	/**
	 * Dialog colour used by showDialog for packages in APPS_WITH_RED_BACKGROUND.
	 */
	public static final int DEFAULT_COLOR = 0xFF357CD5;
	public static final String EXTRA_PKG = "pkg";
	public static final String EXTRA_ACTION_LAUNCH_VIA_BUTTON = "ks.cm.antivirus.applock.notification.action_button";

	/**
	 * Packages for which showDialog skips the colour derived from the icon and uses DEFAULT_COLOR.
	 */
	private static HashSet<String> APPS_WITH_RED_BACKGROUND = new HashSet<String>(
			Arrays.asList(
					new String[] {
						"com.google.android.apps.plus",
						"com.tencent.mobileqqi"
					}
			));
	private String mTargetPackage;
	IconDialog mDialog;
	/**
	 * Stays true until a dialog button is pressed. The dismiss listener finishes the activity only
	 * while it is true, because the buttons handle finishing themselves.
	 */
	boolean isBack = true;
	private AppLockNewUserReportItem mNewUserReportItem = null;

	public static final String EXTRA_NOTIFICATION_ID = "extra_notification_id";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		if (null != intent) {
			// Any failure while reading the extras, including the parcelable report item, finishes
			// the activity before anything else runs.
			try {
				mTargetPackage = intent.getStringExtra(EXTRA_PKG);

				EventReporter.getInstance().report(new NotificationEvent((byte)1,(short)55));

				if (EXTRA_ACTION_LAUNCH_VIA_BUTTON.equals(intent.getAction())) {
					NotificationEvent evt = new NotificationEvent(
							(byte)3);
					evt.setNotiType(1);
					EventReporter.getInstance().report(evt);

					// -1 means no notification id was supplied, so nothing is cancelled.
					int notification_id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
					if (-1 != notification_id) {
						((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).
								cancel(notification_id);
					}
				} else {
					NotificationEvent evt = new NotificationEvent((byte)1);
					evt.setNotiType(1);
					EventReporter.getInstance().report(evt);
				}

				mNewUserReportItem = intent.getParcelableExtra("extra_report_item");
			} catch (final Exception e) {
				finish();
				return;
			}

		}

		// Also reached with a null intent, since mTargetPackage then stays null and the activity
		// simply finishes.
		if (TextUtils.isEmpty(mTargetPackage)) {
			finish();
		} else {
			AppLockPrefs.getInstance().setStatisticsRecommDialogShowTime(System.currentTimeMillis());
            boolean isGame = AppCategoryMatcher.isGame(mTargetPackage);
            NotiControlReport report = new NotiControlReport(
                    (byte) 2
                    , isGame ? (byte) 4
                                : (byte) 2
                    , (byte) 0
                    , NotiControlReport.appTypeOf(mTargetPackage)
                    , mTargetPackage);
            report.report();
			lockThisApp();
		}
	}

	private void showDialog() {
		// Built on the application context, not on this activity.
		mDialog = new IconDialog(
				MobileDubaApplication.getInstance());
		mDialog.setNegativeButton(R.string.hh,
				new View.OnClickListener() {
					@Override
					public void onClick(final View widget) {
						AppLockReporter.reportNotification(5, 1);
						isBack = false;
						mDialog.dismiss();
						launchApp();
					}
				});
		// Packages already in the preference list get only the open button.
		if (AppLockHelper.isInPreferenceList(mTargetPackage)) {
			mDialog.setPositiveButtonVisibility(View.GONE);
		} else {
			mDialog.setPositiveButton(R.string.k2,
					new View.OnClickListener() {
						@Override
						public void onClick(final View widget) {
							isBack = false;
							lockThisApp();
							mDialog.dismiss();
							finish();
						}
					}, 1);
			AppLockReporter.reportNotification(1, 1);
		}
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				if (isBack) {
					finish();
				}
			}
		});
		// If the package is not installed, the icon, colours and message are left unset, but the
		// dialog is still shown.
		try {
			final Drawable appIcon = getPackageManager()
					.getApplicationIcon(mTargetPackage);
			mDialog.setIcon(appIcon);
			int color = DEFAULT_COLOR;
			if (isInAppWtihRedBackgroundList(mTargetPackage)) {
				color = DEFAULT_COLOR;
			} else {
				color = LockScreenBackgroundHelper.getAppColor(mTargetPackage, appIcon);
			}
			int alphaIcon = LockScreenBackgroundHelper.getSecondaryColor(color);
			mDialog.setColors(color, alphaIcon);
			final String label = PackageUtils.getAppLabel(mTargetPackage);
			mDialog.setMessage(Html.fromHtml(getString(R.string.hi, label)));
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mDialog.show();
	}

	/* package */ void lockThisApp() {
		// Not activated: the target is handed to the recommended-app page, with AppLockActivity as
		// the follow-up intent and the source falling back to 20 when the caller gave none.
		// Activated: the package is locked immediately.
		if (!AppLockPrefs.getInstance().isActivated()) {
			AppLockReporter.reportNotification((byte)3, (byte)1);
			// show recommend page
			Intent _intent = new Intent(this,
					AppLockRecommendedAppActivity.class);
			_intent.putExtra("recommend_apps", mTargetPackage);
			_intent.putExtra("extra_intent", new Intent(getApplicationContext(), AppLockActivity.class));
			_intent.putExtra("extra_recommend_source", getIntent().getIntExtra("extra_recommend_source", 20));
			_intent.putExtra("extra_report_item", mNewUserReportItem);
			ActivityStarter.startActivitySafely(this, _intent);
		} else {
			AppLockReporter.reportNotification((byte)2, (byte)1);

			LockServiceClient.requestLockCheck();
			final String lockedpacks = AppLockPrefs.getInstance().getLockedPackageList();
			// Appends with a duplicate check: stored "a,b" plus c becomes "a,b,c", while stored
			// "a,b" plus b is left unchanged.
			if (TextUtils.isEmpty(lockedpacks)) {
				AppLockPrefs.getInstance().setLockedPackageList(mTargetPackage);
			} else if (!Arrays.asList(lockedpacks.split(",")).contains(mTargetPackage)) {
				AppLockPrefs.getInstance().setLockedPackageList(lockedpacks + "," + mTargetPackage);
			}
            NotificationUtils.hideIfIgnored(mTargetPackage);
			AppLockReporter.reportAppLockNamed(6, 1, mTargetPackage, 1);
			LockServiceClient.lockApps(mTargetPackage);
			LockServiceClient.resumeMonitoring();
			delayLaunchApp();
		}
	}

	private void delayLaunchApp() {
		// Launch is posted 200 ms after the lock requests on a Handler bound to the calling
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				launchApp();
			}
		}, 200);
	}

	/* package */void launchApp() {
		// The activity finishes right after the start attempt, whatever its outcome.
		final Intent i = getPackageManager().getLaunchIntentForPackage(
				mTargetPackage);
		ActivityStarter.startActivitySafely(getApplicationContext(), i);
		finish();
	}

	public boolean isInAppWtihRedBackgroundList(String pkgName) {
		return APPS_WITH_RED_BACKGROUND.contains(pkgName);
	}
}
