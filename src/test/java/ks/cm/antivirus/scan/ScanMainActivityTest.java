/*
 * Checks that FlowActions.openScanActivity starts ScanMainActivity. The screen, built from that
 * very intent, must set up without finishing itself and then be paused, stopped and destroyed.
 */
package ks.cm.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ks.cm.antivirus.notification.intercept.flow.FlowActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScanMainActivityTest {

    @Test
    public void flowActionOpensTheScanScreen() {
        FlowActions.openScanActivity();
        // The start goes through the application, so the application shadow records it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanMainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ScanMainActivity> controller = Robolectric.buildActivity(ScanMainActivity.class, next).setup();
        assertFalse(controller.get().isFinishing());
        // Driving the lifecycle to its end makes any exception in pause, stop or destroy fail the
        // test.
        controller.pause().stop().destroy();
    }
}
