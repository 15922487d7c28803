package com.alterel.security.util;

import android.content.Context;
import android.text.TextUtils;

public class ColorUtils {
    /** Colour resource of the screens' theme (title bars and backgrounds). */
    public static int getThemeColorResId() {
        return com.alterel.security.commonlib.R.color.common_theme_color;
    }

    /** Wraps text in an HTML font tag of the colour given as hex RRGGBB. */
    public static String colorText(String text, String hexColor) {
        return "<font color=\"#" + hexColor + "\">" + text + "</font>";
    }

    public static String colorText(Context context, String text, int colorRes) {
        String hex = String.format("%06X", 0xFFFFFF & context.getResources().getColor(colorRes));
        return colorText(text, hex);
    }

    /** Colours each occurrence of part inside content. */
    public static String colorPart(String content, String part, String hexColor) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(part)) {
            return content;
        }
        return content.replace(part, colorText(part, hexColor));
    }
}
