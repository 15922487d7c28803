/*
 * Background loop that repaints a SurfaceView's surface with every ParticleAnimator in a shared
 * list. Each pass waits on the holder's monitor until drawReady is true, locks the canvas, clears
 * it to transparent, lets each animator draw at the current progress, then posts the canvas. wake
 * sets drawReady and notifies the waiter; clearing running and then calling wake ends the loop.
 */
package ks.cm.antivirus.notification.intercept.explosion;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 扩散绘制。
 *
 */
class DrawThread extends Thread {
    private SurfaceHolder holder = null;
    /** 用于绘制循环的控制 */
    volatile boolean running = true;
    /** 用于绘制就绪的控制 */
    volatile boolean drawReady = true;
    private Canvas canvas = null;
    /** 待绘制的动画列表 */
    private List<ParticleAnimator> animators;
    /** 当前绘制进度 */
    private float progress;

    public DrawThread(SurfaceHolder holder,
            List<ParticleAnimator> animators) {
        this.holder = holder;
        this.animators = animators;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * 就绪唤醒
     */
    public void wake() {
        synchronized (holder) {
            holder.notifyAll();
            drawReady = true;
        }
    }

    @Override
    public void run() {
        while (running) {
            // 等待绘制就绪。
            boolean lockAttempted = false;
            try {
                synchronized (holder) {
                    while (!drawReady) {
                        // The loop re-checks drawReady, so a spurious wake-up goes back to
                        // waiting.
                        holder.wait();
                    }
                }
                // Checked after waking, so a stop requested through running = false plus wake
                // exits without locking the canvas.
                if (!running) {
                    return;
                }
                lockAttempted = true;
                canvas = holder.lockCanvas(null);
                if (canvas == null) {
                    // 如果Native层获取失败，这里也是null
                    // Do not perform drawing as canvas is null
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                for (int i = 0; i < animators.size(); i++) {
                    // 绘制帧变化
                    animators.get(i).drawParticles(canvas, getProgress());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Posting only after a lock was attempted pairs each unlock with a lockCanvas
                // call; a null canvas means nothing was locked.
                if (canvas != null && lockAttempted) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
