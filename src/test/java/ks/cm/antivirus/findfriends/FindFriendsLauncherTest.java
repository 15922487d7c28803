/*
 * Checks FindFriendsLauncher.startFindFriends in two states. While the package manager does not
 * know the target activity, it returns false and starts nothing. Once that activity is registered,
 * it returns true and starts an intent for that exact component, flagged NEW_TASK.
 */
package ks.cm.antivirus.findfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindFriendsLauncherTest {

    @Test
    public void startsTheAppOnlyWhenItIsInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities makes the shadow refuse to start activities that the package manager
        // does not know, as a device would.
        shadowOf(app).checkActivities(true);
        assertFalse(FindFriendsLauncher.startFindFriends(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName cn = new ComponentName("com.alterel.locatefamily",
                "ks.cm.antivirus.find.friends.ui.FindFriendsActivity");
        // Registering the component is the only change between the false call and the true call.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        assertTrue(FindFriendsLauncher.startFindFriends(app));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(cn, started.getComponent());
        // Started from outside an activity, so in a task of its own.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
