/*
 * Shows an HTML-formatted custom toast from any thread by posting the work to a main-looper
 * Handler. The posted task first tries a toast with an inflated custom view and, if inflation
 * fails, falls back to CustomToast.create; either way it places the toast about a quarter of the
 * way down the free height above a 283dp band and then shows it. dismiss goes through ToastManager
 * instead.
 */
package ks.cm.antivirus.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.ui.CustomToast;
import ks.cm.antivirus.ui.ToastManager;

public class ToastUtils2 {
	private static Handler handler = new Handler(Looper.getMainLooper());

	private static void showInternal(final String text, final int yGravity, final boolean isFlag, final int yOffset, final boolean showView, final int toastType) {
		// Empty or null text is dropped before anything is posted.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		handler.post(new Runnable() {
			final String message = text;
			final int gravity = yGravity;
			final boolean flag = isFlag;
			final int offset = yOffset;
			final boolean useView = showView;
			final int type = toastType;

			@Override
			public void run() {
				MobileDubaApplication application = MobileDubaApplication.getInstance();
				// With no application instance the post ends without showing anything.
				if (application == null) {
					return;
				}

				int mode = flag ? 1 : 0;
				CustomToast toast;
				int yBase;
				boolean showView_ = useView;
				
				toast = new CustomToast(application, type);
				if (showView_) {
					yBase = 0;
					try {
						View v = View.inflate(application, R.layout.fb, null);
						TextView tv = (TextView)v.findViewById(R.id.a64);
						tv.setText(Html.fromHtml(message));
						v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
								View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
						// Example: a 1920 px screen where 283dp is 849 px gives (1920 - 849) / 2 =
						// 535; minus a measured height of 120 gives 415, halved to 207.
						yBase = (DimenUtils.getScreenHeight() - DimenUtils.dpToPx(283.0f)) / 2;
						yBase -= v.getMeasuredHeight();
						yBase /= 2;
						toast.setView(v);
					} catch (Exception e) {
						// Any inflation or measuring failure switches to the plain toast path
						// below, which replaces the toast built above.
						showView_ = false;
					}
				} else {
					yBase = 0;
				}
				
				if (!showView_) {
					toast = CustomToast.create(application, Html.fromHtml(message), mode);
					// Same centring without a view height: with a 1920 px screen and 849 px this
					// gives 535 / 2 = 267.
					yBase = (DimenUtils.getScreenHeight() - DimenUtils.dpToPx(283.0f)) / 2;
					yBase /= 2;
				}
				
				toast.setMode(mode);
				toast.setPosition(gravity, 0, yBase + offset);
				toast.show();
			}
		});
	}

	/**
	 * Uses bottom gravity, mode 0, no extra offset, the custom view and the standard toast window
	 * type.
	 */
	public static void show(String message) {
		showInternal(message, Gravity.BOTTOM, false, 0, true, WindowManager.LayoutParams.TYPE_TOAST);
	}

	public static void show(String message, int windowType) {
		showInternal(message, Gravity.BOTTOM, false, 0, true, windowType);
	}
	
	public static void dismiss() {
		ToastManager.getInstance().dismiss();
	}
}
