/*
 * Saves one untrusted Wi-Fi record, loads the scan state into ScanStatusManager, opens
 * WifiProtectScanResultActivity and taps its first row. The record read back from WifiRecordDao
 * must now be trusted. Going back must return RESULT_OK with an update count of 1. Records are
 * built with link, whose trusted flag is its only mutable state.
 */
package ks.cm.antivirus.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ks.cm.antivirus.scan.result.WifiProtectScanResultActivity;
import ks.cm.antivirus.scan.status.WifiLinkInfo;
import ks.cm.antivirus.scan.wifi.db.WifiRecordDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiProtectScanResultActivityTest {

    /**
     * Only the trusted flag can change: setTrusted writes the field t, which starts from the
     * argument, and every other getter returns a fixed value.
     */
    static WifiLinkInfo link(final String ssid, final boolean trusted) {
        return new WifiLinkInfo() {
            boolean t = trusted;
            public String getSsid() { return ssid; }
            public void setTrusted(boolean v) { t = v; }
            public String getCapabilities() { return "[WPA2]"; }
            public boolean isTrusted() { return t; }
            public long getStartTime() { return 0; }
            public boolean isDisabled() { return false; }
            public int getLinkState() { return 0; }
        };
    }

    /** The record singletons keep the database of the test that made them; start from this test's. */
    static void resetRecordSingletons() throws Exception {
        // Each pair names a class and one of its fields. Field.set with a null receiver writes a
        // static field, so the next getInstance builds a fresh object.
        for (String[] f : new String[][] { { "ks.cm.antivirus.scan.wifi.db.WifiRecordDao", "instance" },
                { "ks.cm.antivirus.scan.wifi.db.WifiDbHelper", "sInstance" } }) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void tapKeepsTrustedStateAndReturnsCount() throws Exception {
        resetRecordSingletons();
        WifiRecordDao.getInstance().saveRecord(link("Home AP", false));
        // The task fills ScanStatusManager's scan items. The loop waits up to five seconds for
        // them with plain sleeps, and the test goes on even if none arrive.
        new LoadScanStateTask(ScanStatusManager.getInstance()).execute(new Boolean[] { true });
        long end = System.currentTimeMillis() + 5000;
        while (ScanStatusManager.getInstance().copyScanItems().isEmpty() && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
        }
        ActivityController<WifiProtectScanResultActivity> c = Robolectric.buildActivity(WifiProtectScanResultActivity.class).setup();
        WifiProtectScanResultActivity activity = c.get();
        ListView list = (ListView) activity.findViewById(R.id.qn);
        // performItemClick runs the list's item listener for position 0, with the first laid-out
        // row as its view.
        list.performItemClick(list.getChildAt(0), 0, 0);

        // Reading from the DAO rather than the adapter shows the change was saved.
        WifiLinkInfo saved = WifiRecordDao.getInstance().loadRecords().get(0);
        assertEquals("Home AP", saved.getSsid());
        assertTrue(saved.isTrusted());

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The -1 default makes a missing extra fail the assertion rather than read as a count.
        assertEquals(1, result.getIntExtra(WifiProtectScanResultActivity.UPDATE_COUNT_KEY, -1));
    }
}
