package ks.cm.antivirus.scheduletask;

import java.util.HashMap;

/**
 * A job that ScheduleTaskManager creates by class name (public no-argument constructor) and runs
 * with the parameters it was scheduled with.
 */
public abstract class ScheduleTask implements Runnable {
    private HashMap<String, Object> params = new HashMap<String, Object>();

    void setParams(HashMap<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    @Override
    public abstract void run();

    /** Ends the run; success tells whether the task did its work. */
    protected void finish(boolean success) {
        android.util.Log.d("ScheduleTask", getClass().getName() + " finished, success=" + success);
    }
}
