/*
 * Layout params that carry a fixed width and height in separate final fields, while the base width
 * and height stay 0.
 */
package ks.cm.antivirus.common.ui;

import android.view.ViewGroup;

public class SizedLayoutParams extends ViewGroup.LayoutParams {
    public final int fixedWidth;
    public final int fixedHeight;

    public SizedLayoutParams(int width, int height) {
        super(0, 0);
        fixedWidth = width;
        fixedHeight = height;
    }
}
