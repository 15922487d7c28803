package ks.cm.antivirus.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog recommending the Wi-Fi protection.
 */
public class WifiRecommendDialog extends Dialog {

    public WifiRecommendDialog(Context context) {
        super(context);
    }
}
