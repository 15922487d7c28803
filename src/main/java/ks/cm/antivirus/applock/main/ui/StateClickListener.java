/*
 * Click handler for the permission banner hl and the extra tip text a64.
 */
package ks.cm.antivirus.applock.main.ui;

import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.ui.AccessibilityGuide;
import ks.cm.antivirus.applock.util.AppLockReporter;

class StateClickListener implements View.OnClickListener {
    private final AppLockMainFragment host;

    StateClickListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The banner's action follows permissionState as last set by updateBanner().
            // PERMISSION_STATE_NULL matches no branch, so a tap does nothing.
            case R.id.hl:
                if (host.permissionState ==
                        AppLockMainFragment.PERMISSION_STATE_ACCESSIBILITY_NOT_ENABLE) {
                    AppLockReporter.reportAppLock(1,
                            22, 1);
                    new AccessibilityGuide(host.getActivity())
                        .show(true);
                } else if (AppLockMainFragment.PERMISSION_STATE_READ_PHONE_STATE ==
                        host.permissionState) {
                    // Byte 2 marks the request as coming from the banner.
                    host.reportPhonePermission((byte) 2);
                } else if (AppLockMainFragment.PERMISSION_STATE_DRAW_OVERLAY_NOT_ENABLE ==
                        host.permissionState) {
                    host.openFloatingGuide();
                } else if (AppLockMainFragment.PERMISSION_STATE_LOCK_LIST_GUIDE ==
                        host.permissionState) {
                        host.openFirstPage();
                }
                break;
            case R.id.a64:
                host.hideTipText();
                break;
        }
    }
}
