package ks.cm.antivirus.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Polls a ConfirmCallback on the main thread. */
public class CallbackExecutor {
    private static final long DEFAULT_INTERVAL_MS = 500L;
    private static final long DEFAULT_TIMEOUT_MS = 120 * 1000L;

    public static void execute(ConfirmCallback callback) {
        poll(DEFAULT_INTERVAL_MS, DEFAULT_TIMEOUT_MS, callback);
    }

    /**
     * Every intervalMs: stops when the callback is canceled; calls onResult(true) and stops when it
     * is satisfied; calls onFinish and stops once timeoutMs have passed.
     */
    public static void poll(final long intervalMs, final long timeoutMs, final ConfirmCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long deadline = SystemClock.uptimeMillis() + timeoutMs;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback.isCanceled()) {
                    return;
                }
                if (callback.isSatisfied()) {
                    callback.onResult(true);
                    return;
                }
                if (SystemClock.uptimeMillis() >= deadline) {
                    callback.onFinish();
                    return;
                }
                handler.postDelayed(this, intervalMs);
            }
        }, intervalMs);
    }
}
