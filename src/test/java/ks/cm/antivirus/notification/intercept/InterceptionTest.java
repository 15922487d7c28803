/*
 * Posts notifications of PKG through InterceptTestSupport and checks what the listener does under
 * each policy. Policy 3 cancels the notification, stores and counts it, and posts a summary until
 * the delete receiver clears the count. Policy 0 with a matching keyword cancels the notification
 * and posts a priority one in its place, whose tap leads back to the original intent; a keyword
 * containing a bracket is matched as plain text. A package-added broadcast for a messenger stores
 * its default policy, and policy 1 leaves the notification in place.
 */
package ks.cm.antivirus.notification.intercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.BackupNotificationDao;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.notification.intercept.ui.PriorityNotificationRedirectActivity;
import ks.cm.antivirus.receiver.DeleteNotifyReceiver;

/** A posted notification reaching the listener service, by the app's policy. */
@RunWith(RobolectricTestRunner.class)
public class InterceptionTest {

    @Test
    public void deniedAppIsCancelledStoredAndSummedUpUntilDeleted() {
        InterceptTestSupport.enableInterception(3);
        NotificationMonitorService service = InterceptTestSupport.post(7, "see you");

        // No active notification left means the listener cancelled it.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(1, InterceptManager.getInstance().getCount());
        // The stored copy is grouped by package name, so PKG must be a key of the loaded groups.
        assertTrue(BackupNotificationDao.loadGroups().containsKey(InterceptTestSupport.PKG));
        assertEquals(1, NotiPrefs.getInstance().getTotalCleanCount());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The summary is posted off the main thread under the tag "notification_tag_for_permanent"
        // with id 9001, so the test waits for it.
        assertTrue(InterceptTestSupport.waitUntil(
                () -> shadowOf(nm).getNotification("notification_tag_for_permanent", 9001) != null));

        // the user swipes the summary away
        new DeleteNotifyReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("del_permanent_notification"));
        assertTrue(InterceptTestSupport.waitUntil(() -> InterceptManager.getInstance().getCount() == 0));
    }

    @Test
    public void keywordMatchIsReplacedByAPriorityNotificationThatOpensTheOriginal() {
        InterceptTestSupport.enableInterception(0);
        NotiPrefs.getInstance().setKeywordInterceptEnabled(true);
        // The keyword "see" occurs in "see you", so this post matches even though the app's policy
        // is 0.
        KeywordStore.getInstance().addKeyword("see");
        NotificationMonitorService service = InterceptTestSupport.post(7, "see you");
        assertEquals(0, service.getActiveNotifications().length);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(InterceptTestSupport.waitUntil(() -> priorityOf(nm) != null));
        // getSavedIntent returns the intent wrapped in the priority notification's PendingIntent;
        // it must target the redirect activity.
        Intent tap = shadowOf(priorityOf(nm).contentIntent).getSavedIntent();
        assertEquals(PriorityNotificationRedirectActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(PriorityNotificationRedirectActivity.class, tap).setup();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("chat://anna/7", opened.getDataString());
    }

    @Test
    public void keywordWithABracketIsMatchedAsTyped() {
        InterceptTestSupport.enableInterception(0);
        NotiPrefs.getInstance().setKeywordInterceptEnabled(true);
        // As a regular expression "(see" would be an unclosed group; the priority notification
        // must appear anyway, so the keyword is matched as plain text.
        KeywordStore.getInstance().addKeyword("(see");
        InterceptTestSupport.post(7, "(see you");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(InterceptTestSupport.waitUntil(() -> priorityOf(nm) != null));
    }

    /**
     * Looks through the active notifications of the app's own NotificationManager for the tag
     * "cms_highlight_noti_tag" and returns null while there is none.
     */
    private static Notification priorityOf(NotificationManager nm) {
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            if ("cms_highlight_noti_tag".equals(posted.getTag())) {
                return posted.getNotification();
            }
        }
        return null;
    }

    @Test
    public void newlyInstalledMessengerGetsItsDefaultPolicy() {
        InterceptTestSupport.enableInterception(3);
        // The broadcast carries the package in a "package:" URI; the record is created off the
        // main thread, so the test waits for the new key.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));
        assertTrue(InterceptTestSupport.waitUntil(
                () -> InterceptRecordStore.getInstance().getAllByPackage().containsKey("com.whatsapp")));
        // The messenger gets policy 1, not the 3 set for PKG.
        assertEquals(1, InterceptRecordStore.getInstance().getAllByPackage().get("com.whatsapp").getInterceptType());
    }

    @Test
    public void allowedAppKeepsItsNotification() {
        InterceptTestSupport.enableInterception(1);
        NotificationMonitorService service = InterceptTestSupport.post(8, "hello");
        // With policy 1 the notification stays active and nothing is counted as intercepted.
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(0, InterceptManager.getInstance().getCount());
    }
}
