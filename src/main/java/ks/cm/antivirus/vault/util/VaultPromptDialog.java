/*
 * Builds the vault recommendation dialog inside the host activity that DialogActivity supplies. It
 * reports an action with source 2 when the dialog appears and again when the positive button is
 * pressed. The positive button opens the vault only through the app-lock password screen. Every
 * way out of the dialog finishes the host activity.
 */
package ks.cm.antivirus.vault.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.dialog.DialogBuilder;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.report.ActionReport;

public class VaultPromptDialog implements DialogBuilder {
    /**
     * Kept so dismiss can close the dialog opened by the last show call; it is null until show
     * runs.
     */
    private CommonDialog dialog;
    
    @Override
    public void show(final Activity activity, Bundle extra) {
        // Show a dialog
        ActionReport actionReport = new ActionReport(201);
        actionReport.setSource(2);
        AppLockReporter.reportEvent(actionReport, 1);

        final Resources resources = activity.getResources();
        dialog = new CommonDialog(activity);
        
        dialog.setStyle(1);
        dialog.setTitleText(R.string.ma);
        dialog.setMessageText(R.string.m_);
        dialog.setIcon(resources.getDrawable(R.drawable.lm), 62);
        dialog.setPositiveButton(R.string.gm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionReport actionReport = new ActionReport(202);
                actionReport.setSource(2);
                AppLockReporter.reportEvent(actionReport, 1);
                Intent intent = new Intent(activity, VaultManager.getInstance().getVaultActivityClass());
                intent.putExtra("extra_vault_source", 2);
                intent.putExtra("launch_nex_activity_with_slide_anim", true);
                // The vault intent is nested as an extra of the password host, which is started
                // with extra_back_to_main false; the vault activity is never started directly
                // here.
                Intent checkIntent = new Intent(MobileDubaApplication.getInstance(), AppLockCheckPasswordHostActivity.class);
                checkIntent.putExtra("extra_intent", intent);
                checkIntent.putExtra("extra_back_to_main", false);
                // NEW_TASK with CLEAR_TASK starts the password screen in a fresh task, and
                // EXCLUDE_FROM_RECENTS keeps it out of recents.
                checkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityStarter.startActivitySafely(activity, checkIntent);

                activity.finish();
            }
        }, 1);
        dialog.setNegativeButton(R.string.b7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        
        // Any dismissal, including one that does not come from the two buttons, also finishes the
        // host, so the host never stays open without its dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        
        dialog.show();
    }
    
    @Override
    public void dismiss() {
        if(dialog != null)
        {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }
}
