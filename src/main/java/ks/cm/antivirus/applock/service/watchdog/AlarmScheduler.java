/*
 * Arms a one-shot alarm, used below API 21, that starts DefendService with fixed command extras
 * five minutes after each call. The single PendingIntent field is the only handle kept for
 * cancelling it. WatchdogScheduler.scheduleCheck calls scheduleAlarm after each run, so each call
 * replaces the earlier alarm.
 */
package ks.cm.antivirus.applock.service.watchdog;

import android.app.PendingIntent;
import android.content.Intent;

import com.alterel.security.alarm.AlarmService;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AlarmScheduler extends WatchdogScheduler {

    private static final String logTag = AlarmScheduler.class.getSimpleName();
    private PendingIntent alarmIntent = null;

    @Override
    public void scheduleAlarm() {
        MobileDubaApplication app = MobileDubaApplication.getInstance();

        // Cancelling the earlier intent before building a new one means repeated calls replace the
        // pending alarm instead of stacking several.
        if (alarmIntent != null) {
            AlarmService.cancelAlarm(app, alarmIntent);
            alarmIntent = null;
        }

        Intent intent = new Intent(app, DefendService.class);
        intent.putExtra("command", 37);
        intent.putExtra("extra_srv_caller", 7);
        alarmIntent = PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmService.setAlarm(app, 1, System.currentTimeMillis() + 300000L, alarmIntent);
    }

    @Override
    public void cancel() {
        if (alarmIntent != null) {
            AlarmService.cancelAlarm(MobileDubaApplication.getInstance(), alarmIntent);
            alarmIntent = null;
        }
    }

    @Override
    protected long getIntervalMillis() {
        return 300*1000;
    }
}
