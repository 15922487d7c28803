/*
 * Shows one of several prompts recommending that the user install a package through Google Play,
 * chosen by the "from" extra of the launching intent. onCreate decides whether anything is shown,
 * showDialog builds a CommonDialog for that source and logs show statistics, and the nested
 * listeners handle its buttons and dismissal. The listeners share two flags on the activity:
 * isBack lets a dismiss listener tell a button press from a back or outside dismissal, and
 * pressHome lets onDestroy report an exit that nothing else reported. The storage, game-boost and
 * notification button handlers clear both flags before dismissing, so each of those dialogs
 * reports a single result.
 */
package ks.cm.antivirus.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;
import com.alterel.launcher.ActivityLauncher;
import com.ijinshan.common.kinfoc.KInfocClient;
import com.ijinshan.utils.log.DebugMode;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.GPHelper;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.ReferCmEvent;
import ks.cm.antivirus.scan.stats.ScanStatsReporter;
import android.view.View;
import android.content.DialogInterface;
import ks.cm.antivirus.config.FeatureKeys;

/**
 * The activity's visible content is the CommonDialog built in showDialog; it finishes once that
 * dialog is answered or dismissed, or at once when no dialog applies.
 */
public class GuideInstallCmDialog extends KsBaseActivity {
	public static final String UNINSTALL_APP = "uninstall_app";
	/**
	 * Extra keys read by showDialog: GUIDE_FROM selects the dialog, PERCENT feeds the storage
	 * title, and PACKAGE_NAME picks the icon of the install-update dialog.
	 */
	public static final String GUIDE_FROM = "from";
	public static final String PERCENT = "percent";
    public static final String PACKAGE_NAME = "pkg_name";
	public static final String FROM_INSUFF_STORAGE = "insufficient_storage";
    public static final String GAME_BOOST_RECOMMEND_CM = "game_boost_recommend_cm";
    public static final String GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD = "game_boost_recommend_cm_scan_safe_result_card";
    public static final String GAME_BOOST_RECOMMEND_CM_QUIT_GAME = "game_boost_recommend_cm_quit_game";
    public static final String GAME_INSTALL_UPDATE_RECOMMEND_CM = "game_install_update_recommend_cm";
	static final String TAG = GuideInstallCmDialog.class.getSimpleName();
	/**
	 * Read only by onDestroy: 1 for an empty source, 2 for the generic notification, 3 for
	 * insufficient storage. It stays 0 for the game sources, so onDestroy reports nothing for
	 * them.
	 */
	private int fromSource;
	private String uninstallApp;

	/**
	 * Still true at onDestroy only when no button, dismiss listener or the skip path in onCreate
	 * cleared it; onDestroy then sends the home-key report for fromSource.
	 */
	boolean pressHome = true;
	/**
	 * Reset to true by showDialog; the dismiss listeners act only while it is true, so the button
	 * handlers clear it before calling dismiss.
	 */
	boolean isBack = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugMode.log(TAG, "GuideInstallCmDialog onCreate()");

        boolean isGameOrInstallUpdate = false;
        boolean isGameCard = false;
        if (getIntent() != null) {
            String guideFrom = getIntent().getStringExtra(GuideInstallCmDialog.GUIDE_FROM);
            isGameOrInstallUpdate = GAME_INSTALL_UPDATE_RECOMMEND_CM.equals(guideFrom);
            isGameCard = GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD.equals(guideFrom);
        }
        // The game result-card and install-update sources are shown every time; any other source,
        // including a missing extra, is shown only when GuideHelper.isShownWithinDay() returns
        // false.
        if (isGameCard || isGameOrInstallUpdate || !GuideHelper.isShownWithinDay()) {
            showDialog();
        } else {
            // Cleared so that onDestroy does not report this silent finish as a home-key exit.
            pressHome = false;
            finish();
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		DebugMode.log(TAG, "资源回收 onDestroy");
		// Example: an empty source makes showDialog set fromSource to 1 and finish with pressHome
		// still true, so this reports uninstall result 3.
		if (pressHome) {
			DebugMode.log(TAG, "按home键退出 上报");
			if (fromSource == 1) {
				GuideReporter.reportUninstallResult(3);
			} else if (fromSource == 2) {
				GuideReporter.reportNotificationResult(4);
			} else if (fromSource == 3) {
				GuideReporter.reportTestSetting(7);
			}
		}
	}

