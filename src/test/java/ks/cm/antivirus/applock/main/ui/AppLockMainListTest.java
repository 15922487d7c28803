/*
 * Installs two test apps, marks one locked and opens AppLockActivity. Tapping the other app's row
 * adds that package to the comma-separated locked list in AppLockPrefs without dropping the one
 * already there. A second tap removes it. Rows are found by package through
 * AppLockTestApps.positionOf, so the test does not depend on list order.
 */
package ks.cm.antivirus.applock.main.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ks.cm.antivirus.applock.AppLockTestApps;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.GlobalPref;

/**
 * The main app lock list: tapping an app's row locks it, tapping again unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockMainListTest {

    private static void tap(ListView list, int position) {
        // Builds the row view from the adapter and passes it, with the adapter's id, to
        // performItemClick. That call invokes the list's item click listener the way a real tap
        // would.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private static boolean locked(String pkg) {
        // Splits the stored list on commas and checks for an exact entry, so a package name that
        // is only a prefix of another does not match.
        return Arrays.asList(AppLockPrefs.getInstance().getLockedPackageList().split(",")).contains(pkg);
    }

    @Test
    public void lockingAnAppInTheListKeepsItLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockTestApps.install(app, "com.example.notes", "Notes");
        AppLockTestApps.install(app, "com.example.photos", "Photos");
        AppLockPrefs.getInstance().setActivated(true);
        AppLockPrefs.getInstance().setLockedPackageList("com.example.photos");
        GlobalPref.getInstance().setCmsPatternVerified(true);

        final AppLockActivity activity = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        // The list lives in the pager's first page, which appears once the pager is laid out.
        AppLockTestApps.idleUntil(() -> activity.findViewById(R.id.gn) != null
                && AppLockTestApps.positionOf((ListView) activity.findViewById(R.id.gn), "com.example.notes") >= 0);
        ListView list = (ListView) activity.findViewById(R.id.gn);

        // Photos was locked beforehand, so both asserts together show the tap added notes without
        // replacing the existing entry.
        tap(list, AppLockTestApps.positionOf(list, "com.example.notes"));
        assertTrue(locked("com.example.notes"));
        assertTrue(locked("com.example.photos"));

        tap(list, AppLockTestApps.positionOf(list, "com.example.notes"));
        assertFalse(locked("com.example.notes"));
    }
}
