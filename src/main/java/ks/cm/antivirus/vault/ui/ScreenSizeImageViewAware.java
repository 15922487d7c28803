/*
 * Supplies decode target sizes for an image loader wrapper around an ImageView. Each dimension
 * comes from the view itself, then from the view's private max-size field read by reflection. When
 * the result is zero or larger than 512 pixels, it falls back to a quarter of the screen
 * dimension. The screen size is read once, in the constructor, from the application's default
 * display.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ScreenSizeImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware {

    /**
     * Screen pixel sizes cached at construction and used only for the quarter-screen fallback.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public ScreenSizeImageViewAware(ImageView imageView, boolean useWidth, boolean useHeight) {
        // The parent gets a single flag, true if either dimension may be taken from the view; the
        // two separate flags are not kept.
        super(imageView, useWidth || useHeight);
        initScreenSize();
    }

    private void initScreenSize() {
        // Uses the application instance rather than the view's context, so the cached metrics are
        // those of the default display at construction time and later rotation does not update
        // them.
        WindowManager wm = (WindowManager) MobileDubaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** Width, falling back to the view's max width, then to a quarter of the screen width. */
    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = getMaxSizeFromField(imageView, "mMaxWidth"); // Check maxWidth parameter
            }
        }
        // Example: a measured width of 800 exceeds 512, so on a 1080-pixel-wide screen 270 is
        // returned; a width of 300 is returned as is.
        if (0 == width || width > 512) {
            return screenWidth/4;
        }
        return width;
    }

    /** Height, falling back to the view's max height, then to a quarter of the screen height. */
    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = getMaxSizeFromField(imageView, "mMaxHeight"); // Check maxHeight parameter
            }
        }
        // Same rule as width: on a 1920-pixel-high screen, a height of 0 or 600 yields 480.
        if (0 == height || height > 512) {
            return screenHeight/4;
        }
        return height;
    }

    /**
     * Reads a private int field of ImageView by name. It returns 0 when the field is absent or
     * inaccessible, when it is not positive, or when it is Integer.MAX_VALUE, which is treated as
     * no limit. Any exception is logged and swallowed.
     */
    private static int getMaxSizeFromField(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            com.nostra13.universalimageloader.utils.L.e(e);
        }
        return value;
    }
}
