/*
 * Checks that DialogActivity.createDialog starts DialogActivity in a new task and that the
 * activity shows the dialog built by the given builder class. A second test delivers the same
 * intent again through onNewIntent. It checks that the first dialog is dismissed, the new one is
 * shown and the activity stays open.
 */
package ks.cm.antivirus.applock.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Code without an activity (the lock service) shows its dialogs through DialogActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void createDialogShowsTheBuildersDialogInItsOwnTask() {
        DialogActivity.createDialog(AlertDialogBuilder.class);

        // createDialog takes no context, so the start is read from the application's queue of
        // started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        // The flag must be set because Android refuses to start an activity from a non-activity
        // context without FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Robolectric.buildActivity(DialogActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondRequestReplacesTheShownDialog() {
        DialogActivity.createDialog(AlertDialogBuilder.class);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        Dialog first = ShadowDialog.getLatestDialog();

        // A copy of the intent arrives through onNewIntent. Idling the main looper runs whatever
        // the activity posts in response before the two dialogs are compared.
        controller.newIntent(new Intent(intent));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertFalse(controller.get().isFinishing());
    }
}
