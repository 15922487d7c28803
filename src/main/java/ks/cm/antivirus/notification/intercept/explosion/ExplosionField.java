/*
 * Transparent SurfaceView placed on top of other windows, whose surface is painted by a DrawThread
 * over a synchronized list of ParticleAnimators. surfaceCreated starts a new thread in the waiting
 * state with drawReady false. surfaceDestroyed stops that thread by clearing running and waking
 * it, then drops the reference.
 */
package ks.cm.antivirus.notification.intercept.explosion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alterel.security.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ExplosionField extends SurfaceView implements SurfaceHolder.Callback{
    
    /**
     * Shared with each DrawThread, which reads it on its own thread; the wrapper synchronizes
     * individual calls.
     */
    private List<ParticleAnimator> particles = Collections.synchronizedList(new ArrayList<ParticleAnimator>());
    private SurfaceHolder holder = null;
    
    private int[] offset = new int[2];
    private DrawThread drawThread = null;

    public ExplosionField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        drawThread = new DrawThread(holder, particles);
        drawThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
            }
        });
        super.setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Both entries hold the pixel size of 32dp, computed once at construction.
        Arrays.fill(offset, ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 32));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
         // A fresh thread is built on each surface creation because a Java Thread can be started
         // only once.
         drawThread = new DrawThread(holder, particles);
        // The thread then waits until wake is called, so nothing is drawn right after creation.
        drawThread.drawReady = false;
        drawThread.running = true;
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("roger_tag", "surface destroyed");
        if (drawThread != null) {
            drawThread.running = false;
            // wake releases the thread from its wait so it sees running false and returns.
            drawThread.wake();
            drawThread = null;
        }
    }
    
}
