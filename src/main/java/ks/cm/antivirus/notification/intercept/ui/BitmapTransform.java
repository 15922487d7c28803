/*
 * Contract for producing a transformed bitmap from an original and a dim amount.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.graphics.Bitmap;

/**
 * Bitmap 转换器
 *
 */
interface BitmapTransform {
    public Bitmap transform(Bitmap original, float dimAmount);
}
