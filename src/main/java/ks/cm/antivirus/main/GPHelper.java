package ks.cm.antivirus.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageSwitcher;

import com.alterel.permission.ToastUtils2;
import com.alterel.security.util.PackageInfoUtil;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.common.ui.PromptDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;

public class GPHelper {

	/**
	 * Lowest Play Store version that gets the dialog. Only the first two numbers are compared, so
	 * the third has no effect.
	 */
	private static final int[] minMarketVersion = { 4, 9, 0 };

	private final Activity activity;

	private int pendingState = -1;

	public GPHelper(Activity activity) {
		this.activity = activity;
	}

	public void openAppInMarket() {
		if (openMarketPage(PackageInfoUtil.getPackageName(MobileDubaApplication
				.getInstance().getApplicationContext())))
			promptMarketUpdate();
	}

	// 打开市场
	public boolean openMarketPage(String pkg) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setData(Uri.parse("market://details?id=" + pkg
				+ "&referrer=utm_source%3DCMSecurity"));
		// When more than one activity handles the market link, the intent is pinned to the Play
		// Store activity; otherwise the system resolves it.
		if (hasMarketApp(activity, pkg)) {
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setClassName("com.android.vending",
					"com.google.android.finsky.activities.MainActivity");
		}
		boolean opened;
		if (ActivityStarter.startActivitySafely(activity, it)) {
			opened = true;
		} else {
			it = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ pkg + "&referrer=utm_source%3DCMSecurity"));
			ActivityStarter.startActivitySafely(activity, it);
			opened = false;
		}
		return opened;
	}

	// 判断是否存在maket
	public static boolean hasMarketApp(Context context, String pkg) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("market://details?id=" + pkg
				+ "&referrer=utm_source%3DCMSecurity"));
		final List<ResolveInfo> list = context.getPackageManager()
				.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
		// True only when more than one activity resolves the link; a single handler counts as
		// false.
		return (list.size() > 1);
	}

	public static void openMarketWithReferrer(Context context, String pkg,
			int referrer) {
		Intent it = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id="
						+ pkg + "&referrer=utm_source%3D" + referrer));
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		it.setClassName("com.android.vending",
				"com.google.android.finsky.activities.MainActivity");
		it.setData(Uri.parse("market://details?id=" + pkg
				+ "&referrer=utm_source%3D" + referrer));
		if (!ActivityStarter.startActivitySafely(context, it)) {
			it = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ pkg + "&referrer=utm_source%3D" + referrer));
			ActivityStarter.startActivitySafely(context, it);
		}
	}

	private PromptDialog dialog;

	public void promptMarketUpdate() {

		scheduleMarketPrompt(this, activity);
	}

	public static void scheduleMarketPrompt(final GPHelper helper,
			final Context context) {
		// The dialog is built with an application context: the helper's activity's when a helper
		// is given, otherwise the passed context.
		final Context appContext = helper != null ? helper.activity
				.getApplicationContext() : context;
		int[] currVersion = { 0, 0, 0 };
		try {
			final String currVersionStr = context.getPackageManager()
					.getPackageInfo("com.android.vending", 0).versionName;
			// Up to three dot-separated parts of versionName are parsed, and missing parts stay 0.
			// A missing package, a null name or a non-numeric part throws, and the method returns
			// with neither dialog nor toast. Example: "5.1" gives {5,1,0}, which passes because 5
			// > 4, while "4.8.2" fails and the toast shows instead.
			int index = 0;
			for (final String s : currVersionStr.split("\\.")) {
				currVersion[index++] = Integer.parseInt(s);
				if (index == currVersion.length)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& (currVersion[0] > minMarketVersion[0] || (currVersion[0] == minMarketVersion[0] && currVersion[1] >= minMarketVersion[1]))) {
			// new Handler() binds to the calling thread's Looper, so the caller's thread needs
			// one; the dialog appears after 1000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if (helper != null && helper.dialog != null)
							helper.dialog.dismiss();
						final PromptDialog dialog = new PromptDialog(
								appContext);
						dialog.setGravity(Gravity.FILL, 0, 0);
						dialog.setType(1);
						dialog.build();
						dialog.show();
						if (helper != null)
							helper.dialog = dialog;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		} else {
			try {
				ToastUtils2.showToast(
						context,
						context.getResources().getString(
								R.string.pz), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static final int[] switchImages = {
			R.drawable.ho, R.drawable.hp };

	ImageSwitcher imageSwitcher;

	boolean paused = false;

	/**
	 * Message 0 waits 300 ms and re-sends the same index as message 1. Message 1 shows
	 * switchImages[arg1], flips the index with XOR 1 (0 to 1, 1 to 0) and queues message 0 after
	 * 300 ms, so the images swap every 600 ms. imageSwitcher must be set before message 1 arrives.
	 * While paused is true each message is dropped, which ends the chain until a new message is
	 * sent.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int c;
			switch (msg.what) {
			case 0:
				if (!paused) {
					c = msg.arg1;
					sendMessageDelayed(
							handler.obtainMessage(1, c, 0), 300);
				}
				break;
			case 1:
				if (!paused) {
					c = msg.arg1;
					// An OutOfMemoryError while setting the image is swallowed so the cycle keeps
					// going.
					try {
						imageSwitcher.setImageResource(switchImages[c]);
					} catch (OutOfMemoryError e) {
					}

					c ^= 0x1;
					sendMessageDelayed(
							handler.obtainMessage(0, c, 0), 300);
				}
				break;
			}
		}
	};

}
