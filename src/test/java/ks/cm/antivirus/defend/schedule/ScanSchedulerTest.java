/*
 * Checks that turning on the scheduled scan switch in SettingMainActivity and then starting
 * ScanScheduler leaves an AlarmManager alarm. The alarm must be set in the future, and its
 * PendingIntent must carry the timer action.
 */
package ks.cm.antivirus.defend.schedule;

import android.app.AlarmManager;
import android.content.Context;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import ks.cm.antivirus.main.SettingMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanSchedulerTest {

    @Test
    public void theScheduledScanSwitchSetsTheTimerAlarm() {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        // The click turns the setting on before the scheduler starts.
        settings.findViewById(R.id.a51).performClick();
        ScanScheduler.getInstance().start();
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time must be later than now, so an alarm set for a time already passed fails
        // the test.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        // The PendingIntent's saved intent is read back to compare its action with the expected
        // timer action string.
        assertEquals("com.example.scheduledtask.timer", shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
