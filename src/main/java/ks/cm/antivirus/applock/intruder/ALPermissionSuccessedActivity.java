/*
 * Shows a result screen that names an app, tinting its label with a color taken from the app's
 * icon. onCreate hides some views, shows others, and wires two views to close the screen. It then
 * takes the package name from the intent extra, or the application's own package when the extra is
 * absent; the name stays empty only when there is no intent. Finally it paints the title gradients
 * and fills the header. The header shows either quick-setting text or the package icon, loaded
 * asynchronously; only when that load completes does setAppHeaderTitle run.
 */
package ks.cm.antivirus.applock.intruder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class ALPermissionSuccessedActivity extends Activity {
	public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
	/**
	 * Shared by every instance: nothing is drawn while loading, bitmaps are cached in memory but
	 * not on disk, and each icon fades in over 250 ms.
	 */
	private static DisplayImageOptions sDisplayOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading((Drawable) null)
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.displayer(new FadeInBitmapDisplayer(250))
			.build();
	/**
	 * Both the button and the second view use this listener, so either one simply finishes the
	 * activity.
	 */
	private View.OnClickListener mBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f);
		findViewById(R.id.bt).setVisibility(View.GONE);
		findViewById(R.id.be).setVisibility(View.GONE);
		TextView btn = (TextView) findViewById(R.id.bf);
		btn.setText(R.string.wd);
		btn.setOnClickListener(mBtnClickListener);
		findViewById(R.id.bk).setOnClickListener(mBtnClickListener);
		findViewById(R.id.br).setVisibility(View.GONE);
		findViewById(R.id.bs).setVisibility(View.VISIBLE);
		findViewById(R.id.bq).setVisibility(View.VISIBLE);
		Intent i = getIntent();
		String packageName = "";
		if (i != null) {
			// When the extra is present its value is used as it stands, even if it is null.
			if (i.hasExtra(EXTRA_PACKAGE_NAME)) {
				packageName = i.getStringExtra(EXTRA_PACKAGE_NAME);
			} else {
				packageName = MobileDubaApplication.getInstance().getPackageName();
			}
		}
		initTitleBar();
		initAppHeader(packageName);
	}

	private void initTitleBar() {
		final View topView = findViewById(R.id.bh);
		final View bottomView = findViewById(R.id.bi);

		// The top view fades from opaque black to alpha 0xEA (234 of 255), and the bottom view
		// starts at that same alpha and fades to fully transparent, so the two backgrounds join
		// into one continuous fade.
		int[] colors = new int[] { 0xFF000000, 0xEA000000 };
		GradientDrawable topGrad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colors);
		topGrad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		topView.setBackgroundDrawable(topGrad);
		colors = new int[] { 0xEA000000, 0x00000000 };
		GradientDrawable bottomGrad = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomGrad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bottomView.setBackgroundDrawable(bottomGrad);
	}

	private void initAppHeader(final String packageName) {
		final ImageView iconView = (ImageView) findViewById(R.id.bn);
		final TextView quicksetting = (TextView)findViewById(R.id.bo);
		// On the quick-setting path no icon is loaded, so setAppHeaderTitle is never reached and
		// the label view keeps whatever the layout gives it.
		if (AppLockHelper.isQuickSettingItem(packageName)) {
			iconView.setVisibility(View.GONE);
			quicksetting.setVisibility(View.VISIBLE);
			quicksetting.setText(AppLockHelper.getQuickSettingStringRes(packageName));
		} else {
			iconView.setVisibility(View.VISIBLE);
			quicksetting.setVisibility(View.GONE);
			// The same URI is used as the view's tag and as the key for the load, so the two
			// always refer to the same package.
			String iconUri = "package_icon://" + packageName;
			ImageTagUtils.setImageTag(iconView, iconUri);
			ImageLoader.getInstance().displayImage(iconUri, iconView, sDisplayOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
							// Guards the cast below, because the listener is handed a plain View.
							if (view == null || !(view instanceof ImageView)) {
								return;
							}
							final ImageView imageView = (ImageView) view;
							// The color index comes from the drawable now shown on the view, not
							// from the bmp argument.
							int colorIndex = LockScreenBackgroundHelper.getColorIndex(packageName, imageView.getDrawable());
							setAppHeaderTitle(packageName, colorIndex);
						}
					});
		}
	}

	/**
	 * Returns early without touching the view when the label is null or empty. Otherwise it
	 * formats the label into the string resource, finds where the label sits in the result, and
	 * colors only that range.
	 */
	final void setAppHeaderTitle(final String packageName, final int colorIndex) {
		final String lable = AppLockHelper.getAppLabel(packageName);
		if (TextUtils.isEmpty(lable)) {
			return;
		}
		final TextView appLabelView = (TextView) findViewById(R.id.bp);
		try {
			final SpannableString ss = new SpannableString(getString(R.string.mf, lable));
			final String sss = ss.toString();
			// Example: if the formatted text has the four-letter label at index 7, the span covers
			// 7 to 11, and SPAN_INCLUSIVE_EXCLUSIVE widens it only for text inserted at its start.
			// If the label is not found, plain text is shown.
			final int i = sss.indexOf(lable);
			if (i != -1) {
				final int c = LockScreenBackgroundHelper.getColor(colorIndex);
				ss.setSpan(new ForegroundColorSpan(c), i, i + lable.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				appLabelView.setText(ss);
			} else {
				appLabelView.setText(getString(R.string.mf, lable));
			}
		} catch (Exception e) {
			appLabelView.setText(getString(R.string.mf, lable));
		}

	}
}
