/*
 * Routes taps on the main lock list by the row's view type from appAdapter and hands each case to
 * the host fragment, after hiding the row's n0 view. Lock switching has two paths with one shared
 * guard. handleOpenApp() goes through host.toggleItem() and toggleAppRow() goes through
 * host.lockItem(). Both first store the row in host.selectedItem, and if that row is the last one
 * switched on they show the intro dialog instead, leaving the change to
 * DialogDismissClickListener. The other types launch the selected app, open the vault or intruder
 * selfie screens, request the phone permission, open themes or open the usage settings page.
 */
package ks.cm.antivirus.applock.main.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.launcher.ActivityLauncher;
import com.cmsecurity.notimanager.R;
import com.locker.sdk.ui.LockerLockScreenFlawActivity;

import ks.cm.antivirus.applock.ui.AppLockEntryIntentHandler;
import ks.cm.antivirus.applock.ui.AppLockPromotionReport;
import ks.cm.antivirus.applock.ui.DialogFactory;
import ks.cm.antivirus.applock.ui.RuntimePermissionGuideActivity;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.util.launcher.LockServiceRouteChecker;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.VaultManager;

class AppItemClickListener implements AdapterView.OnItemClickListener {

    private final AppLockMainFragment host;
    
    AppItemClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view,
        final int position, final long id) {
        final View countHide = view.findViewById(R.id.n0);
        if (countHide != null) {
            countHide.setVisibility(View.INVISIBLE);
        }
        // View types not listed in this switch are ignored, so tapping such a row only hides its
        // n0 view.
        switch(host.appAdapter.getItemViewType(position)) {
            case 7:
                launchSelectedApp();
                break;
            case 2:
                handleVault(parent, view, position, id);
                break;
            case 0:
                handleNormal(parent, view, position, id);
                break;
            case 6:
                handleSpecial(parent, view, position, id);
                break;
            case 12:
                // The byte 3 marks the permission request as coming from a list row; the banner
                // path in StateClickListener passes 2 instead.
                host.reportPhonePermission((byte) 3);
                break;
            case 11:
                host.onRowClick(parent, view, position, id);
                break;
            case 3:
                // Marks the widget tip as clicked, shows a toast, refreshes the widget and
                // reapplies the adapter's filter so the list is drawn again with the new pref.
                AppLockPrefs.getInstance().setWidgetTipClicked(true);
                AppLockReporter.reportWidget(7, 1);
                // Stored in host.toast so showToast and onPause() can cancel it later.
                host.toast = Toast
                        .makeText(
                                MobileDubaApplication
                                        .getInstance(),
                                MobileDubaApplication
                                        .getInstance()
                                        .getString(
                                                R.string.hd),
                                Toast.LENGTH_SHORT);
                host.toast.show();
                host.sendWidgetRefresh();
                host.appAdapter.reapplyFilter();
                break;
            case 10:
                host.openFirstPage();
                break;
            case 4:
                handleUsage(parent, view, position, id);
                break;
            case 5:
                handleOpenApp(parent, view, position, id);
                break;
        }
    }

    private void handleOpenApp(AdapterView<?> parent, View view,
        int position, long id) {
        final ListItem sel = host.appAdapter.getEntry(position);
        host.selectedItem = sel;
        // The intro warning replaces the toggle only when switching this row off would leave
        // nothing on and the warning pref allows it.
        if (host.isLastAndSwitchedOn(sel) &&
            AppLockHelper.isLastAppWarningEnabled()) {
            host.openAppLockIntro();
        } else {
            // This path uses toggleItem(), not lockItem(). It tracks the row in pendingPkgs rather
            // than lockedPkgs, and it is the path that handles the ?wifi, ?bluetooth and
            // ?mobiledata rows.
            host.toggleItem(sel);
            final TextView textView = (TextView) view.findViewById(R.id.mz);
            if (textView != null) {
                host.appAdapter.setToggleState(textView, sel.isSelected());
            }
        }
    }

    private void handleNormal(AdapterView<?> parent, View view, int position,
        long id) {
        final ListItem sel = host.appAdapter.getEntry(position);
        // Rows whose count is not 0 do nothing on tap.
        if (sel.getCount() == 0) {
            toggleAppRow(sel, view);
        }
    }

    private void handleVault(AdapterView<?> parent, View view, int position, long id) {
        final ListItem sel = host.appAdapter.getEntry(position);
        // Only rows with count 2 act, and the key chooses the action. The Hide Photos branch casts
        // the activity to SecuredActivity, so the host must live in one.
        if (2 == sel
            .getCount()) {
            if (sel.getKey().equals("Intruder Selfie")) {
                // If createIntentWhenNeeded() returns null, the guide is skipped and
                // onVerifyDone() runs at once. Otherwise the result arrives in
                // host.onActivityResult() under REQUEST_VERIFY_ACTIVITY.
                Intent intent = RuntimePermissionGuideActivity.createIntentWhenNeeded(
                        host.getActivity(), host.getActivity().getString(R.string.kv),
                        host.getActivity().getString(R.string.j),
                        R.layout.m,
                        ks.cm.antivirus.applock.main.ui.AppLockReporter.class, null,
                        android.support.v4.util.Pair.create(Manifest.permission.CAMERA, host.getActivity().getString(R.string.k)),
                        android.support.v4.util.Pair.create(Manifest.permission.WRITE_EXTERNAL_STORAGE, host.getActivity().getString(R.string.n)),
                        android.support.v4.util.Pair.create(Manifest.permission.READ_EXTERNAL_STORAGE, host.getActivity().getString(R.string.n)));
                if (intent != null) {
                    host.startActivityForResult(intent, AppLockMainFragment.REQUEST_VERIFY_ACTIVITY);
                } else {
                    host.onVerifyDone();
                }
                AppLockReporter.reportAppLock(5,
                        170, 1);
            } else if ("Hide Photos".equalsIgnoreCase(sel.getKey())) {
                ((SecuredActivity)host.getActivity())
                    .startActivityWithoutCheck(
                    new Intent(host.getActivity(), VaultManager.getController().getVaultActivityClass()));
            } else {
                // Any other count-2 key locks or unlocks like a normal row.
                toggleAppRow(sel, view);
            }
        }
    }

    private void handleSpecial(AdapterView<?> parent, View view, int position, long id) {
        final ListItem sel = host.appAdapter.getEntry(position);
        // The launcher row must be an ExtraAppItem for both casts. It opens the confirm dialog,
        // drops the recommendation and unchecks itself. The security package row opens the
        // lock-screen activity with the row's key.
        if (sel.getPackageName().equals(RecommendManager.cmLauncherPackage)) {
            DialogFactory.showConfirmDialog(host.getActivity(),
                                            (ExtraAppItem) sel);
            RecommendManager.dismissRecommendation(sel);
            ((ExtraAppItem) sel).setChecked(false);
        } else if (sel.getPackageName().equals(RecommendManager.cmSecurityPackage)) {
            LockerLockScreenFlawActivity.startActivity(host.getActivity(), sel.getKey(), 40128);
        }
    }

    private void launchSelectedApp() {
        // The report is sent even when nothing is launched. The launch itself needs an attached
        // activity and a non-empty package name.
        final String packageName = host.appAdapter.getSelectedPackage();
        AppLockPromotionReport report = new AppLockPromotionReport(
                                    5, packageName);
        AppLockReporter.reportEvent( report, 1 );
        if (host.getActivity() != null &&
            !TextUtils.isEmpty(packageName)) {
            final Context context =
                    host.getActivity().getApplicationContext();
            ActivityLauncher
               .startActivitySafely(
                context,
                context.getPackageManager()
                       .getLaunchIntentForPackage(
                       packageName));
        }
    }

    /**
     * Shared lock toggle for normal rows and plain vault rows. Because it sets selectedItem before
     * the guard, a declined intro dialog can still apply the change later through
     * DialogDismissClickListener.
     */
    private void toggleAppRow(final ListItem sel, final View view) {
        host.selectedItem = sel;
        if (host.isLastAndSwitchedOn(sel) &&
            AppLockHelper.isLastAppWarningEnabled()) {
            host.openAppLockIntro();
        } else {
            host.lockItem(sel);
            final TextView textView = (TextView) view.findViewById(R.id.mz);
            if (textView != null) {
                host.appAdapter.setToggleState(
                         textView, sel.isSelected());
            }
            final String pkg =
            host.appAdapter.getSelectedPackage();
            // The whole list is redrawn only when the selected package differs from the last one
            // seen. An empty lastSelectedPkg always counts as different, e.g. "" then "a" redraws,
            // while "a" then "a" does not.
            if (TextUtils.isEmpty(host.lastSelectedPkg) ||
                !host.lastSelectedPkg.equals(pkg)) {
                host.lastSelectedPkg = pkg;
                host.appAdapter.notifyDataSetChanged();
            }

            // The usage prompt appears at most once. It needs the row to have just been locked,
            // hasNotifyAccess to have been true at the last onResume(), and the pref to say it was
            // not shown yet. The pref is set right after.
            boolean hasToast = AppLockPrefs.getInstance().isUsagePromptShown();
            if (sel.isSelected() && host.hasNotifyAccess &&
                !hasToast) {
                // The outer intent carries a next AppLockActivity intent with two boolean extras
                // and a from value of 17. It is routed through LockServiceRouteChecker to
                // AppLockEntryIntentHandler before the usage settings open with page 2.
                Intent intent = new Intent();
                Intent nextIntent =
                        new Intent(MobileDubaApplication.getInstance(),
                        AppLockActivity.class);
                nextIntent.putExtra("extra_first_select_app_to_top", true);
                nextIntent.putExtra("extra_autoshow_noti_acce_dialog", false);
                intent.putExtra("next", nextIntent);
                intent.putExtra("from", 17);
                LockServiceRouteChecker.launch(AppLockEntryIntentHandler.class,
                                            intent);
                UsageStatsHelper.openUsageSettings(host.getActivity(),
                        2, false);
                AppLockPrefs.getInstance().setUsagePromptShown(true);
            }
        }
    }

    /**
     * The click arguments are not used; this row type only opens the theme grid through the host.
     */
    private void handleUsage(AdapterView<?> parent, View view, int position, long id) {
        host.openThemes();
    }

}
