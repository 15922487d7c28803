package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/** Typefaces from font files in assets, each loaded once. */
public class FontManager {
    private static final HashMap<String, Typeface> CACHE = new HashMap<String, Typeface>();

    /** The asset font, or the default typeface when the asset cannot be loaded. */
    public static Typeface getTypeface(Context context, String assetFontPath) {
        synchronized (CACHE) {
            Typeface tf = CACHE.get(assetFontPath);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), assetFontPath);
                } catch (RuntimeException e) {
                    tf = Typeface.DEFAULT;
                }
                CACHE.put(assetFontPath, tf);
            }
            return tf;
        }
    }
}
