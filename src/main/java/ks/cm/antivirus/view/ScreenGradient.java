package ks.cm.antivirus.view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Paints a screen background: a vertical gradient from a start to an end colour, moved by an
 * offset. Shared by ScanScreenView and ScanScreenLinearView.
 */
class ScreenGradient {
    int startColor;
    int endColor;
    float offsetX;
    float offsetY;
    boolean enabled;
    private final Paint paint = new Paint();

    void setColors(int start, int end) {
        startColor = start;
        endColor = end;
        enabled = true;
    }

    void draw(Canvas canvas, int width, int height) {
        if (!enabled) {
            return;
        }
        paint.setShader(new LinearGradient(offsetX, offsetY, offsetX, offsetY + height,
                startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
    }
}
