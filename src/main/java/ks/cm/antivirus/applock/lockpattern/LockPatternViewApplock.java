package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.graphics.Color;

/**
 * The pattern view of the app lock screen: white dots and path over the lock screen background.
 */
public class LockPatternViewApplock extends LockPatternView {
    public LockPatternViewApplock(Context context) {
        super(context, null);
        setColors(Color.WHITE, Color.WHITE, Color.parseColor("#f96e79"));
    }
}
