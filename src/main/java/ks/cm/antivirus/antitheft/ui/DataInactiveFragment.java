package ks.cm.antivirus.antitheft.ui;

import ks.cm.antivirus.antitheft.AntiTheftServices;

/**
 * Anti-theft set up: the action turns it off and goes back to the not-set-up screen.
 */
public class DataInactiveFragment extends StateFragment {
    @Override
    void onAction() {
        AntiTheftServices.getInstance().disable();
        if (fragmentListener != null) {
            fragmentListener.onFragmentSwitch(ProAntitheftMainActivity.Inactive);
        }
    }
}
