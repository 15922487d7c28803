/*
 * Base of the anti-theft mode fragments: it inflates the shared layout, sends the action button to
 * the subclass's onAction, and redraws the two checkboxes and the account text on every resume and
 * every state change. The checkboxes read the inherited deviceAdminActive and smsActive flags.
 */
package ks.cm.antivirus.antitheft.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.main.GlobalPref;

/**
 * The anti-theft screen's content: whether device admin and SMS commands are active, the account,
 * and the one action of the mode.
 */
abstract class StateFragment extends BaseAntitheftFragment {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.antitheft_fragment, container, false);
        root.findViewById(R.id.antitheft_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    @Override
    public void changeState(int state) {
        // Runs after the parent's changeState, so the screen shows whatever flags that call
        // leaves.
        super.changeState(state);
        showState();
    }

    private void showState() {
        // A state change can arrive before onCreateView has inflated the layout; onResume redraws
        // once the layout exists.
        if (root == null) {
            return;
        }
        ((CheckBox) root.findViewById(R.id.antitheft_admin)).setChecked(deviceAdminActive);
        ((CheckBox) root.findViewById(R.id.antitheft_sms)).setChecked(smsActive);
        ((TextView) root.findViewById(R.id.antitheft_account)).setText(GlobalPref.getInstance().getAntitheftAccount());
    }

    abstract void onAction();
}
