/*
 * Checks when GuideHelper.shouldShowNotification allows the guide notification: not within a day
 * of the recorded install-dialog time, and not once the recommended package is installed. A true
 * answer raises GlobalPref's notification count to 1, and an immediate second call returns false.
 */
package ks.cm.antivirus.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alterel.launcher.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ks.cm.antivirus.main.GlobalPref;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideHelperTest {
    /**
     * One hour in milliseconds, as a long so that products such as 25 * HOUR are computed in long
     * arithmetic.
     */
    private static final long HOUR = 3600 * 1000L;

    @Test
    public void noGuideNotificationWithinADayOfTheInstallDialog() {
        // What GuideInstallCmDialog records each time it shows itself.
        GlobalPref.getInstance().setGuideInstallCmTimeThreshold(System.currentTimeMillis() - 23 * HOUR);
        assertFalse(GuideHelper.shouldShowNotification());
        assertEquals(0, GlobalPref.getInstance().getGuideNotificationCount());

        // 25 hours ago is allowed while 23 hours ago above was not, so the cutoff lies between the
        // two.
        GlobalPref.getInstance().setGuideInstallCmTimeThreshold(System.currentTimeMillis() - 25 * HOUR);
        assertTrue(GuideHelper.shouldShowNotification());
        assertEquals(1, GlobalPref.getInstance().getGuideNotificationCount());
        // The next one waits three days.
        assertFalse(GuideHelper.shouldShowNotification());
    }

    @Test
    public void noGuideNotificationWhenTheRecommendedAppIsInstalled() {
        PackageInfo pi = new PackageInfo();
        // Installing the package named by getCmPackageName is enough to turn the answer to false.
        pi.packageName = ActivityLauncher.getCmPackageName();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(pi);
        assertFalse(GuideHelper.shouldShowNotification());
    }
}
