/*
 * Opens GuideInstallCmDialog with different GUIDE_FROM sources and checks the dialog it shows,
 * what a click does, and when the activity finishes instead of showing. The low-storage title
 * renders the PERCENT extra of 35 as "35%". Dialogs are read back through
 * ShadowDialog.getLatestDialog, so the identity check in the second test tells whether a new
 * dialog appeared. The last test runs GuideScheduler's poll runnable and inspects the tap intent
 * of the notification it posts.
 */
package ks.cm.antivirus.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuideInstallCmDialogTest {

    /**
     * setup runs create through resume, so any dialog shown during startup is what getLatestDialog
     * returns.
     */
    private static GuideInstallCmDialog open(String from) {
        Intent intent = new Intent().putExtra(GuideInstallCmDialog.GUIDE_FROM, from)
                .putExtra(GuideInstallCmDialog.PERCENT, 35);
        return Robolectric.buildActivity(GuideInstallCmDialog.class, intent).setup().get();
    }

    @Test
    public void lowStorageDialogOpensTheMarketWithItsReferrer() {
        GuideInstallCmDialog activity = open(GuideInstallCmDialog.FROM_INSUFF_STORAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ov, "35%"),
                ((TextView) dialog.findViewById(R.id.common_dialog_title)).getText().toString());

        // The click must start a market intent whose data begins with the details prefix and ends
        // with 200155, and it must finish the activity.
        dialog.findViewById(R.id.vv).performClick();
        String market = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(market, market.startsWith("market://details?id=") && market.endsWith("200155"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNotificationDialogShowsOnceADayWhileGameCardsAlwaysShow() {
        // A source that is not one of the named constants shows its dialog the first time; it is
        // dismissed before the next open.
        open("a notification title");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();

        // Opened right after, the game boost source finishes without showing a new dialog, since
        // the latest dialog is still the first one.
        GuideInstallCmDialog again = open(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM);
        assertTrue(again.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == first);

        // These two sources show their dialog even though one was shown moments ago.
        for (String from : new String[] {GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM_SCAN_SAFE_RESULT_CARD,
                GuideInstallCmDialog.GAME_INSTALL_UPDATE_RECOMMEND_CM}) {
            open(from);
            assertTrue(from, ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void theQuitGameSourceShowsItsDialog() {
        GuideInstallCmDialog activity = open(GuideInstallCmDialog.GAME_BOOST_RECOMMEND_CM_QUIT_GAME);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theSchedulerPostsTheGuideNotification() {
        Context context = RuntimeEnvironment.getApplication();
        // The poll runnable is run directly on the test thread rather than waiting for the
        // scheduler's timing.
        GuideScheduler.getInstance().pollRunnable.run();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content PendingIntent of the first posted notification is unwrapped to its saved
        // intent, so its target and source extra can be checked.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(GuideInstallCmDialog.class.getName(), tap.getComponent().getClassName());
        assertEquals(context.getString(R.string.ve), tap.getStringExtra(GuideInstallCmDialog.GUIDE_FROM));
    }
}
