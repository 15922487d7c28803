package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.antitheft.AntiTheftServices;

/**
 * Anti-theft not set up: the action registers the device for the server's commands, then the mode
 * is read again.
 */
public class InactiveFragment extends StateFragment {
    @Override
    void onAction() {
        AntiTheftServices.getInstance().registerGcm();
        if (listener != null) {
            listener.onModeRefresh();
        }
    }
}
