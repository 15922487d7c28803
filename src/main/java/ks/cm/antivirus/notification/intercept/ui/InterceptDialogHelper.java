/*
 * Builds and shows a keyword dialog whose mode comes from the bundle's "key_dialog_type" value.
 * Types 1 and 3 show a text field and raise the soft keyboard, while type 2 shows the keyword that
 * is about to be removed. On confirm, type 1 adds the typed text to KeywordStore, type 2 removes
 * the bundled keyword, and type 3 only checks that the text is not blank. After a confirmed close,
 * the listener gets the field's text. The dialog field is shared by show, dismiss and isShowing,
 * so each call to show replaces the reference the other two methods check.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.TypefacedEdit;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.database.NotificationInterceptKeyword;
import ks.cm.antivirus.utils.ToastUtils2;

public class InterceptDialogHelper {
	CommonDialog dialog;
	/**
	 * Kept as a field rather than a local, and read by the confirm handler when a click arrives
	 * after show has returned.
	 */
	int dialogType;

	public void show(final Activity activity, final Bundle bundle, final KeywordConfirmListener listener) {
		dialog = new CommonDialog(activity);
		dialog.setDialogStyle(4);
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View contentView = layoutInflater.inflate(R.layout.de, null);
		dialog.setContentView(contentView);
		dialog.applyContentLayout();
		int dp10 = activity.getResources().getDimensionPixelSize(R.dimen.f7);
		int dp20 = activity.getResources().getDimensionPixelSize(R.dimen.f8);

		final View groupedit = contentView.findViewById(R.id.x0);

		dialog.setTitleVisible(true);
		final TypefacedTextView dialogtitle = (TypefacedTextView) dialog.getTitleView();
		dialogtitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) dialogtitle.getLayoutParams();
		llp.setMargins(dp10, dp20, dp10, dp20);
		dialogtitle.setLayoutParams(llp);

		/* 弹框内容textview */
		final TypefacedTextView dialogmessage = (TypefacedTextView) dialog.getMessageView();
		dialogmessage.setGravity(Gravity.CENTER);
		dialogmessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) dialogmessage.getLayoutParams();
		llp1.setMargins(dp10, 0, dp10, 0);
		dialogmessage.setLayoutParams(llp1);

		/* 关键字输入框 */
		final TypefacedEdit dialogedit = (TypefacedEdit) contentView.findViewById(R.id.wz);
		dialogedit.setGravity(Gravity.CENTER);
		dialogedit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) dialogedit.getLayoutParams();
		llp2.setMargins(dp10, 0, dp10, 0);
		dialogedit.setLayoutParams(llp2);

		// Bundle.getInt returns 0 when the key is missing, which leads to the early return below.
		// In that case the new dialog is assigned but never shown, so isShowing reports false.
		dialogType = bundle.getInt("key_dialog_type");
		String message = null;
		// types 1 and 3 ask for a keyword, type 2 confirms removing one
		if (dialogType == 1 || dialogType == 2 || dialogType == 3) {
			if (dialogType == 2) {
				final NotificationInterceptKeyword keyword = bundle.getParcelable("key_remove_keyword");
				message = activity.getString(R.string.e1);
				dialogmessage.setVisibility(View.VISIBLE);
				dialogedit.setVisibility(View.GONE);
				groupedit.setVisibility(View.GONE);
				// A missing parcelable leaves the message empty instead of failing here.
				dialog.setMessage((keyword == null) ? "" : keyword.getKeyword());
			} else {
				// 根据不同的dialogType类型选择弹框类型
				if (dialogType == 1) {
					message = activity.getString(R.string.e0);
				} else {
					message = activity.getString(R.string.dc);
				}
				dialogmessage.setVisibility(View.GONE);
				dialogedit.setVisibility(View.VISIBLE);
				groupedit.setVisibility(View.VISIBLE);
				dialogedit.requestFocus();
				// The keyboard request waits 200 ms so that it runs after dialog.show() at the end
				// of this method.
				dialogedit.postDelayed(new Runnable() {

					@Override
					public void run() {
						((InputMethodManager) MobileDubaApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(dialogedit, 0);
					}
				}, 200);
			}
		} else {
			return;
		}

		dialog.setTitle(message);
		final View.OnClickListener rightOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores clicks that arrive after the dialog has already been dismissed.
				if (dialog == null || !dialog.isShowing()) {
					return;
				}
				boolean shouldDismiss = true;
				if (dialogType == 1 || dialogType == 3) {
					String input = dialogedit.getText().toString();
					// Input such as "   " trims to empty, so it shows a toast and keeps the dialog
					// open. Text that passes this check is stored as typed, untrimmed.
					if (TextUtils.isEmpty(input) || "".equals(input.trim())) {
						ToastUtils2.show(activity.getString(R.string.e2));
						shouldDismiss = false;
					} else if (dialogType == 1) {
						KeywordStore.getInstance().addKeyword(input);
					}
				} else if (dialogType == 2) {
					NotificationInterceptKeyword keyword = (NotificationInterceptKeyword) bundle.getParcelable("key_remove_keyword");
					KeywordStore.getInstance().removeKeyword(keyword);
				}
				// Only a failed blank check keeps the dialog open, and in that case the listener
				// is not called.
				if (shouldDismiss) {
					dialog.dismiss();
					if (listener != null) {
						// For type 2 the field is hidden, so the listener receives text the user
						// could not edit.
						listener.onKeywordConfirmed(dialogedit.getText().toString());
					}
				}
			}
		};

		final View.OnClickListener leftOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog == null || !dialog.isShowing()) {
					return;
				}
				dialog.dismiss();
			}
		};

		final int positiveLabel = R.string.c6;
		dialog.setPositiveButton(activity.getString(positiveLabel), rightOnClick, dialogType == 1 || dialogType == 3 ? 1 : 0);

		final int negativeLabel = R.string.c5;
		dialog.setNegativeButton(activity.getString(negativeLabel), leftOnClick);

		// Closing the dialog also hides any toast, such as the blank-input warning.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dialog.dismiss();
				ToastUtils2.dismiss();

			}
		});

		contentView.findViewById(R.id.dw).setPadding(0, DimenUtils.dpToPx(20), 0, 0);
		dialog.show();
	}

	/**
	 * Can be called before show or after the dialog has closed, and then does nothing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return (dialog != null && dialog.isShowing());
	}
}
