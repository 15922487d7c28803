package ks.cm.antivirus.scheduletask;

import java.util.HashMap;

/**
 * A job that ScheduleTaskManager creates by class name (public no-argument constructor) and runs
 * with the parameters it was scheduled with.
 */
public abstract class ScheduleTask implements Runnable {
    private HashMap<String, Object> params = new HashMap<String, Object>();
    private boolean retry;

    void setParams(HashMap<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    /** Called by the task at its end: done, or not done and to be run again later. */
    protected void finish(boolean done) {
        retry = !done;
    }

    boolean needsRetry() {
        return retry;
    }

    HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    public abstract void run();
}
