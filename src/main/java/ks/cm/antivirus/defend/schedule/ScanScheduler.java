/*
 * Keeps one scan alarm armed for the next daily, weekly or monthly slot. start() arms a one-shot
 * RTC alarm, and the receiver re-arms it each time it fires. The scan hour comes from the
 * install's group index, and a random delay of under an hour is added to every trigger. schedule()
 * and triggerScan() post actions 2 and 0 directly to ScanTaskManager.
 */
package ks.cm.antivirus.defend.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alterel.security.alarm.AlarmService;

import java.math.BigDecimal;
import java.util.Random;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Schedules the alarm that triggers the scheduled scan task.
 */
public class ScanScheduler {
    private static ScanScheduler sInstance = null;
    private final String timerAction = "com.example.scheduledtask.timer";
    private IntentFilter intentFilter = null;
    private PendingIntent pendingIntent = null;
    private int weekDay = 1;
    private int monthDay = 1;
    /**
     * Set once in the constructor to a value in [0, 3600000) ms, so one instance always adds the
     * same offset.
     */
    private final long randomDelay;
    /**
     * The alarm is one-shot, so after posting action 1 with no delay the receiver arms the next
     * slot. When the config switch disables scheduled scans, nothing is posted and no new alarm is
     * set, which ends the chain until start() runs again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.example.scheduledtask.timer".equals(intent.getAction())
                    && !isScheduleScanDisabled()) {
            	ScanTaskManager.getInstance().postTask((byte)1, 0, false);
                scheduleAlarm();
            }
        }
    };
    
    private int hour;
    
    private ScanScheduler () {
        // Example: group index 8 gives 11.5, which ROUND_HALF_UP turns into hour 12. An hour
        // outside 0–23 makes the ScheduleTimes calculators return 0, so no alarm is set.
        double d = 1.4375 * ActivityStarter.getGroupIndex(MobileDubaApplication.getInstance());
        try {
            hour = new BigDecimal(d).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        } catch(ArithmeticException e) {
        }
        
        randomDelay = (long) (new Random().nextDouble() * 3600 * 1000);
    }
    
    public static synchronized ScanScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new ScanScheduler();
        }
        return sInstance;
    }
    
    /**
     * Posts action 2 after from ms. When scan is true, the post is skipped if saved times exist,
     * and runTask checks the flag again when the task runs.
     */
    public void schedule(long from, boolean scan) {
    	if (!scan || !ScheduleTimes.hasSavedTimes()) {
    		ScanTaskManager.getInstance().postTask((byte)2, from, scan);
    	}
    }
    
    /** trigger a scan operation */
    void triggerScan() {
    	ScanTaskManager.getInstance().postTask((byte)0, 0, false);
    }
    
    public void start() {
    	scheduleAlarm();
    }
    
    public void stop() {
    	cancelAlarm();
    }
    
    private long computeNextTrigger() {
    	long next = 0;
        // A type other than 1, 2 or 3 leaves next at 0, which means no alarm is set.
        switch (ScheduleTimes.getScheduleType()) {
            case 1:
                next = ScheduleTimes.getNextDailyTime(hour);
                break;
            case 2:
                next = ScheduleTimes.getNextWeeklyTime(weekDay, hour);
                break;
            case 3:
                next = ScheduleTimes.getNextMonthlyTime(monthDay, hour);
                break;
        }
        
        if (0 != next) {
            next += randomDelay;
        }
        return next;
    }
    
    /**
     * Returns true only when an alarm was set. The receiver is registered first so the broadcast
     * has a listener, and the old pending intent is cancelled so this instance keeps at most one
     * alarm.
     */
    final synchronized boolean scheduleAlarm() {
        boolean scheduleResult = false;

        Context mContext = MobileDubaApplication.getInstance().getApplicationContext();
        if (mContext == null || AlarmService.getAlarmManager(mContext) == null) {
            return scheduleResult;
        }

        registerReceiver(mContext);
        cancelAlarm();

        long next = computeNextTrigger();
        if (0L != next) {
            Intent intent = new Intent();
            intent.setAction(timerAction);
            pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
            AlarmService.setAlarm(mContext, AlarmManager.RTC, next, pendingIntent);
            scheduleResult = true;
        }
        return scheduleResult;
    }

    private synchronized boolean cancelAlarm() {
        boolean cancelled = false;
        if (null == pendingIntent) {
            return cancelled;
        }

        Context context = MobileDubaApplication.getInstance();
        AlarmService.cancelAlarm(context, pendingIntent);
        cancelled = true;
        pendingIntent = null;
        return cancelled;
    }
    
    private boolean registerReceiver(Context mContext) {
        boolean istrue = false;
        if (mContext == null) {
            return istrue;
        }

        // A null intentFilter marks the receiver as unregistered, so it is registered at most once
        // per instance.
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(timerAction);
            mContext.registerReceiver(receiver, intentFilter);
        }

        return istrue = true;
    }
    
    final boolean isScheduleScanDisabled() {
        return AppConfig.getBoolean("scan", "disable_schedule_scan", false);
    }
}
