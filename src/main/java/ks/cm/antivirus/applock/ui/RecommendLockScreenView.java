/*
 * A LinearLayout that paints an optional fill and a large background drawable behind its children,
 * and animates a fade-in and a horizontal shake through a handler. The constructor places a square
 * background from the longer screen side and a card dimension, and onDraw applies those bounds and
 * the current alpha. Message 2 steps the alpha and message 3 steps shakingView through
 * shakeOffsets.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cmsecurity.notimanager.R;

import java.util.Arrays;
import java.util.HashSet;

/**
 * For App Lock
 * 
 */
public class RecommendLockScreenView extends LinearLayout {
    private final int cardSize;
    private int screenLong;
    private int screenShort;
    private int imageSize;
    private int imageX;
    private int imageY;
    private Rect imageBounds;
    private Drawable background = null;
    int alpha = 0;

    View shakingView;
    private Paint paint = null;

    private int scrollOffset = 0;

    Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Each step adds 15 and redraws every 10 ms; from 0 it takes 17 steps to reach
                    // 255 exactly, and the else branch clamps the value there.
                    if (alpha < 255) {
                        alpha += 15;
                        animHandler.sendEmptyMessageDelayed(2, 10);
                    } else {
                        alpha = 255;
                    }
                    invalidate();
                    break;

                case 3:
                    // setTranslationX needs API 11, so on older devices the message is ignored.
                    // Each step moves the view by shakeDistance times the next offset, for example
                    // 8 × -2.0 = -16 px.
                    if (shakingView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // After the eighth step the index equals shakeCount, so the view is put
                        // back at 0 and released, which ends the loop.
                        if (shakeIndex == shakeCount) {
                            shakingView.setTranslationX(0);
                            shakingView = null;
                        } else {
                            shakingView.setTranslationX((int) (shakeDistance * shakeOffsets[shakeIndex++]));
                            animHandler.sendEmptyMessageDelayed(3, 5);
                        }
                    }
                    break;
            }
        }

    };

    public RecommendLockScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        cardSize = (int) context.getResources().getDimension(R.dimen.cb);

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        if (height > width) {
            screenLong = height;
            screenShort = width;
        } else {
            screenLong = width;
            screenShort = height;
        }
        // Example: with screenLong 1920 and cardSize 300, margin = 28800/330 = 87, imageSize =
        // 2304, imageX = -87 and imageY = -(2304 - 1371 - 87) = -846, so the square overhangs the
        // top and left edges.
        int margin = (screenLong * 15) / (cardSize + 30);
        imageSize = (int) (screenLong * 1.2f);
        imageX = -margin;
        imageY = -(imageSize - screenLong * 5 / 7 - margin);
        imageBounds = new Rect(imageX, imageY, imageX + imageSize, imageY + imageSize);

        // Without this, a LinearLayout skips onDraw, and neither the fill nor the background would
        // be drawn.
        setWillNotDraw(false);
    }

    static int shakeCount = 8;
    int shakeIndex = 0;
    static float[] shakeOffsets = {
            0.25f, 0.75f, 1.0f, 0.0f, -1.5f, -2.0f, -1.0f, 1.0f
    };
    static int shakeDistance = 8;

    private static HashSet<String> blockedPackages = new HashSet<String>(Arrays.asList(

    "com.tencent.mm", "jp.naver.line.android"));

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paint != null) {
            canvas.drawPaint(paint);
        }
        // Bounds and alpha are reapplied on every draw under the view's own lock, so a changed
        // alpha from the fade handler appears on the next invalidate.
        synchronized (this) {
            if (background != null) {
                background.setBounds(imageBounds);
                background.setAlpha(alpha);
                background.draw(canvas);
            }
        }
    }

}
