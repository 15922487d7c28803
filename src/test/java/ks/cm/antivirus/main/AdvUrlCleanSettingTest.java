/*
 * Clicks two rows of the URL-clean settings screen and checks that each click writes its
 * GlobalPref flag. A fresh instance of the screen must then show those flags as checked toggles. A
 * second click on a row switches its flag back off.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ToggleButton;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application instead of the app's own, so none of the app's start-up code
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvUrlCleanSettingTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * their listeners are attached.
     */
    private static AdvUrlCleanSettingActivity open() {
        return Robolectric.buildActivity(AdvUrlCleanSettingActivity.class).setup().get();
    }

    @Test
    public void rowClicksAreStoredAndShownOnTheNextVisit() {
        AdvUrlCleanSettingActivity first = open();
        // The clicks go to the rows r7 and rl, not to their toggles, so a row click must reach the
        // stored setting.
        first.findViewById(R.id.r7).performClick();
        first.findViewById(R.id.rl).performClick();
        assertTrue(GlobalPref.getInstance().isFinancialUrlClean());
        assertTrue(GlobalPref.getInstance().isClipboardCleanSetting());
        first.finish();

        // The new instance can only know the flags from GlobalPref, so this checks that the screen
        // reads them back when it is built; r5 was never clicked and stays off.
        AdvUrlCleanSettingActivity second = open();
        assertTrue(((ToggleButton) second.findViewById(R.id.r8)).isChecked());
        assertTrue(((ToggleButton) second.findViewById(R.id.ro)).isChecked());
        assertFalse(((ToggleButton) second.findViewById(R.id.r5)).isChecked());

        // Clicking the same row again must switch the financial URL setting off, so the row
        // toggles and does not only set.
        second.findViewById(R.id.r7).performClick();
        assertFalse(GlobalPref.getInstance().isFinancialUrlClean());
    }
}
