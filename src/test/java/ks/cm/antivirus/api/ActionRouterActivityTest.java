/*
 * Checks that ActionRouterActivity, given the launch action and a screen key in the "Activity"
 * extra, starts the matching screen, passes its other extras through and finishes itself.
 */
package ks.cm.antivirus.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import ks.cm.antivirus.scan.ScanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterActivityTest {

    @Test
    public void aNamedScreenIsOpenedWithTheExtrasItCarries() {
        Intent intent = new Intent("ks.cm.antivirus.launch")
                .putExtra("Activity", "activity_forward_to_scan_main")
                .putExtra("extra_is_direct_to_gp", true);
        // Only create() is run, so the routing has to happen in onCreate.
        ActionRouterActivity router = Robolectric.buildActivity(ActionRouterActivity.class, intent).create().get();

        // shadowOf(router) reads the intents started from the router activity itself.
        Intent next = shadowOf(router).getNextStartedActivity();
        assertEquals(ScanMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("extra_is_direct_to_gp", false));
        assertTrue(router.isFinishing());
    }
}
