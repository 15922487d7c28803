package ks.cm.antivirus.common.utils;

import android.os.Build;

import java.util.Locale;

/** Device facts checked once at start. */
public class CompatUtils {
    private static final String MANUFACTURER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);

    /** Motorola builds: usage-access toggle drawn in that vendor's style. */
    public static final boolean b = MANUFACTURER.contains("motorola");

    /** Devices whose downloads UI runs in com.android.documentsui already on API 19. */
    public static final boolean isDocumentsUiDevice = MANUFACTURER.contains("google") || MANUFACTURER.contains("lge");
}
