package ks.cm.antivirus.scheduletask;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs named ScheduleTask classes after their delay, one at a time, on its own thread.
 */
public class ScheduleTaskManager {
    private static final String TAG = "ScheduleTaskManager";
    private static final ScheduleTaskManager INSTANCE = new ScheduleTaskManager();

    private ScheduledExecutorService executor;

    public static ScheduleTaskManager getInstance() {
        return INSTANCE;
    }

    /** Starts the worker thread; scheduling also starts it. */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * Creates taskClassName (a ScheduleTask), gives it params and runs it after delayMs. A class
     * that cannot be created is logged and skipped.
     */
    public void schedule(final String taskClassName, final HashMap<String, Object> params, long delayMs) {
        start();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    ScheduleTask task = (ScheduleTask) Class.forName(taskClassName).newInstance();
                    task.setParams(params);
                    task.run();
                    if (task.hasFailed()) {
                        Log.w(TAG, "task " + taskClassName + " finished with a failure");
                    }
                } catch (Exception e) {
                    Log.w(TAG, "task " + taskClassName + " failed", e);
                }
            }
        }, Math.max(0L, delayMs), TimeUnit.MILLISECONDS);
    }
}
