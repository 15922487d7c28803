package ks.cm.antivirus.defend.schedule;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ks.cm.antivirus.main.GlobalPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanSchedulerTest {

    @Test
    public void dailyScheduleSetsTheTimerAlarm() {
        GlobalPref.getInstance().putInt("scheduled_task_type", 1);
        ScanScheduler.getInstance().start();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals("com.example.scheduledtask.timer", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
