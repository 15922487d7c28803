/*
 * Drives a camera permission request end to end under Robolectric. PermissionHelper.request starts
 * RequestPermissionActivity, the test builds that activity from the captured intent, and a
 * recording receiver logs each callback it gets. The event list checks both the order and the
 * number of callbacks. After setup there is exactly one shown event, and a granted result appears
 * only after the permission is granted and the activity resumes.
 */
package ks.cm.antivirus.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.common.permission.layout.FullScreenLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    @Test
    public void answersGrantedThroughTheMessengerOnceThePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Callbacks are recorded in the order they arrive, so the index and size checks below pin
        // down which calls came and when.
        final List<String> events = new ArrayList<>();
        PermissionReceiver receiver = new PermissionReceiver() {
            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void onPermissionsResult(int guideMode, boolean allGranted, String[] permissions, int[] grantResults) {
                events.add("result " + allGranted);
            }
        };
        // Starts from a denied state, so the grant further down is a change that the activity has
        // to pick up on resume.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        PermissionHelper.request(app, receiver, new FullScreenLayoutHelper(R.layout.fb, R.string.h0, R.string.q),
                Manifest.permission.CAMERA);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<RequestPermissionActivity> controller =
                Robolectric.buildActivity(RequestPermissionActivity.class, started).setup();
        // Runs whatever is queued on the main looper before the event list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("shown", events.get(0));
        assertEquals(1, events.size());

        // The pause and resume cycle lets the activity see the permission after it changed outside
        // the activity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("result true", events.get(1));
        // A further resume after the result was delivered is expected to end the activity.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }
}