	private void showDialog() {
		// Reset on each call, so a later dismissal counts as back or outside touch unless a button
		// handler clears it first.
		isBack = true;
		DebugMode.log(TAG, "提示框展示");
		final Intent intent = getIntent();
		// With no intent the activity finishes at once; pressHome stays true but fromSource is 0,
		// so onDestroy reports nothing.
		if (intent == null) {
			finish();
		} else {
			String from = intent.getStringExtra(GUIDE_FROM);
			// An empty or absent source shows no dialog; fromSource 1 makes onDestroy report
			// uninstall result 3.
			if (TextUtils.isEmpty(from)) {
                fromSource = 1;
                finish();
			} else {
				if (from.equals(FROM_INSUFF_STORAGE)) {
					// Defaults to 0 when the extra is missing and is put into the title as text,
					// e.g. 85 becomes "85%".
					int percentage = intent.getIntExtra(PERCENT, 0);
					fromSource = 3;
					GuideReporter.reportTestSetting(1);
					CommonDialog builder = new CommonDialog(this);
					builder.setDialogType(0);
					builder.setTitleText((CharSequence) getString(R.string.ov, percentage + "%"));
					builder.setMessageRes(R.string.ns);
					builder.setButtonMode(1);
					builder.setPositiveButton(R.string.ou, new InsuffStorageInstallClick(this, builder), 1);
					builder.setNegativeButton(R.string.nm, new InsuffStorageCancelClick(this, builder), 0);
					builder.setOnDismissListener(new InsuffStorageDismiss(this));
					builder.show();

					ScanStatsReporter.reportAction(40602, ScanStatsReporter.TYPE_NORMAL);
					ScanStatsReporter.reportShow(40603, ScanStatsReporter.TYPE_NORMAL);

					long time = System.currentTimeMillis();
					// Records in GlobalPref the time this dialog was shown; each branch that shows
					// a dialog does the same.
					GlobalPref.getInstance().setGuideInstallCmTimeThreshold(time);
				} else if (from.equals(GAME_BOOST_RECOMMEND_CM) || from.equals(GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD)) {
                    // Both game-boost sources share this dialog; they differ only in the
                    // statistics logged below and in the referrer GameBoostInstallClick chooses.
                    // fromSource stays 0 here.
                    CommonDialog builder = new CommonDialog(this);
                    builder.setDialogType(1);
                    builder.setTitleRes(R.string.ve);
                    builder.setMessageRes(R.string.qc);
                    builder.setButtonMode(1);
                    builder.setPositiveButton(R.string.vn, new GameBoostInstallClick(this, from, builder), 1);
                    builder.setNegativeButton(R.string.nm, new GameBoostCancelClick(this, builder), 0);
                    builder.setOnDismissListener(new GameBoostDismiss(this));
                    if (from.equals(GAME_BOOST_RECOMMEND_CM)) {
                        ScanStatsReporter.reportAction(40608, ScanStatsReporter.TYPE_GAME_BOOST);
                        ScanStatsReporter.reportShow(40609, ScanStatsReporter.TYPE_NORMAL);
                        // The boost recommendation logs two ReferCmEvent records, first arguments
                        // 1 and 2, while the result card logs only the second.
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(1, 0, 4, 2));
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 4, 1));
                    } else {
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 5, 1));
                        ScanStatsReporter.reportShow(40118, ScanStatsReporter.TYPE_NORMAL);
                    }
                    builder.show();
					long time = System.currentTimeMillis();
					GlobalPref.getInstance().setGuideInstallCmTimeThreshold(time);
				} else if (from.equals(GAME_INSTALL_UPDATE_RECOMMEND_CM) || from.equals(GAME_BOOST_RECOMMEND_CM_QUIT_GAME)) {
                    boolean isInstallUpdate = false;
                    if (from.equals(GAME_INSTALL_UPDATE_RECOMMEND_CM)) {
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(1, 0, 7, 2));
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 7, 1));
                        ScanStatsReporter.reportAction(40610, ScanStatsReporter.TYPE_NORMAL);
                        ScanStatsReporter.reportShow(40611, ScanStatsReporter.TYPE_NORMAL);
                        isInstallUpdate = true;
                    } else {
                        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 9, 1));
                        ScanStatsReporter.reportShow(40609, ScanStatsReporter.TYPE_NORMAL);
                    }
                    if (isInstallUpdate || from.equals(GAME_BOOST_RECOMMEND_CM_QUIT_GAME)) {
                        // The pkg_name extra selects the icon; loadImageSync loads it on the
                        // calling thread before the dialog is built, and with no package or a null
                        // result no icon is set.
                        String pkg = intent.getStringExtra(PACKAGE_NAME);
                        Bitmap bm = null;
                        if (!TextUtils.isEmpty(pkg)) {
                            ImageLoader loader = ImageLoader.getInstance();
                            String uri = "package_icon://" + pkg;
                            bm = loader.loadImageSync(uri);
                        }
                        CommonDialog builder = new CommonDialog(this);
                        builder.setDialogType(4);
                        builder.setTitleRes(R.string.ve);
                        if (bm != null) {
                            builder.setIcon(bm);
                        }
                        builder.setMessageText(getString(R.string.qc));
                        // This dialog uses a cancel button rather than a negative button, and its
                        // listeners leave pressHome and isBack untouched; with fromSource 0,
                        // onDestroy still reports nothing.
                        builder.setCancelButton(R.string.nm, new InstallUpdateCancelClick(this, builder));
                        builder.setPositiveButton(R.string.vn, new InstallUpdateInstallClick(this, from, builder), 1);
                        builder.setOnDismissListener(new InstallUpdateDismiss(this));
                        builder.setButtonMode(1);
                        builder.show();

                        GlobalPref.getInstance().setGuideInstallCmTimeThreshold(System.currentTimeMillis());
                    }
                } else {
					// Any other non-empty source ends here, and the from text itself becomes the
					// dialog title.
					fromSource = 2;
					GuideReporter.reportNotificationResult(2);
					CommonDialog builder = new CommonDialog(this);
					builder.setDialogType(0);
					builder.setTitleText((CharSequence) from);
                    builder.setMessageRes(R.string.nr);
					builder.setButtonMode(1);
					builder.setPositiveButton(R.string.vn, new NotifyInstallClick(this, builder), 1);
					builder.setNegativeButton(R.string.nm, new NotifyCancelClick(this, builder), 0);
					builder.setOnDismissListener(new NotifyDismiss(this));
					builder.show();

					ScanStatsReporter.reportAction(40604, ScanStatsReporter.TYPE_NORMAL);
					ScanStatsReporter.reportShow(40605, ScanStatsReporter.TYPE_NORMAL);

					long time = System.currentTimeMillis();
					GlobalPref.getInstance().setGuideInstallCmTimeThreshold(time);
				}
			}
		}
	}

	private void showAppInGooglePlayByDialog(String Package){
		GPHelper.openMarketWithReferrer(this, Package, 200151);
	}

	/**
	 * The showAppInGooglePlayBy* helpers differ only in the referrer number given to
	 * GPHelper.openMarketWithReferrer: 200152 notification, 200155 insufficient storage, 200156
	 * game boost, 200161 game-boost result card.
	 */
	final void showAppInGooglePlayByNotify(String Package){
		GPHelper.openMarketWithReferrer(this, Package, 200152);
	}
	
	final void showAppInGooglePlayByInsuffStorageNotify(String Package){
		GPHelper.openMarketWithReferrer(this, Package, 200155);
	}
    final void showAppInGooglePlayByGameBoost(String Package) {
        GPHelper.openMarketWithReferrer(this, Package, 200156);
    }
    final void showAppInGooglePlayByGameBoostCard(String Package) {
        GPHelper.openMarketWithReferrer(this, Package, 200161);
    }
    private void showAppInGooglePlay(String pn, String source) {
		String url = "https://play.google.com/store/apps/details?id=" + pn + "&referrer=utm_source%" + source;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Targets the Play Store app's activity explicitly with a market URI; the https URL built
		// above is used only by the fallback below.
		intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
		intent.setData(Uri.parse("market://details?id=" + pn + "&referrer=utm_source%" + source));
		// fall back to the web page when the Play Store app cannot be opened
		if(!ActivityLauncher.startActivitySafely(this, intent)){
			ActivityLauncher.startActivitySafely(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/**
	 * Positive button of the insufficient-storage dialog: opens Play for
	 * ActivityLauncher.getTargetPackageName() with referrer 200155, then logs test-setting result
	 * 4 and the click statistics after finish has been requested.
	 */
	static class InsuffStorageInstallClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		InsuffStorageInstallClick(GuideInstallCmDialog dialog,  CommonDialog builder) {
			this.dialog = dialog;
			this.builder =  builder;
		}

		@Override
		public void onClick(View v) {
			// Both flags are cleared before dismiss, so neither the dismiss listener (InsuffStorageDismiss) nor
			// onDestroy reports a second result.
			dialog.pressHome = false;
			dialog.isBack = false;
			GuideReporter.reportNotificationResult(3);
			dialog.showAppInGooglePlayByInsuffStorageNotify(ActivityLauncher.getTargetPackageName());
			builder.dismiss();
			dialog.finish();
			GuideReporter.reportTestSetting(4);
			ScanStatsReporter.reportAction(40603, ScanStatsReporter.TYPE_NORMAL);
			ScanStatsReporter.reportClick(40603, ScanStatsReporter.TYPE_NORMAL);
		}
	}

	/**
	 * Negative button of the insufficient-storage dialog, reporting test-setting result 3.
	 */
	static class InsuffStorageCancelClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		InsuffStorageCancelClick(GuideInstallCmDialog dialog,  CommonDialog builder) {
			this.dialog = dialog;
			this.builder =  builder;
		}

		@Override
		public void onClick(View v) {
			// Clearing both flags keeps InsuffStorageDismiss and onDestroy from adding their own report (7) after this
			// one (3).
			dialog.pressHome = false;
			dialog.isBack = false;
			GuideReporter.reportTestSetting(3);
			builder.dismiss();
			dialog.finish();
		}
	}

	/**
	 * Runs on every dismissal of the storage dialog; once a button handler has cleared isBack it
	 * does nothing, otherwise it reports result 7 and clears pressHome so onDestroy adds no second
	 * report.
	 */
	static class InsuffStorageDismiss implements DialogInterface.OnDismissListener {

		final GuideInstallCmDialog dialog;

		InsuffStorageDismiss(GuideInstallCmDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (this.dialog.isBack) {
				this.dialog.pressHome = false;
				GuideReporter.reportTestSetting(7);
				this.dialog.finish();
			}
		}
	}

	/**
	 * Positive button for both game-boost sources; the stored source picks the statistics and the
	 * referrer, 200156 for the boost recommendation and 200161 for the scan result card.
	 */
	static class GameBoostInstallClick implements View.OnClickListener {

	    final GuideInstallCmDialog dialog;
		final String action;
	    final CommonDialog builder;

		GameBoostInstallClick(GuideInstallCmDialog dialog, String from, CommonDialog builder) {
			this.dialog = dialog;
			action = from;
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			dialog.pressHome = false;
	        dialog.isBack = false;
			// Only the result-card source logs a click statistic; the boost source logs just the
			// action.
			if (action.equals(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM)) {
				ScanStatsReporter.reportAction(40609, ScanStatsReporter.TYPE_NORMAL);
				KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 4, 2));
			} else {
				ScanStatsReporter.reportAction(40118, ScanStatsReporter.TYPE_NORMAL);
				ScanStatsReporter.reportClick(40118, ScanStatsReporter.TYPE_NORMAL);
				KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 5, 2));
			}
			if (action.equals(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD)) {
				dialog.showAppInGooglePlayByGameBoostCard(ActivityLauncher.getTargetPackageName());
			} else {
				dialog.showAppInGooglePlayByGameBoost(ActivityLauncher.getTargetPackageName());
			}
			builder.dismiss();
			dialog.finish();
		}
	}

	static class GameBoostCancelClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		GameBoostCancelClick(GuideInstallCmDialog dialog,  CommonDialog builder) {
			this.dialog = dialog;
			this.builder =  builder;
		}

		@Override
		public void onClick(View v) {
			// Negative button of the game-boost dialogs. Clearing isBack stops GameBoostDismiss from finishing the
			// activity a second time.
			dialog.pressHome = false;
			dialog.isBack = false;
			builder.dismiss();
			dialog.finish();
		}
	}

	/**
	 * Finishes the activity only on a back or outside dismissal; no result is reported for the
	 * game-boost dialogs on any path.
	 */
	static class GameBoostDismiss implements DialogInterface.OnDismissListener {

	    final GuideInstallCmDialog dialog;

	    GameBoostDismiss(GuideInstallCmDialog dialog) {
	        this.dialog = dialog;
	    }

	    @Override
	    public void onDismiss(DialogInterface dialog) {
	        if (this.dialog.isBack) {
	            this.dialog.pressHome = false;
	            this.dialog.finish();
	        }
	    }

	}

	/**
	 * Dismisses and finishes without changing the flags; nothing is reported because fromSource is
	 * 0 for this dialog.
	 */
	static class InstallUpdateCancelClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		InstallUpdateCancelClick(GuideInstallCmDialog dialog,  CommonDialog builder) {
			this.dialog = dialog;
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			builder.dismiss();
			dialog.finish();
		}
	}

	/**
	 * Opens Play for FeatureKeys.RECOMMEND_PACKAGE rather than the launcher's target package, with
	 * referrer 200163 for the install-update source and 200156 for the quit-game source.
	 */
	static class InstallUpdateInstallClick implements View.OnClickListener {

	    final GuideInstallCmDialog dialog;
		final String action;
	    final CommonDialog builder;

		InstallUpdateInstallClick(GuideInstallCmDialog dialog, String from, CommonDialog builder) {
			this.dialog = dialog;
			action = from;
			this.builder = builder;
		}

		@Override
		public void onClick(View v) {
			if (action.equals(GuideInstallCmDialog.GAME_INSTALL_UPDATE_RECOMMEND_CM)) {
				KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 7, 2));
				GPHelper.openMarketWithReferrer(dialog, FeatureKeys.RECOMMEND_PACKAGE, 200163);
				ScanStatsReporter.reportAction(40611, ScanStatsReporter.TYPE_NORMAL);
				ScanStatsReporter.reportClick(40611, ScanStatsReporter.TYPE_NORMAL);
			} else {
				KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData(new ReferCmEvent(2, 0, 9, 2));
				GPHelper.openMarketWithReferrer(dialog, FeatureKeys.RECOMMEND_PACKAGE, 200156);
				ScanStatsReporter.reportAction(40609, ScanStatsReporter.TYPE_NORMAL);
			}
			builder.dismiss();
			dialog.finish();
		}
	}

	/**
	 * Finishes on every dismissal, regardless of isBack, so the activity ends however the
	 * install-update dialog closes.
	 */
	static class InstallUpdateDismiss implements DialogInterface.OnDismissListener {

		final GuideInstallCmDialog dialog;

		InstallUpdateDismiss(GuideInstallCmDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			this.dialog.finish();
		}
	}

	/**
	 * Positive button of the generic notification dialog: reports result 3, opens Play with
	 * referrer 200152, then marks the notification limit reached and stops polling on the
	 * GuideScheduler instance.
	 */
	static class NotifyInstallClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		NotifyInstallClick(GuideInstallCmDialog dialog, CommonDialog builder) {
			this.dialog = dialog;
			this.builder =  builder;
		}

		@Override
		public void onClick(View v) {
			dialog.pressHome = false;
			dialog.isBack = false;
			GuideReporter.reportNotificationResult(3);
			dialog.showAppInGooglePlayByNotify(ActivityLauncher.getTargetPackageName());
			builder.dismiss();
			dialog.finish();
			GuideHelper.markNotificationLimitReached();
			GuideScheduler.getInstance().stopPolling();
			ScanStatsReporter.reportAction(40605, ScanStatsReporter.TYPE_NORMAL);
			ScanStatsReporter.reportClick(40605, ScanStatsReporter.TYPE_NORMAL);
		}
	}

	/**
	 * Negative button of the generic notification dialog.
	 */
	static class NotifyCancelClick implements View.OnClickListener {

		final GuideInstallCmDialog dialog;
		final CommonDialog builder;

		NotifyCancelClick(GuideInstallCmDialog dialog,  CommonDialog builder) {
			this.dialog = dialog;
			this.builder =  builder;
		}

		@Override
		public void onClick(View v) {
			// Both flags are cleared, so result 4 is reported here once and not again by NotifyDismiss or
			// onDestroy.
			dialog.pressHome = false;
			GuideReporter.reportNotificationResult(4);
			dialog.isBack = false;
			builder.dismiss();
			dialog.finish();
		}
	}

	static class NotifyDismiss implements DialogInterface.OnDismissListener {

		final GuideInstallCmDialog dialog;

		NotifyDismiss(GuideInstallCmDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// A back or outside-touch dismissal reports result 4, the same code as the negative button
			// in NotifyCancelClick and a home press in onDestroy.
			if (this.dialog.isBack) {
				this.dialog.pressHome = false;
				GuideReporter.reportNotificationResult(4);
				DebugMode.log(GuideInstallCmDialog.TAG, "按Back键");
				this.dialog.finish();
			}
		}
	}
}
