/*
 * Checks under Robolectric that showRestoreDialog, called with the application context, shows a
 * dialog in a system-alert or toast window, resets the stored restore count to zero, and closes
 * when its button is clicked.
 */
package ks.cm.antivirus.vault.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.WindowManager;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RestoreDialogTest {

    @Test
    public void theRestoreDialogShowsOverOtherAppsFromTheApplicationAndItsButtonClosesIt() {
        // Sets a nonzero count first, so the later assertion of 0 shows that showing the dialog
        // reset it.
        VaultPrefs.getInstance().setRestoreCount(2);
        VaultFileUtil.showRestoreDialog(RuntimeEnvironment.getApplication());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int type = dialog.getWindow().getAttributes().type;
        assertTrue(type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT || type == WindowManager.LayoutParams.TYPE_TOAST);
        assertEquals(0, VaultPrefs.getInstance().getRestoreCount());

        dialog.findViewById(R.id.vt).performClick();
        assertFalse(dialog.isShowing());
    }
}
