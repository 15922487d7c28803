package ks.cm.antivirus.adware.result;

import android.text.TextUtils;

/**
 * Adware found in an app: the number of ad modules named and the library's description.
 */
public class AdwareResult {
    public int adCount = 0;
    public String description = "";

    public boolean isRisky() {
        return adCount > 0 || !TextUtils.isEmpty(description);
    }
}
