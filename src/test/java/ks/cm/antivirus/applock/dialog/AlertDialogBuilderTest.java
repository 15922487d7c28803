/*
 * Shows AlertDialogBuilder's dialog over a bare Robolectric activity. It then checks that clicking
 * the button found in the dialog both dismisses the dialog and finishes the host activity.
 */
package ks.cm.antivirus.applock.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

    @Test
    public void itsOnlyButtonClosesTheDialogAndItsActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The second argument is null. ShadowDialog.getLatestDialog on the next line returns the
        // dialog this call showed, because the test opens no other dialog.
        new AlertDialogBuilder().show(activity, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Button button = (Button) dialog.findViewById(R.id.vv);
        // The button's text must match the string resource compared here before the click is
        // performed.
        assertTrue(button.getText().toString().equals(activity.getString(R.string.r7)));
        button.performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
