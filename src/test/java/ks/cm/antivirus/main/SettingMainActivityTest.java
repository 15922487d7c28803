/*
 * Checks the main settings screen: its language tip text, the o1 row switching auto update on and
 * the a5z row starting the about screen. It also covers the FLAG_START_FROM value 2, which makes
 * the screen forward once to ScanAdvanceSettingActivity and not forward again when it is
 * recreated.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    @Test
    public void opensWithItsTogglesAndRowsWired() {
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.v4),
                ((TextView) activity.findViewById(R.id.setting_language_tip)).getText().toString());

        // The click must leave auto update enabled in GlobalPref.
        activity.findViewById(R.id.o1).performClick();
        assertTrue(GlobalPref.getInstance().isAutoUpdateEnabled());

        activity.findViewById(R.id.a5z).performClick();
        // getNextStartedActivity removes the intent it returns from the activity's queue.
        assertEquals(AboutSoftwareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheHeuristicRecommendationItOpensTheScanSettings() {
        Intent intent = new Intent().putExtra(SettingMainActivity.FLAG_START_FROM, 2);
        SettingMainActivity activity = Robolectric.buildActivity(SettingMainActivity.class, intent).setup().get();
        assertEquals(ScanAdvanceSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatingItFromTheHeuristicRecommendationDoesNotOpenTheScanSettingsAgain() {
        Intent intent = new Intent().putExtra(SettingMainActivity.FLAG_START_FROM, 2);
        ActivityController<SettingMainActivity> controller =
                Robolectric.buildActivity(SettingMainActivity.class, intent).setup();
        // Taking the first forward off the queue here means that any intent found after recreate()
        // can only have come from the new instance.
        assertEquals(ScanAdvanceSettingActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // recreate() destroys the activity and builds a new one with the same intent, which still
        // carries FLAG_START_FROM 2. The null shows that the new instance starts nothing.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
