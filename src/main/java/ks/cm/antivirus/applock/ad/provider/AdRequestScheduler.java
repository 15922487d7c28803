/*
 * Drives periodic ad fill requests with a one-shot alarm that re-arms itself. beginSchedule sets
 * the first alarm and registers this receiver for the schedule action. Each delivery sets the next
 * alarm before anything else. Then, if ads are allowed, regular requests are on and the hour is
 * outside the disabled range, it prepares ad fill and requests it. The alarm time is the next full
 * hour plus a per-device delay that is computed once and reused.
 */
package ks.cm.antivirus.applock.ad.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alterel.security.CmsBaseReceiver;
import com.alterel.security.alarm.AlarmService;

import java.util.Calendar;

import ks.cm.antivirus.adfill.prepare.AdFillPreparer;
import ks.cm.antivirus.applock.ad.fbcheck.FacebookChecker;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AdRequestScheduler extends CmsBaseReceiver {
    private static final String TAG = "AdRequestScheduler";
    private boolean mBeginSchedule = false;
    /**
     * Shared by all instances and replaced by each new alarm, so cancelLastAlarm only reaches the
     * latest one.
     */
    private static PendingIntent sLastPendingIntent = null;
    private static boolean sIsLockAppInEnableList = true;

    private static final String SCHEDULE_OPERATION = "com.alterel.security.applock.ad.schedule";
    private static int sUUIDVal = -1;

    /**
     * Cached delay in milliseconds; a value of zero or less is recomputed on the next call.
     */
    private static int sRandomTime = -1;

    public void beginSchedule() {
        Context context = MobileDubaApplication.getInstance();
        // mBeginSchedule stops a second registration of the same receiver; it is set even if
        // registration throws.
        if (context != null && !mBeginSchedule) {
            AdRequestScheduler.setupNextFullHourAlarm(context);
            try {
                IntentFilter filter = new IntentFilter(SCHEDULE_OPERATION);
                context.registerReceiver(this, filter);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mBeginSchedule = true;
        }
    }

    public void endSchedule() {
        Context context = MobileDubaApplication.getInstance();
        if (context != null && mBeginSchedule) {
            try {
                // Only unregisters; an alarm that is already set is not cancelled here.
                context.unregisterReceiver(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mBeginSchedule = false;
        }
    }

    static void cancelLastAlarm(Context context) {
        if (context != null && sLastPendingIntent != null) {
            try {
                AlarmService.cancelAlarm(context, sLastPendingIntent);
            } catch (Exception e) {
            }
        }
    }

    static long getNextFullHour() {
        long currTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Rounds up on epoch milliseconds. At 10:20:00 the remainder is 20 minutes, so 40 minutes
        // are added to reach 11:00; exactly on the hour, a full hour is added. The boundary is a
        // UTC hour, which lines up with local hours only for whole-hour zone offsets.
        long nextFullHourTimeMillis = currTimeMillis + (60 * 60 * 1000 - (currTimeMillis % (60 * 60 * 1000)));

        return nextFullHourTimeMillis;
    }

    /**
     * Aligns to the native ad cache interval, capped at one hour.
     * 
     * @return Next time point for ad fill alarm
     */
    static long getNextQuaerter() {
        long interval = 60 * 60 * 1000;
        // A cache time of 15 minutes gives a 900,000 ms interval; anything above 60 is held at one
        // hour. The cache time must be positive, since a zero interval makes the modulo below
        // divide by zero.
        long cacheTime = 60 * 1000 * AdConfig.getNativeCacheTime();

        if (cacheTime <= interval) {
            interval = cacheTime;
        }

        long currTimeMillis = Calendar.getInstance().getTimeInMillis();
        long nextFullHourTimeMillis = currTimeMillis + (interval - (currTimeMillis % (interval)));

        return nextFullHourTimeMillis;
    }

    static void setupNextFullHourAlarmForHighECPM(Context context) {
        if (context != null) {
            long nextFullHourTimeMillis = getNextFullHour();
            boolean isMopubNativeAllowed = AdConfig.isMopubNativeAllowed();
            boolean isFacebookAllowed = FacebookChecker.isFacebookEnabled();

            isMopubNativeAllowed = isMopubNativeAllowed || isFacebookAllowed;

            boolean isFacebookInstalled = FacebookChecker.isFacebookInstalled(context);
            if (isFacebookInstalled || isMopubNativeAllowed) {
                // Twice the per-device delay, so this alarm lands later past the hour than the
                // regular one.
                nextFullHourTimeMillis += genRandomDelay() * 2;
            } else if (isMopubNativeAllowed) {
                nextFullHourTimeMillis += getNextQuaerter();
            }

            PendingIntent p = PendingIntent.getBroadcast(context, 0, new Intent(SCHEDULE_OPERATION),
                    PendingIntent.FLAG_ONE_SHOT);
            sLastPendingIntent = p;
            try {
                AlarmService.setAlarm(context, AlarmManager.RTC, nextFullHourTimeMillis, p);
            } catch (Throwable t) {
            }
        }
    }

    static void setupNextFullHourAlarm(Context context) {
        if (context != null) {
            long nextFullHourTimeMillis = getNextFullHour();

            boolean isMopubNativeAllowed = AdConfig.isMopubNativeAllowed();
            boolean isFacebookAllowed = FacebookChecker.isFacebookEnabled();

            isMopubNativeAllowed = isMopubNativeAllowed || isFacebookAllowed;

            boolean isFacebookInstalled = FacebookChecker.isFacebookInstalled(context);

            // When the package is installed or native ads are allowed, the alarm moves past the
            // hour by this device's delay; otherwise it fires on the hour.
            if (isFacebookInstalled || isMopubNativeAllowed) {
                nextFullHourTimeMillis += genRandomDelay();
            } else if (isMopubNativeAllowed) {
                nextFullHourTimeMillis += getNextQuaerter();
            }

            // FLAG_ONE_SHOT lets the pending intent fire once, which is why each delivery sets a
            // new alarm.
            PendingIntent p = PendingIntent.getBroadcast(context, 0, new Intent(SCHEDULE_OPERATION),
                    PendingIntent.FLAG_ONE_SHOT);
            sLastPendingIntent = p;
            try {
                AlarmService.setAlarm(context, AlarmManager.RTC, nextFullHourTimeMillis, p);
            } catch (Throwable t) {
            }
        }
    }

    static void updateRequestNeedFlag() {
        sIsLockAppInEnableList = true;
    }

    static boolean isRequestNeeded() {
        return sIsLockAppInEnableList;
    }

    public static void cancelLastTimer(Context context) {
        cancelLastAlarm(context);
    }

    /**
     * Re-arms the alarm first, then requests ad fill and drops any exception from that request.
     */
    public static void enableNextTimer(Context context, boolean bypass) {
        setupNextFullHourAlarm(context);
        try {
            requestFillAd(bypass);
        } catch (Exception e) {
        }
    }

    private int[] getDisableInterval() {
        // Defaults are 0 and 6; comma entries overwrite the slots in order, and entries past the
        // second are ignored. The index advances before parsing, so an unparsable entry keeps that
        // slot's default: "22" gives {22, 6} and "x,8" gives {0, 8}.
        int[] times = {
                0, 6
        };
        String s = AdConfig.getDisableInterval();
        if (!TextUtils.isEmpty(s)) {
            String[] ts = s.split(",");
            int k = 0;
            for (String t : ts) {
                if (k >= times.length) {
                    break;
                }

                try {
                    times[k++] = Integer.parseInt(t);
                } catch (Exception e) {
                }
            }
        }
        return times;
    }

    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        // Re-arms first so the chain goes on even when this delivery returns early below.
        setupNextFullHourAlarm(context);

        if (AdConfig.isAdAllowed() && AdConfig.isRegularFbRequestEnabled()) {
            // check current time is not in the disabled interval
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int[] disableInterval = getDisableInterval();
            // Both ends are inclusive, so the default 0,6 skips 00:00 through 06:59 local time.
            // The range does not wrap past midnight: a start after the end, such as 22,2, skips no
            // hour.
            if (disableInterval.length >= 2 && hour >= disableInterval[0] && hour <= disableInterval[1]) {
                return;
            }

            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }

                if (action.equalsIgnoreCase(SCHEDULE_OPERATION)) {
                    AdFillPreparer.prepare();
                    requestFillAd(false);
                }
            }
        }
    }

    private static long genRandomDelay() {
        if (sRandomTime > 0) {
            return sRandomTime;
        } else {
            if (sUUIDVal < 0) {
                sUUIDVal = ActivityStarter.getUuidValue(MobileDubaApplication.getInstance());
            }

            // A negative UUID value falls back to slot 0.
            if (sUUIDVal < 0) {
                sUUIDVal = 0;
            }

            // Picked in seconds within this device's slot, then converted to milliseconds
            int baseTime = sUUIDVal * 225;
            int secondBaseTime = (sUUIDVal + 1) * 225;

            // Example: a UUID value of 3 gives a slot starting at 675 seconds; the random part
            // adds 0 to 224, giving 675 to 899 seconds, stored as 675,000 to 899,000 ms.
            sRandomTime = (int) (Math.random() * 225) + baseTime;

            if (sRandomTime > secondBaseTime) {
                sRandomTime = secondBaseTime;
            }

            sRandomTime *= 1000;

            return sRandomTime;
        }
    }

    private static void requestFillAd(boolean bypass) {
        // The need flag is always set to true just before it is checked.
        updateRequestNeedFlag();

        if (!isRequestNeeded()) {
            return;
        }
    }
}
