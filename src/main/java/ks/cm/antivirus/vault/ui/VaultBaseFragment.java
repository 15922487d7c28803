/*
 * Base class for the vault pages. It holds the title bar that is handed in from outside, and gives
 * subclasses key handlers that consume nothing (they return false) and an empty page-change hook
 * to override.
 */
package ks.cm.antivirus.vault.ui;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class VaultBaseFragment extends Fragment {
    protected VaultTitleLayout titleLayout;

    public void setTitleLayout(VaultTitleLayout titleLayout) {
        this.titleLayout = titleLayout;
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onPageChanged(int page) {
    }
}
