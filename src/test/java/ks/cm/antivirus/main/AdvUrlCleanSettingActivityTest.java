package ks.cm.antivirus.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until the app's own Application is in the build
public class AdvUrlCleanSettingActivityTest {

    @Test
    public void aToggledSwitchIsKept() {
        GlobalPref.getInstance().setClipboardCleanSetting(false);
        AdvUrlCleanSettingActivity activity = Robolectric.buildActivity(AdvUrlCleanSettingActivity.class).setup().get();
        activity.findViewById(R.id.rl).performClick();
        assertTrue(GlobalPref.getInstance().isClipboardCleanSetting());

        AdvUrlCleanSettingActivity again = Robolectric.buildActivity(AdvUrlCleanSettingActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.ro)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.r8)).isChecked());
    }
}
