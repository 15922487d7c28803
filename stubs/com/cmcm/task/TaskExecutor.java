// Stand-in for the maker's task executor: runs each task on a background thread, then tells the
// callback whether it finished, threw, or was interrupted.
package com.cmcm.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final TaskExecutor sInstance = new TaskExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static TaskExecutor getInstance() {
        return sInstance;
    }

    public void execute(final Runnable task, final TaskCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (callback != null) {
                    if (Thread.currentThread().isInterrupted()) {
                        callback.onCancel();
                    } else {
                        callback.onSuccess();
                    }
                }
            }
        });
    }
}
