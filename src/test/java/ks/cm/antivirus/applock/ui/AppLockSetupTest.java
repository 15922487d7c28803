/*
 * Checks the app lock setup screens. On first run, the main activity hands off to the
 * recommended-app list; the apps left picked, plus a set password, become the locked list. Each
 * row of the lock-mode settings stores its mode, and RuntimePermissionGuideActivity finishes with
 * a result that depends on the camera permission. The last test checks that choosing recommended
 * apps adds them to the apps already locked.
 */
package ks.cm.antivirus.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import ks.cm.antivirus.applock.AppLockTestApps;
import ks.cm.antivirus.applock.main.ui.AppLockMainActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.GlobalPref;

/**
 * First run, the lock-mode settings and the runtime permission guide.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSetupTest {

    @Test
    public void firstRunLocksThePickedAppsWithAPasswordSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Three installed apps give the recommended list rows to pick from and one to drop.
        AppLockTestApps.install(app, "com.whatsapp", "WhatsApp");
        AppLockTestApps.install(app, "com.example.maps", "Maps");
        AppLockTestApps.install(app, "com.example.notes", "Notes");

        // The main activity is only created; the test then reads which activity it started instead
        // of using the main screen.
        Robolectric.buildActivity(AppLockMainActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppLockRecommendedAppActivity.class.getName(), next.getComponent().getClassName());

        final AppLockRecommendedAppActivity setup =
                Robolectric.buildActivity(AppLockRecommendedAppActivity.class, next).setup().get();
        final ListView list = (ListView) setup.findViewById(R.id.gn);
        // Waits until the last app shows up in the list, so that positionOf can find every row.
        AppLockTestApps.idleUntil(() -> AppLockTestApps.positionOf(list, "com.example.notes") >= 0);
        // The chat app and the first others are picked for the user; the user drops the maps app.
        int maps = AppLockTestApps.positionOf(list, "com.example.maps");
        // The row view comes from the adapter because performItemClick needs a view, position and
        // id; here the id is just the position.
        list.performItemClick(list.getAdapter().getView(maps, null, list), maps, maps);
        setup.findViewById(R.id.gm).performClick();

        // Confirming the picks starts the password screen for a result, and that request is what
        // receiveResult answers below.
        Intent setPassword = shadowOf(setup).getNextStartedActivityForResult().intent;
        assertNotNull(setPassword);
        // The password screen stores the new passcode and reports success.
        AppLockPrefs.getInstance().setUsePasscode(true);
        AppLockPrefs.getInstance().setPasscode("1234");
        // RESULT_OK for that request finishes setup: app lock is activated and the picked apps are
        // saved.
        shadowOf(setup).receiveResult(setPassword, Activity.RESULT_OK, null);

        assertTrue(AppLockPrefs.getInstance().isActivated());
        assertTrue(AppLockPrefs.getInstance().hasPasscode());
        // The locked list is stored as one comma-separated string, so it is split before the
        // membership checks.
        List<String> locked = Arrays.asList(AppLockPrefs.getInstance().getLockedPackageList().split(","));
        assertTrue(locked.toString(), locked.contains("com.whatsapp") && locked.contains("com.example.notes"));
        assertFalse(locked.toString(), locked.contains("com.example.maps"));
    }

    @Test
    public void eachLockModeRowStoresItsMode() {
        GlobalPref.getInstance().setCmsPatternVerified(true);
        AppLockLockSettingActivity settings =
                Robolectric.buildActivity(AppLockLockSettingActivity.class).setup().get();

        // The clicks go 2, 0, 1, so each stored mode differs from the one before it and every
        // assertion sees a change made by its own row.
        settings.findViewById(R.id.ka).performClick();
        assertEquals(2, AppLockPrefs.getInstance().getGlobalLockMode());
        settings.findViewById(R.id.kf).performClick();
        assertEquals(0, AppLockPrefs.getInstance().getGlobalLockMode());
        settings.findViewById(R.id.k6).performClick();
        assertEquals(1, AppLockPrefs.getInstance().getGlobalLockMode());
    }

    /**
     * Builds the guide's intent for the CAMERA permission, passing a pair of the permission and
     * its label; both permission tests start the guide from this intent.
     */
    private static Intent cameraGuide() {
        Application app = RuntimeEnvironment.getApplication();
        return RuntimePermissionGuideActivity.createIntentWhenNeeded(app, "title", "subtitle", R.layout.m,
                AppLockStateReporter.class, null,
                android.support.v4.util.Pair.create(android.Manifest.permission.CAMERA, "camera"));
    }

    @Test
    public void permissionGuideReturns101OnBack() {
        RuntimePermissionGuideActivity guide =
                Robolectric.buildActivity(RuntimePermissionGuideActivity.class, cameraGuide()).setup().get();
        // Back is delivered as a key-up event, and the guide finishes with RESULT_BACK_DIRECTLY.
        guide.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertEquals(RuntimePermissionGuideActivity.RESULT_BACK_DIRECTLY, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void permissionGuideReturnsOkOnceAllAreGranted() {
        Intent intent = cameraGuide();
        // The permission is granted before the activity is built, so at setup all requested
        // permissions are held and the guide finishes at once with RESULT_OK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        RuntimePermissionGuideActivity guide =
                Robolectric.buildActivity(RuntimePermissionGuideActivity.class, intent).setup().get();

        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void chooseLockAppLocksTheRecommendedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLockTestApps.install(app, "com.example.bank", "Bank");
        // A package already locked before the screen opens lets the final check show the
        // recommended app being added without dropping the existing entry.
        AppLockPrefs.getInstance().setLockedPackageList("com.whatsapp");
        GlobalPref.getInstance().setCmsPatternVerified(true);
        Intent intent = new Intent(app, AppLockChooseLockAppActivity.class);
        intent.putExtra(AppLockChooseLockAppActivity.EXTRA_RECOMMEND_APPS, "com.example.bank");
        final AppLockChooseLockAppActivity choose =
                Robolectric.buildActivity(AppLockChooseLockAppActivity.class, intent).setup().get();
        final ListView list = (ListView) choose.findViewById(R.id.gn);
        AppLockTestApps.idleUntil(() -> AppLockTestApps.positionOf(list, "com.example.bank") >= 0);

        // One click on the confirm button, with no row clicks, is enough to lock the recommended
        // app.
        choose.findViewById(R.id.gm).performClick();

        List<String> locked = Arrays.asList(AppLockPrefs.getInstance().getLockedPackageList().split(","));
        assertTrue(locked.toString(), locked.contains("com.example.bank") && locked.contains("com.whatsapp"));
    }
}
