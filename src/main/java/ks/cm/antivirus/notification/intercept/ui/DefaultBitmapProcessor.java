package ks.cm.antivirus.notification.intercept.ui;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, one horizontal and one vertical pass.
 */
class DefaultBitmapProcessor implements BitmapTransform {

    @Override
    public Bitmap transform(Bitmap original, float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int r = Math.max(1, (int) radius);
        int[] src = new int[w * h];
        int[] tmp = new int[w * h];
        original.getPixels(src, 0, w, 0, 0, w, h);
        blur(src, tmp, w, h, r, 1, w);
        blur(tmp, src, h, w, r, w, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(src, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within r along one axis (step), for every line. */
    private static void blur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
