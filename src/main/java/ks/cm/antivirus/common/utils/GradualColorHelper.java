package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Moves a screen's background colour pair gradually to the pair of its mode (1 safe, 2 danger),
 * calling the callback with (startColor, endColor) on each frame. Given a duration it works as a
 * timer instead, calling back (passedMs, durationMs) until the time is up.
 */
public class GradualColorHelper {
    private static final int FRAME_MS = 16;
    /** Colour pairs of the modes 0, 1 (safe) and 2 (danger). */
    private static final int[][] MODE_COLORS = {
            {0xFF1E88E5, 0xFF42A5F5},
            {0xFF1E88E5, 0xFF42A5F5},
            {0xFFE53935, 0xFFFF7043}};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProgressCallback mCallback;
    private ColorSpeed mSpeed = ColorSpeed.Normal;
    private int mStep = 1;
    private int mDurationMs = -1;
    private int mMode;
    private int[] mFrom;
    private int[] mCurrent;
    private long mStartTime;
    private boolean mRunning;

    public GradualColorHelper(Context context) {
        this(context, 1);
    }

    public GradualColorHelper(Context context, int mode) {
        mMode = mode;
        mCurrent = colorsOf(mode);
    }

    public void setCallback(ProgressCallback callback) {
        mCallback = callback;
    }

    public void setSpeed(ColorSpeed speed) {
        mSpeed = speed;
    }

    /** Frames between two calls of the callback. */
    public void setStep(int step) {
        mStep = Math.max(1, step);
    }

    /** Timer use: run for the given seconds, reporting (passedMs, durationMs). */
    public void setDuration(int seconds) {
        mDurationMs = seconds * 1000;
    }

    /** Moves to the colours of the mode at the set speed; while not started, only remembered. */
    public void setMode(int mode) {
        if (mode == mMode) {
            return;
        }
        mMode = mode;
        if (mRunning) {
            begin();
        } else {
            mCurrent = colorsOf(mode);
        }
    }

    public void start() {
        mRunning = true;
        begin();
    }

    private void begin() {
        mFrom = mCurrent;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mFrame);
        mFrame.run();
    }

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            int passed = (int) (SystemClock.uptimeMillis() - mStartTime);
            boolean done;
            if (mDurationMs >= 0) {
                done = passed >= mDurationMs;
                report(Math.min(passed, mDurationMs), mDurationMs);
            } else {
                int total = mSpeed.durationMs;
                float f = total <= 0 ? 1f : Math.min(1f, passed / (float) total);
                int[] to = colorsOf(mMode);
                mCurrent = new int[] {blend(mFrom[0], to[0], f), blend(mFrom[1], to[1], f)};
                done = f >= 1f;
                report(mCurrent[0], mCurrent[1]);
            }
            if (!done) {
                mHandler.postDelayed(this, FRAME_MS * mStep);
            }
        }
    };

    private void report(int a, int b) {
        if (mCallback != null) {
            mCallback.onProgress(a, b);
        }
    }

    private static int[] colorsOf(int mode) {
        return MODE_COLORS[mode >= 0 && mode < MODE_COLORS.length ? mode : 1];
    }

    private static int blend(int from, int to, float f) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            result |= (Math.round(a + (b - a) * f) & 0xFF) << shift;
        }
        return result;
    }
}
