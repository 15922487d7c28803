package ks.cm.antivirus.ui;

import android.content.Context;

import ks.cm.antivirus.common.ui.CommonDialog;

/**
 * CommonDialog holding a list as its content.
 */
public class ListDialog extends CommonDialog {

    public ListDialog(Context context) {
        super(context);
    }
}
