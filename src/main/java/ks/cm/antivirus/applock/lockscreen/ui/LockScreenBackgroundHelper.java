package ks.cm.antivirus.applock.lockscreen.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import ks.cm.antivirus.applock.theme.AppLockBackground;

/**
 * Colours of the lock screen and the password pages: the default gradient, the colour picked
 * from an app's icon out of a fixed palette, and the custom background.
 */
public class LockScreenBackgroundHelper {
    private static final int START_COLOR = 0xFF2A9FDB;
    private static final int END_COLOR = 0xFF3C62AD;

    private static final int[] PALETTE = new int[]{
            0xFF357CD5, 0xFF26A69A, 0xFF43A047, 0xFFF9A825,
            0xFFEF6C00, 0xFFE53935, 0xFFD81B60, 0xFF7E57C2,
    };

    public static int getStartColor() {
        return START_COLOR;
    }

    public static int getEndColor() {
        return END_COLOR;
    }

    /**
     * Index in the palette of the colour nearest to the icon's average colour; 0 without an icon.
     */
    public static int getColorIndex(String pkg, Drawable icon) {
        Bitmap bitmap = toBitmap(icon);
        if (bitmap == null) {
            return 0;
        }
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int c = bitmap.getPixel(x, y);
                if (Color.alpha(c) > 128) {
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
            }
        }
        if (n == 0) {
            return 0;
        }
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < PALETTE.length; i++) {
            long dr = Color.red(PALETTE[i]) - r / n;
            long dg = Color.green(PALETTE[i]) - g / n;
            long db = Color.blue(PALETTE[i]) - b / n;
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    public static int getColor(int index) {
        return PALETTE[index];
    }

    public static int getAppColor(String pkg, Drawable icon) {
        return getColor(getColorIndex(pkg, icon));
    }

    /**
     * The given colour, half transparent.
     */
    public static int getSecondaryColor(int color) {
        return (color & 0x00FFFFFF) | 0x80000000;
    }

    /**
     * Whether the lock screen takes the custom background theme.
     */
    public static boolean createTheme(String pkg, Drawable icon) {
        return AppLockBackground.hasCustomBackground();
    }

    /**
     * The custom background picture, or null without one.
     */
    public static Bitmap getBackgroundBitmap() {
        if (!AppLockBackground.hasCustomBackground()) {
            return null;
        }
        return BitmapFactory.decodeFile(AppLockBackground.getBackgroundPath());
    }

    /**
     * A dark veil laid over the custom background, or null without one.
     */
    public static Bitmap getBackgroundMask() {
        if (!AppLockBackground.hasCustomBackground()) {
            return null;
        }
        Bitmap mask = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        mask.eraseColor(0x66000000);
        return mask;
    }

    private static Bitmap toBitmap(Drawable icon) {
        if (icon == null) {
            return null;
        }
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) icon).getBitmap(), 16, 16, false);
        }
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, 16, 16);
        icon.draw(canvas);
        return bitmap;
    }
}
