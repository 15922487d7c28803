package ks.cm.antivirus.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ContextUtils {
    /** Base protection works through device administration, which this device must offer. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_DEVICE_ADMIN);
    }
}
