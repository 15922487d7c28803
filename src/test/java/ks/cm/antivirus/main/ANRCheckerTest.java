/*
 * Starts DefendService under Robolectric and expects its start-up to create the ANRChecker and
 * give it a handler on its own looper. The test then runs the main looper, moves the shadow clock
 * on and runs the checker's looper, round after round. It stops once a message carrying the
 * "-----anrkey-----" marker reaches the FileLog log tag. That report must list the main thread
 * directly under its DALVIK THREADS heading.
 */
package ks.cm.antivirus.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;

import ks.cm.antivirus.defend.DefendService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ANRCheckerTest {

    /**
     * Scans every item logged under FileLog and returns the first message that holds the marker,
     * or null while no report has been written.
     */
    private static String report() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FileLog")) {
            if (item.msg.contains("-----anrkey-----")) {
                return item.msg;
            }
        }
        return null;
    }

    /** A main thread that misses its beats gets a dump report; only about one hang in 20 is sampled. */
    @Test
    public void defendServiceStartsTheCheckAndABlockedMainThreadIsReported() throws Exception {
        // The static instance is cleared by reflection so that getInstance returns the checker
        // created by this service start, not one kept from an earlier test.
        Field f = ANRChecker.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Robolectric.buildService(DefendService.class).create();
        ANRChecker checker = ANRChecker.getInstance();
        // The handler is set from another thread, so the test waits for it for up to 200 × 50 ms =
        // 10 s.
        for (int i = 0; i < 200 && checker.handler == null; i++) {
            Thread.sleep(50);
        }
        // Only some hangs produce a report, so up to 300 rounds are tried. Each round runs the
        // main looper's queue, jumps the clock 16 s and then runs the checker's looper, so the
        // checker's timed work falls due.
        for (int i = 0; i < 300 && report() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
            shadowOf(checker.handler.getLooper()).idle();
        }
        String report = report();
        // The report is the failure message, so a failing run shows the text that was found, or
        // null.
        assertTrue(report, report != null && report.contains("DALVIK THREADS:\n\t" + Looper.getMainLooper().getThread()));
    }
}
