/*
 * Covers PermissionManager's stored permission states and its polling loop. One test feeds a
 * request result through updatePermissionStatusNormal and reads back a code per permission from
 * evaluatePermissions. The others start polling for the camera permission and advance the main
 * looper clock to see when the listener is finished or given up on. Polling stores the scenario
 * number in PermissionStatusStore under "permission_guide_tour_scenario", and both outcomes expect
 * it to be 0 once polling has ended.
 */
package ks.cm.antivirus.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.alterel.PermissionStatusStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    /**
     * Counts onFinished calls and keeps the last onPolled value, where null means onPolled never
     * ran; isPassed always answers false.
     */
    private static class Listener implements PermissionPollListener {
        int finished;
        Boolean polled;

        @Override
        public void onPolled(boolean isPassed) {
            polled = isPassed;
        }

        @Override
        public boolean isPassed() {
            return false;
        }

        @Override
        public void onFinished() {
            finished++;
        }
    }

    @Test
    public void aDenialWithoutRationaleIsRememberedAsNeverAskAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Request code 7 with the camera denied and contacts granted, recorded against a plain
        // Robolectric activity.
        PermissionManager.updatePermissionStatusNormal(activity, 7,
                new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});

        // The camera denial comes back as -2 and contacts as granted. READ_SMS, which was not part
        // of the recorded result, comes back as -3.
        assertArrayEquals(new int[] {-2, PackageManager.PERMISSION_GRANTED, -3},
                PermissionManager.evaluatePermissions(activity, Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS));
    }

    @Test
    public void pollingFinishesOnceThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Listener listener = new Listener();
        PermissionManager.startPermissionPolling(app, 5, listener, Manifest.permission.CAMERA);
        // Two seconds of looper time pass with the camera still denied, so nothing has finished,
        // yet scenario 5 is already stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, listener.finished);
        assertEquals(5, PermissionStatusStore.getInstance().getStatus("permission_guide_tour_scenario", -1));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // After the grant, one more second of looper time is enough for polling to notice it, and
        // the stored scenario is back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, listener.finished);
        assertEquals(0, PermissionStatusStore.getInstance().getStatus("permission_guide_tour_scenario", -1));

        // Three further minutes show that nothing is left scheduled: there is no second finish and
        // no onPolled call, so a grant ends polling without a polled callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(1, listener.finished);
        assertEquals(null, listener.polled);
    }

    @Test
    public void pollingGivesUpAfterTwoMinutes() {
        Listener listener = new Listener();
        PermissionManager.startPermissionPolling(RuntimeEnvironment.getApplication(), 5, listener,
                Manifest.permission.CAMERA);
        // At 119 seconds polling is still running. By 121 seconds the two-minute limit has passed,
        // and onPolled(false) reports the timeout instead of onFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(null, listener.polled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Boolean.FALSE, listener.polled);
        assertEquals(0, listener.finished);
        assertEquals(0, PermissionStatusStore.getInstance().getStatus("permission_guide_tour_scenario", -1));
    }
}
