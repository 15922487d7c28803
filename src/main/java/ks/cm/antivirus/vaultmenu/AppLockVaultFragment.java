/*
 * Fragment with three clickable entries, ids pj, pp and pn, which hide the bookmark hint, open the
 * vault and open SecretBoxBookmarksActivity. onViewCreated decides whether the pp entry is shown,
 * using the vault controller, VaultConfig and VaultPrefs. A click on pp either opens a runtime
 * permission guide, whose result returns through onActivityResult with request code 1, or opens
 * the vault at once. The host activity must be a SecuredActivity, and an AppLockActivity when
 * permission results arrive.
 */
package ks.cm.antivirus.vaultmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.main.ui.AppLockBaseFragment;
import ks.cm.antivirus.applock.protect.bookmark.SecretBoxBookmarksActivity;
import ks.cm.antivirus.applock.report.AppLockTabReport;
import ks.cm.antivirus.applock.ui.RuntimePermissionGuideActivity;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPrefs;

public class AppLockVaultFragment extends AppLockBaseFragment {
    /**
     * Copied from VaultConfig.isVaultVisible in onViewCreated; it decides the label, whether the
     * entry is restored and how openVault starts the vault.
     */
    private boolean isVaultActive = false;
    /**
     * Sent as extra_vault_source; stays 1 unless setVaultSource changes it before the vault opens.
     */
    private int vaultSource = 1;
    private View bookmarkView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.c1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.pj).setOnClickListener(clickListener);
        isVaultActive = VaultConfig.isVaultVisible();

        final View entryHolder = view.findViewById(R.id.pp);
        VaultController vaultController = VaultManager.getController();
        // Three cases: an enabled controller shows the entry; otherwise an active vault only wires
        // the click and keeps the layout's own visibility; otherwise the entry is hidden.
        if (vaultController != null && vaultController.isEnabled()) {
            entryHolder.setVisibility(View.VISIBLE);
            entryHolder.setOnClickListener(clickListener);
        } else if (isVaultActive) {
            entryHolder.setOnClickListener(clickListener);
        } else {
            entryHolder.setVisibility(View.GONE);
        }
        if (isVaultActive) {
            ((TextView) view.findViewById(R.id.pr)).setText(R.string.j2);
        }
        // Must run after the visibility decision above, because it acts only when that decision
        // left the entry not visible.
        restoreVaultEntry(view);

        view.findViewById(R.id.pn).setOnClickListener(clickListener);

        bookmarkView = view.findViewById(R.id.pl);
        // The hint view follows the stored preference; hideBookmarkHint clears both.
        bookmarkView.setVisibility(AppLockPrefs.getInstance().isPrivateBrowsingRedPointShown() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the permission guide started from the pp click. RESULT_OK keeps verification
        // and opens the vault, 101 keeps verification only, and any other result does nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ((AppLockActivity) getActivity()).setRemainVerify();
                openVault();
            } else if (resultCode == 101) {
                ((AppLockActivity) getActivity()).setRemainVerify();
            }
        }
    }

    private void restoreVaultEntry(View view) {
        final View entryHolder = view.findViewById(R.id.pp);
        // Re-shows the entry when the vault is not active and the entry is hidden, yet VaultPrefs
        // says the vault is set up. It sets the same label and click handler as an active vault.
        if (!isVaultActive && entryHolder.getVisibility() != View.VISIBLE && VaultPrefs.getInstance().isVaultSetUp()) {
            VaultLog.log("AppLock.ui", "Weird ! Add Vault menu entry back");
            ((TextView) view.findViewById(R.id.pr)).setText(R.string.j2);
            entryHolder.setVisibility(View.VISIBLE);
            entryHolder.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            switch (v.getId()) {
            case R.id.pj:
                hideBookmarkHint();
                onEntryHidden();
                new AppLockTabReport(5).report();
                break;
            case R.id.pp:
                // createIntentWhenNeeded returns null when no guide is needed; VaultReportFragment
                // is passed in to report the requests and results for the three permissions.
                Intent guideIntent = RuntimePermissionGuideActivity.createIntentWhenNeeded(
                        getActivity(),
                        AppLockVaultFragment.this.getActivity().getString(R.string.j2),
                        AppLockVaultFragment.this.getActivity().getString(R.string.a6),
                        R.layout.n,
                        VaultReportFragment.class,
                        null,
                        Pair.create(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                AppLockVaultFragment.this.getActivity().getString(R.string.n)
                        ),
                        Pair.create(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                AppLockVaultFragment.this.getActivity().getString(R.string.n)
                        ),
                        Pair.create(
                                Manifest.permission.READ_PHONE_STATE,
                                AppLockVaultFragment.this.getActivity().getString(R.string.yo)
                        )
                );
                // Without storage permission the guide comes first; its result opens the vault.
                if (guideIntent != null) {
                    startActivityForResult(guideIntent, 1);
                } else {
                    openVault();
                }
                // Report 6 is sent whichever path was taken.
                new AppLockTabReport(6).report();
                break;
            case R.id.pn:
                openBookmarks();
                new AppLockTabReport(7).report();
                break;
            }
            // Runs after every click, including unmatched ids, so repeated taps cannot start a
            // second activity. onResume() and startVaultDirectly turn the entries back on.
            setButtonsEnabled(false);
        }
    };

    /**
     * With isVaultActive set, the activity starts with no transition and the entries stay disabled
     * until onResume. Otherwise startVaultDirectly adds the transition and re-enables them at
     * once.
     */
    final void openVault() {
        Intent i = new Intent(getActivity(), VaultManager.getController().getVaultActivityClass());
        i.putExtra("extra_vault_source", vaultSource);
        if (isVaultActive) {
            ((SecuredActivity) getActivity()).startActivityWithoutCheck(i);
        } else {
            startVaultDirectly(i);
        }
    }

    private void startVaultDirectly(Intent intent) {
        VaultManager.getController();
        ((SecuredActivity) getActivity()).startActivityWithoutCheck(intent);
        getActivity().overridePendingTransition(R.anim.h, R.anim.d);
        setButtonsEnabled(true);
    }

    final void openBookmarks() {
        Intent i = new Intent(getActivity(), SecretBoxBookmarksActivity.class);
        ((SecuredActivity) getActivity()).startActivityWithoutCheck(i);
        getActivity().overridePendingTransition(R.anim.h, R.anim.d);
    }

    final void onEntryHidden() {
    }

    final void hideBookmarkHint() {
        // Touches the preference only while the hint is visible, so repeated clicks write nothing;
        // bookmarkView must already be set by onViewCreated.
        if (bookmarkView.getVisibility() == View.VISIBLE) {
            AppLockPrefs.getInstance().setPrivateBrowsingRedPointShown(false);
            bookmarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Requires the fragment's view, because getView() returns null outside the view's lifetime.
     */
    private void setButtonsEnabled(boolean enabled) {
        getView().findViewById(R.id.pj).setEnabled(enabled);
        getView().findViewById(R.id.pp).setEnabled(enabled);
        getView().findViewById(R.id.pn).setEnabled(enabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        setButtonsEnabled(true);
    }

    /**
     * Affects only vaults opened after the call, since openVault reads the field when it builds
     * the intent.
     */
    public void setVaultSource(int source) {
        vaultSource = source;
    }
}
