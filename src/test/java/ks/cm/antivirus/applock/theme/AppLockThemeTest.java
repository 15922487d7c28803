/*
 * Checks the theme grid together with LockScreenBackgroundHelper.createTheme. With a custom
 * background file present, the grid shows three cells, and the one at position 2 starts
 * CustomPickPhotoActivity. Picking the built-in theme at position 0 makes createTheme report false
 * and removes that cell, leaving two. A second test checks that the first migration stores the
 * default theme id.
 */
package ks.cm.antivirus.applock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.GridView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.theme.custom.CustomPickPhotoActivity;
import ks.cm.antivirus.applock.theme.ui.AppLockThemeGridActivity;
import ks.cm.antivirus.applock.util.AppLockMigration;
import ks.cm.antivirus.main.GlobalPref;

/**
 * The theme grid: picking a built-in theme gives the lock screen that theme instead of the custom
 * background; picking the custom theme asks for a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockThemeTest {

    @Test
    public void aPickedThemeIsTheLockScreensTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty file at the background path is enough for createTheme to return true, and with
        // it the grid to offer the extra custom cell.
        File custom = new File(AppLockBackground.getBackgroundDir(app), AppLockBackground.getFileName());
        custom.getParentFile().mkdirs();
        new FileOutputStream(custom).close();
        assertTrue(LockScreenBackgroundHelper.createTheme("com.whatsapp", null));
        GlobalPref.getInstance().setCmsPatternVerified(true);

        AppLockThemeGridActivity activity = Robolectric.buildActivity(AppLockThemeGridActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.d9);
        // Three cells with the custom background present; the count of 2 at the end shows one of
        // them goes away after a built-in theme is picked.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);
        assertEquals(CustomPickPhotoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Runs posted work and moves the clock on by one second before the second click.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        grid.performItemClick(null, 0, 0);
        // After position 0 is picked, createTheme for the same package returns false, so the lock
        // screen no longer uses the custom background.
        assertFalse(LockScreenBackgroundHelper.createTheme("com.whatsapp", null));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void theFirstMigrationStoresTheDefaultTheme() {
        AppLockMigration.applyMigrations();
        // Expects the first migration run to write the default theme id under the
        // "applock_current_theme" key.
        assertEquals("com.alterel.security.applock.default",
                GlobalPref.getInstance().getString("applock_current_theme", null));
    }
}
