/*
 * Runs scan actions 0, 1 and 2 one at a time on a lazily started handler thread. When action 1
 * meets low battery, or the decider returns 2, it starts a SystemEventReceiver with itself as
 * listener and records the time. Later connectivity or user-present events repost action 1 if the
 * schedule period of that time has not passed. Three stored timestamps feed getLatestTime for
 * UpdateCheckThread.
 */
package ks.cm.antivirus.defend.schedule;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import ks.cm.antivirus.defend.receiver.ScanStateListener;
import ks.cm.antivirus.defend.receiver.SystemEventReceiver;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.utils.BatteryUtils;

class ScanTaskManager implements ScanCallback, ScanStateListener {
    
    private static ScanTaskManager instance = null;
    
    private HandlerThread scanThread = null;
    private Handler scanHandler = null;
    
    /** scan decision maker */
    private ScanDecider decider = null;
    
    private long timeStampA = 0;
    private long timeStampB = 0;
    private long lastRunTime = 0;
    private long timeStampC = 0;
    
    private SystemEventReceiver worker = null;
    
    private ScanTaskManager() {
        timeStampA = GlobalPref.getInstance().getLastAutoUpdateTime();
        timeStampB = GlobalPref.getInstance().getLastScheduledTaskTime();
        timeStampC = GlobalPref.getInstance().getLastDsTriggerScanTime();
    }
    
    static synchronized ScanTaskManager getInstance() {
        if (instance == null) {
            instance = new ScanTaskManager();
        }
        
        return instance;
    }
    
    public long getLatestTime() {
        return Math.max(Math.max(timeStampA, timeStampB), timeStampC);
    }
    
    /** post actions to be handled by a internal thread */
    synchronized boolean postTask(final byte action, final long delay, final boolean checkSchedule) {
        // Rejects anything but 0, 1 and 2, returning false, before any thread is created.
        if (!isValidAction(action)) {
            return false;
        }
        
        // The looper thread is created on the first valid post, and every later task runs serially
        // on it.
        if (scanThread == null) {
            scanThread = new HandlerThread("ScheduledTaskScanManager:looper");
            scanThread.start();
            scanHandler = new Handler(scanThread.getLooper());
        }
        
        if (null == scanHandler) {
            return false;
        }
        
        // A fresh action 1 clears lastRunTime, so runIfDue does not repost until a worker start
        // records a new time.
        if (1 == action) {
            lastRunTime = 0L;
        }
        
        // delay is in milliseconds, and runTask executes on the scan thread rather than the
        // caller's thread.
        scanHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTask(action, checkSchedule);
            }
        }, delay);
        
        return true;
    }
    
    /** decides whether to start the worker for the given action */
    final void runTask(final byte action, final boolean checkSchedule) {
        // Checked again here because saved times may have appeared during the delay.
        if (checkSchedule && ScheduleTimes.hasSavedTimes()) {
            return;
        }
        
        // Low battery defers action 1: starting the worker records lastRunTime, so runIfDue can
        // retry later.
        if (1 == action && !isBatteryOk()) {
            startWorker();
            return;
        }
        
        if (null == decider) {
            decider = new ScanDecider();
        }
        
        int task = decider.decide(action, this);
        // Only result 2 for action 1 starts the worker.
        if (2 == task && 1 == action) {
            startWorker();
        }
    }
    
    private boolean isValidAction(byte action) {
        return action == 0
                || action == 1
                || action == 2;
    }

    /**
     * Of the listener callbacks, only connectivity changes and user presence do anything.
     */
    @Override
    public void setHandler(Handler handler) {
    }

    @Override
    public void onConnectivityChanged() {
        runIfDue();
    }

    public void onNetworkNotAvailable() {
    }

    public void onIdle() {
    }

    @Override
    public void onUserPresent() {
        runIfDue();
    }

    public void onBusy() {
    }

    public void onSyncStart() {
    }

    public void onBatteryOk() {
    }

    public void onRegularTimer() {
    }

    public void onStateListenerStart() {
    }

    public void onStateListenerStop() {
    }

    @Override
    public void onBatteryLow() {
    }

    /**
     * The receiver is created and registered once, and later calls only refresh lastRunTime.
     */
    private synchronized void startWorker() {
        if (null == worker) {
            worker = new SystemEventReceiver(true, this, "ScheduledTaskScanManager");
            worker.register();
        }

        lastRunTime = System.currentTimeMillis();
    }
    
    private void runIfDue() {
        // Needs a time recorded by startWorker and an OK battery.
        if (lastRunTime <= 0L || !isBatteryOk()) {
            return;
        }
        
        long now = System.currentTimeMillis();
        boolean simple = false;
        long delta = now - lastRunTime;
        
        // A retry happens when now is in the same day, week or month as lastRunTime and no more
        // than 8 h, 4 days or 7 days later. Example, daily: a worker started at 09:00 with the
        // user present at 14:00 gives 5 h, so action 1 is reposted; at 18:00 the gap is 9 h and it
        // is not.
        switch (ScheduleTimes.getScheduleType()) {
            case 1:
                simple = ScheduleTimes.isSameDay(now, lastRunTime);
                if (simple && (delta > 8*3600*1000L)) {
                    simple = false;
                }
                break;
            case 2:
                simple = ScheduleTimes.isSameWeek(now, lastRunTime);
                if (simple && (delta > 4*24*3600*1000L)) {
                    simple = false;
                }
                break;
            case 3:
                simple = ScheduleTimes.isSameMonth(now, lastRunTime);
                if (simple && (delta > 7*24*3600*1000L)) {
                    simple = false;
                }
                break;
            default:
                simple = false;
                break;
        }

        // Cleared before posting, so each worker start allows at most one retry from here.
        lastRunTime = 0L;
        if (simple) {
            postTask((byte)1, 10*1000L, false);
        }
    }
    
    private boolean isBatteryOk() {
        int level = BatteryUtils.getBatteryLevel();
        // Level 0 counts as OK, like 30 and above, while 29 does not.
        return level == 0 || level >= 30;
    }
}
