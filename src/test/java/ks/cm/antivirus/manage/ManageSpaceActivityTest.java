/*
 * Checks the manage-space screen, which chooses between two dialogs. With app lock activated, it
 * first starts AppLockCheckPasswordHostActivity and shows the clear dialog, type 2, only after
 * RESULT_OK comes back. Without app lock, it shows dialog type 1 at once, and confirming it with
 * vv closes the dialog and finishes the screen. The dialog type is read from the static
 * ManageSpaceActivity.sDlgType.
 */
package ks.cm.antivirus.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    @Test
    public void checksPasswordFirstWhenAppLockIsOnThenShowsClearDialog() {
        // App lock is set before the screen is built, because the screen chooses its path during
        // setup.
        AppLockPrefs.getInstance().setActivated(true);
        ActivityController<ManageSpaceActivity> c = Robolectric.buildActivity(ManageSpaceActivity.class).setup();
        ManageSpaceActivity activity = c.get();
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockCheckPasswordHostActivity.class.getName(), check.getComponent().getClassName());

        // receiveResult hands the activity the result as if the password check had returned
        // RESULT_OK; the clear dialog only appears after that.
        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // sDlgType is static, so the check reads the value set by the dialog that was shown in
        // this test.
        assertEquals(2, ManageSpaceActivity.sDlgType);
    }

    @Test
    public void clearDataConfirmedWithoutAppLockClosesTheScreen() {
        AppLockPrefs.getInstance().setActivated(false);
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(1, ManageSpaceActivity.sDlgType);

        dialog.findViewById(R.id.vv).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
