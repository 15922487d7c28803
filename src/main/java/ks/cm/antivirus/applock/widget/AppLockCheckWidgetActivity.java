/*
 * Dialog-only screen that checks App Lock setup and offers the next step. On a restricted device
 * it opens an AlertDialogBuilder dialog through DialogActivity and closes. Otherwise it does one
 * of three things. A user who has not activated App Lock is asked to start setup, which opens the
 * recommended-apps screen carrying an AppLockActivity intent. An activated user with no locked app
 * is offered App Lock itself. An activated user with locked apps sees nothing and the screen
 * closes. Dismissing the shown dialog finishes the activity.
 */
package ks.cm.antivirus.applock.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.applock.dialog.AlertDialogBuilder;
import ks.cm.antivirus.applock.dialog.DialogActivity;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.ui.AppLockRecommendedAppActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.DeviceHelper;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;

public class AppLockCheckWidgetActivity extends KsBaseActivity {
    private static final String TAG = "AppLockEntryActivity";

    CommonDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDialog();
    }

    private void showDialog() {
        // The dialog is configured before the device check, but the restricted branch finishes
        // without showing it.
        mDialog = new CommonDialog(this);
        mDialog.setStyle(1);
        mDialog.setMode(1);
        mDialog.setCancelable(true);
        if (!DeviceHelper.isNotRestricted()) {
            DialogActivity.createDialog(AlertDialogBuilder.class);
            finish();
        } else {
            if (!AppLockPrefs.getInstance().isActivated()) {
                AppLockReporter.reportWidget(3, 1);
                mDialog.setMessage(R.string.he);
                mDialog.setPositiveButton(R.string.el, mPositiveBtnListener, 1);
                mDialog.setNegativeButton(R.string.nm, mNegativeBtnListener);
            } else {
                // With at least one locked package, this dialog is not shown and the screen closes.
                if (AppLockCheckWidgetActivity.count()) {
                    finish();
                    return;
                }
                AppLockReporter.reportWidget(6, 1);
                mDialog.setMessage(R.string.hf);
                mDialog.setPositiveButton(R.string.a9q, mPositiveBtnListener, 1);
                mDialog.setNegativeButton(R.string.nm, mNegativeBtnListener);
            }
            // Both buttons end in dismiss(), so either choice reaches this listener and closes the
            // screen.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            mDialog.show();
        }
    }

    private View.OnClickListener mPositiveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Activation is read again at click time instead of reusing the value checked in
            // showDialog.
            if (!AppLockPrefs.getInstance().isActivated()) {
                Intent appLockIntent = new Intent(AppLockCheckWidgetActivity.this, AppLockActivity.class);
                Intent activityIntent = new Intent(AppLockCheckWidgetActivity.this, AppLockRecommendedAppActivity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | ActivityStarter.FLAG_ACTIVITY_PRIVATE | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The AppLockActivity intent travels as extra_intent, alongside a recommend source
                // and a new-user report item.
                activityIntent.putExtra("extra_intent", appLockIntent);
                activityIntent.putExtra("extra_recommend_source", 31);

                activityIntent.putExtra("extra_report_item", AppLockNewUserReportItem.newItemForSource(AppLockNewUserReportItem.ACTION_15));
                ActivityStarter.startActivitySafely(AppLockCheckWidgetActivity.this, activityIntent);
            } else if (!AppLockCheckWidgetActivity.count()) {
                ActionRouterActivity.goToAppLock(AppLockCheckWidgetActivity.this);
            }
            mDialog.dismiss();
        }
    };

    private View.OnClickListener mNegativeBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDialog.dismiss();
        }
    };

    /**
     * Returns true at the first non-empty name in the comma-separated locked list. For example, an
     * empty list or ",," gives false, because split drops trailing empties. ",com.a" gives true
     * through its second entry.
     */
    static boolean count() {
        boolean result = false;
        String lockedPackages = AppLockPrefs.getInstance().getLockedPackageList();
        if (lockedPackages.length() > 0) {
            String[] packageNames = lockedPackages.split(",");
            for (String packageName : packageNames) {
                if (!TextUtils.isEmpty(packageName))
                    return true;
            }
        }
        return result;
    }
}
