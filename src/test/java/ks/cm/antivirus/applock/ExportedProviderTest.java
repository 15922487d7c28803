/*
 * Checks that the exported provider's config row reports the activation flag stored in
 * AppLockPrefs as 0 or 1. It queries the row through the application's ContentResolver after each
 * change to the flag.
 */
package ks.cm.antivirus.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Other apps read the app lock state through ExportedProvider's "config" path.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportedProviderTest {

    /**
     * Expects at least one row and reads the applock_activated column of the first one.
     * getColumnIndexOrThrow fails the test if that column is absent, and the finally block closes
     * the cursor even when an assertion throws.
     */
    private static int activated() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.alterel.security.applock.provider.exported/config"),
                null, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            return c.getInt(c.getColumnIndexOrThrow("applock_activated"));
        } finally {
            c.close();
        }
    }

    @Test
    public void answersApplockActivatedFromTheSettings() {
        AppLockPrefs.getInstance().setActivated(false);
        assertEquals(0, activated());
        AppLockPrefs.getInstance().setActivated(true);
        assertEquals(1, activated());
    }
}
