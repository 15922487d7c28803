/*
 * Sends ACTION_BOOT_COMPLETED to the application and waits up to five seconds for DefendService to
 * be started. The start must carry a caller extra equal to
 * DefendService.CALLER_DEFEND_SERVICE_CTRL.
 */
package ks.cm.antivirus.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.defend.DefendService;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoRunReceiverTest {

    @Test
    public void bootCompletedStartsDefendService() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        boolean started = false;
        long end = System.currentTimeMillis() + 5000;
        while (!started && System.currentTimeMillis() < end) {
            // Each pass runs queued main-thread work, then drains every service start recorded so
            // far, since the wanted start may come after others.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (DefendService.class.getName().equals(next.getComponent().getClassName())
                        && next.getIntExtra(DefendService.EXTRA_SERVICE_CALLER, 0) == DefendService.CALLER_DEFEND_SERVICE_CTRL) {
                    started = true;
                }
            }
            // The short sleep gives background threads time to post before the next pass.
            SystemClock.sleep(20);
        }
        assertTrue(started);
    }
}
