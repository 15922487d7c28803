package ks.cm.antivirus.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs under the app's own Application, whose start the version check relies on. */
@RunWith(RobolectricTestRunner.class)
public class VersionChangeTest {

    /** Runs the start-up version check with the app's own listener; true when it reported a change. */
    private static boolean checkVersion(Application app, int startMode) throws InterruptedException {
        final CountDownLatch reported = new CountDownLatch(1);
        final MobileDubaApplicationProxy.VersionChangeHandler listener = new MobileDubaApplicationProxy.VersionChangeHandler(
                new MobileDubaApplicationProxy(app, app.getPackageName() + ":DefendService", startMode));
        GlobalPref.getInstance().setVersionListener(new GlobalPref.OnVersionChangedListener() {
            @Override
            public void onVersionChanged(int curVersion) {
                listener.onVersionChanged(curVersion);
                reported.countDown();
            }

            @Override
            public void onVersionChangedFrom(int oldVersion, int curVersion) {
                listener.onVersionChangedFrom(oldVersion, curVersion);
                reported.countDown();
            }
        });
        GlobalPref.getInstance().saveVersionCodeAsync(app);
        return reported.await(2, TimeUnit.SECONDS);
    }

    @Test
    public void theFirstRunIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(checkVersion(app, 2));
        assertEquals(2, GlobalPref.getInstance().getIntroPageFlag());
        long end = System.nanoTime() + 2_000_000_000L; // the version is stored right after the listener returns
        while (GlobalPref.getInstance().getInt("version_code", 0) == 0 && System.nanoTime() < end) {
            Thread.sleep(10);
        }

        // Same installed version on the next start: nothing is reported.
        assertEquals(false, checkVersion(app, 5));
        assertEquals(2, GlobalPref.getInstance().getIntroPageFlag());
    }
}
