package ks.cm.antivirus.scheduletask;

import java.util.HashMap;

/**
 * A job that ScheduleTaskManager creates by class name (public no-argument constructor) and runs
 * with the parameters it was scheduled with.
 */
public abstract class ScheduleTask implements Runnable {
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private boolean failed;

    void setParams(HashMap<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    /** Called by the task at its end with its outcome. */
    protected void finish(boolean success) {
        failed = !success;
    }

    boolean hasFailed() {
        return failed;
    }

    @Override
    public abstract void run();
}
