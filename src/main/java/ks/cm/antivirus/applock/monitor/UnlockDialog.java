/*
 * Builds the prompt that AppLockState opens through DialogActivity: a CommonDialog previewing the
 * app named by the "app" argument, with two buttons. The confirm button either opens the system
 * notification-listener settings, registering UnlockResultHandler first, or, when the listener is
 * already enabled, starts listening and shows a toast; the other button only reports an event.
 * Both buttons and the dismiss listener finish the host activity, while dismiss() detaches that
 * listener before closing, so an outside dismissal leaves the activity running.
 */
package ks.cm.antivirus.applock.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import java.text.NumberFormat;

import ks.cm.antivirus.applock.dialog.DialogBuilder;
import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.service.AppLockNotificationHandler;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.launcher.MainUiRouteChecker;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.LayoutUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class UnlockDialog implements DialogBuilder {
    private CommonDialog dialog;

    public UnlockDialog() {
    }

    @Override
    public void show(final Activity activity, Bundle args) {
        final Resources res = activity.getResources();

        // Built on the application context; the activity supplies only resources and the finish()
        // calls.
        dialog = new CommonDialog(MobileDubaApplication.getInstance());
        dialog.setType(1);
        dialog.setTitle(R.string.hv);
        dialog.setMessage(res.getString(R.string.iv));
        dialog.setContentView(createContentView(args.getString("app")));
        dialog.setLayoutType(3);
        dialog.addButton(R.string.jo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog action reports its own first code with the shared second code 5.
                NotificationUtils.reportEvent(2, 5);
                if (!NotificationUtils.isNotificationListenerEnabled()) {
                    // When Settings is a locked package it is passed to
                    // LockServiceClient.allowTopApp ahead of opening the notification settings.
                    if (AppLockPrefs.getInstance().getLockedPackageList().contains(
                            "com.android.settings")) {
                        LockServiceClient.allowTopApp("com.android.settings");
                    }
                    NotificationUtils.setHidingEnabled(true);
                    // The route callback is registered before the settings screen opens, so
                    // UnlockResultHandler handles the result.
                    MainUiRouteChecker.launch(UnlockResultHandler.class, null);
                    NotificationUtils.openNotificationSettings();
                } else {
                    // With the listener already enabled, the settings step is skipped; makeToast
                    // may return null, so the toast is checked first.
                    AppLockNotificationHandler.startListening(MobileDubaApplication.getInstance());
                    Toast toast = AppLockHelper.makeToast(res
                            .getString(R.string.iy));
                    if (toast != null) {
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                activity.finish();
            }
        }, 1);
        dialog.addButton(R.string.nm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationUtils.reportEvent(3, 5);
                activity.finish();
            }
        });
        // Any close of the dialog, including back or outside taps, finishes the host activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        dialog.show();
        NotificationUtils.reportEvent(1, 5);
    }

    @Override
    public void dismiss() {
        // dialog is null if show never ran; clearing the listener first keeps this dismissal from
        // finishing the activity.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    /**
     * Inflates the preview layout: a fixed drawable in the header slot, the app icon at 26 dp on a
     * 40 dp background, the app label twice, and a summary whose count is enlarged and recoloured.
     */
    @SuppressLint("InflateParams")
    private View createContentView(String packageName) {
        Context context = MobileDubaApplication.getInstance();

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.cs, null);

        // Fixed at 1; it feeds both the summary format argument and the text searched for
        // highlighting.
        int count = 1;
        Drawable appIcon = AppLockHelper.getPackageIcon(packageName);
        ((ImageView) rootView.findViewById(R.id.tz))
                .setImageResource(R.drawable.f2);

        String appName = AppLockHelper.getAppLabel(packageName);
        ((TextView) rootView.findViewById(R.id.u0)).setText(appName);

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.u2);
        stub.setLayoutResource(LayoutUtils.getCounterLayout());
        stub.inflate();
        ((LinearLayout) rootView.findViewById(R.id.dg)).setBackgroundColor(context
                .getResources().getColor(R.color.e));

        View appBgView = rootView.findViewById(R.id.ax);
        appBgView.getLayoutParams().width = DimenUtils.dpToPx(40);
        appBgView.getLayoutParams().height = DimenUtils.dpToPx(40);

        rootView.findViewById(R.id.v3).setVisibility(View.GONE);

        ImageView appIconView = (ImageView) rootView.findViewById(R.id.uw);
        appIconView.getLayoutParams().width = DimenUtils.dpToPx(26);
        appIconView.getLayoutParams().height = DimenUtils.dpToPx(26);
        appIconView.setImageDrawable(appIcon);

        TextView appNameView = (TextView) rootView.findViewById(R.id.bq);
        appNameView.setText(appName);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        TextView summaryView = (TextView) rootView.findViewById(R.id.uy);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        summaryView.setTextColor(Color.parseColor("#7f7f7f"));
        String summaryString = context.getString(R.string.iu, count);
        SpannableString summarySpan = new SpannableString(summaryString);
        // The default-locale NumberFormat gives the text form of the count that indexOf looks for.
        NumberFormat formatter = NumberFormat.getInstance();
        String countString = formatter.format(count);
        int startIndex = summaryString.indexOf(countString);
        // The span covers one character, matching the single digit of count 1; e.g. a match at
        // index 9 spans 9 to 10, and no match (-1) adds no span.
        int endIndex = startIndex + 1;
        if (startIndex >= 0) {
            summarySpan.setSpan(new RelativeSizeSpan(1.1f), startIndex,
                    endIndex, 0);
            summarySpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.ac)), startIndex, endIndex,
                    0);
        }
        summaryView.setText(summarySpan);
        LinearLayout.LayoutParams summaryLayout = (LinearLayout.LayoutParams) summaryView
                .getLayoutParams();
        // Zeroing the margins keeps the summary flush within its LinearLayout parent.
        summaryLayout.setMargins(0, 0, 0, 0);
        summaryView.setLayoutParams(summaryLayout);

        return rootView;
    }

}
