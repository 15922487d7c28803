/*
 * Detects the ROM by reading one system property through reflection on the hidden SystemProperties
 * class.
 */
package com.alterel.security.util;

import android.text.TextUtils;

public class MiuiCommonHelper {
    /** MIUI sets ro.miui.ui.version.name. */
    public static boolean isMiui() {
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            String v = (String) sp.getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty(v);
        } catch (Throwable t) {
            // Any reflection failure counts as not detected.
            return false;
        }
    }
}
