/*
 * Checks that announcing app lock as active sends a broadcast which resolves, through the package
 * manager, to exactly one receiver: this app's AppLockActiveReceiver. The receiver's label must
 * equal AppLockActiveProvider.AUTHORITY, so anything that resolves the broadcast can read the
 * provider authority from the label.
 */
package ks.cm.antivirus.applock.sdkrule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ks.cm.antivirus.applock.util.AppLockHelper;

/**
 * Turning app lock on announces it to the app lock hosts, this app's AppLockActiveReceiver among
 * them, which lists under its label the authority of AppLockActiveProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockActiveReceiverTest {

    @Test
    public void activationIsAnnouncedToTheActiveReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        AppLockHelper.announceAppLockActive();
        Intent announced = null;
        // If the action was sent more than once, the loop keeps the last such intent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alterel.applocklib.intent.receiver.APPLOCK_ACTIVE".equals(sent.getAction())) {
                announced = sent;
            }
        }
        // Resolution goes through the manifest registration, so the test expects exactly one match
        // and that match's label to be the authority string.
        List<ResolveInfo> hosts = app.getPackageManager().queryBroadcastReceivers(announced, 0);
        assertEquals(1, hosts.size());
        assertEquals(AppLockActiveReceiver.class.getName(), hosts.get(0).activityInfo.name);
        assertEquals(AppLockActiveProvider.AUTHORITY, hosts.get(0).loadLabel(app.getPackageManager()).toString());
    }
}
