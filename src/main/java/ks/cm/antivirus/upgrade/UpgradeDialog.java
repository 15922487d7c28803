package ks.cm.antivirus.upgrade;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog offering a new version; pending while it waits to be shown.
 */
public class UpgradeDialog extends Dialog {

    private boolean pending;

    public UpgradeDialog(Context context) {
        super(context);
    }

    public boolean isPending() {
        return pending;
    }
}
