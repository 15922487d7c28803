/*
 * Decides what the app's permanent notification shows and when. In defend mode each refresh pushes
 * every intercepted record. Otherwise refreshMainNotifications applies a daily cycle: the shown
 * and dismissed flags kept in NotiPrefs are cleared at the first refresh after local midnight.
 * Either path reads groups from InterceptManager, sorts them, turns up to twelve package names
 * into NotificationItems, and hands them with the total text count to
 * InterceptNotifier.showPermanent. The single instance comes from InstanceHolder, and
 * nextResetTime lives only in memory, so a new instance resets on its first main-mode refresh.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.text.TextUtils;

import com.alterel.thread.BackgroundThread;
import com.ijinshan.utils.log.DebugMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import ks.cm.antivirus.main.RuntimeCheck;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.BackupNotificationDao;
import ks.cm.antivirus.notification.intercept.database.GroupTimeComparator;
import ks.cm.antivirus.notification.intercept.database.NotificationGroup;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptNotifier;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;

public class PermanentNotificationManager {
    private static String tag = "PermanentNotificationManager";

    /**
     * Milliseconds of the next local midnight. A value of 0 forces a reset on the next main-mode
     * refresh.
     */
    private long nextResetTime = 0;
    private boolean defendMode;

    PermanentNotificationManager() {
        try {
            // The tag gets a suffix naming the process. A NullPointerException from the process
            // check is logged and leaves the plain tag.
            tag = tag + "(" + (RuntimeCheck.isDefendServiceProcess() ? "defend)" : "main)");
        } catch (NullPointerException ignore) {
            DebugMode.log(tag, "new instance");
        }

        // The initial mode comes from the ongoing-type preference, and setDefendMode changes it
        // only in memory.
        defendMode = NotiPrefs.getInstance().isOngoingTypeEnabled();
    }

    public static PermanentNotificationManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setDefendMode(boolean defend) {
        defendMode = defend;
        // Leaving defend mode zeroes nextResetTime, so the refresh below starts a new day cycle.
        // Because notify is set, it shows the notification again if any texts exist.
        if (!defend) {
            // Clear the next reset time
            nextResetTime = 0;
        }
        refresh(true);
    }

    public boolean getDefendMode() {
        return defendMode;
    }

    public void refreshSilently() {
        refresh(false);
    }

    public void refreshAndNotify() {
        refresh(true);
    }

    public void reset() {
        // Record deletion runs later on the background thread. The interceptor clear and the
        // dismissed flag happen on the calling thread.
        BackgroundThread.post(new Runnable() {
            public void run() {
                BackupNotificationDao.deleteAll();
            }
        });
        NotificationInterceptor2.getInstance().clearAll();
        // Marking the notification dismissed keeps main mode from showing anything until the next
        // reset.
        NotiPrefs.getInstance().setPermanentDismissed(true);
    }

    private void refresh(boolean bNotify) {
        if (defendMode) {
            pushDefendNotifications();
        } else {
            refreshMainNotifications(bNotify);
        }
    }

    private void pushDefendNotifications() {
        List<NotificationGroup> groups = InterceptManager.getInstance().getRecords();
        int count = countTexts(groups);
        InterceptNotifier.getInstance().showPermanent(buildNotificationItems(groups), count);
    }

    private void refreshMainNotifications(boolean bNotify) {
        Calendar now = Calendar.getInstance();

        // Example: the first refresh at 14:30 sees nextResetTime 0, resets both flags and
        // schedules the next midnight. Later refreshes before then keep the stored flags.
        boolean reset = (nextResetTime == 0 || now.getTimeInMillis() >= nextResetTime);
        boolean isShown = NotiPrefs.getInstance().isPermanentShown();
        boolean isDismissed = NotiPrefs.getInstance().isPermanentDismissed();

        if (reset) {
            isDismissed = false; // 0:0 auto reset
            isShown = false;
            nextResetTime = nextMidnight(now);
        }

        // A dismissed notification stays hidden until the next reset, whatever bNotify says.
        if (isDismissed) {
            return;
        }

        List<NotificationGroup> groups = InterceptManager.getInstance().getRecords();
        int count = countTexts(groups);
        if (count == 0){
            // With nothing to show, a visible notification is replaced by an empty one and marked
            // dismissed. It then stays away until the next reset, even if new records arrive.
            if (isShown){
                // hide notification by simply push a empty one
                InterceptNotifier.getInstance().showPermanent(buildNotificationItems(groups), count);
                isDismissed = true;
            }
        } else if (bNotify || isShown){
            InterceptNotifier.getInstance().showPermanent(buildNotificationItems(groups), count);
            isShown = true;
        }

        // The flags are saved on every pass that is not dismissed, including the values cleared by
        // a reset.
        NotiPrefs.getInstance().setPermanentShown(isShown);
        NotiPrefs.getInstance().setPermanentDismissed(isDismissed);
    }

    private List<NotificationItem> buildNotificationItems(List<NotificationGroup> groups) {
        final int MAX_ITEMS = 12;
        List<NotificationItem> notificationItems = new ArrayList<NotificationItem>();

        if (groups != null) {
            // Sorts the caller's list in place with GroupTimeComparator before any items are
            // taken.
            Collections.sort(groups, new GroupTimeComparator());

            // Items are capped at 12. Groups without a package name add nothing, so the loop keeps
            // going past them until 12 items exist or the groups run out.
            if (groups.size() >= MAX_ITEMS) {
                for (int i = 0; i < groups.size() && notificationItems.size() < MAX_ITEMS; i++) {
                    NotificationGroup group = groups.get(i);
                    appendItem(group, notificationItems);
                }
            } else {
                for (NotificationGroup group : groups) {
                    appendItem(group, notificationItems);
                }
            }
        }

        return notificationItems;
    }

    private int countTexts(List<NotificationGroup> groups) {
        int count = 0;

        if (groups != null) {
            for (NotificationGroup group: groups) {
                // Counts notifications in all groups, not only the 12 shown, so the total can
                // exceed the item count.
                count += group.getNotifications().size();
            }
        }

        return count;
    }

    private boolean appendItem(NotificationGroup group, List<NotificationItem> notificationItems) {
        boolean appended = false;
        String pkgName = group.getPackageName();

        // Only the package name becomes the item text; no icon is set.
        if (!TextUtils.isEmpty(pkgName)) {
            NotificationItem item = new NotificationItem();

            item.setText(pkgName);

            notificationItems.add(item);
            appended = true;
        }

        return appended;
    }

    private long nextMidnight(Calendar now) {
        // Cloning leaves the caller's Calendar untouched.
        Calendar signal = (Calendar) now.clone();

        // Adding a day and then zeroing the time gives the next midnight: both 23:59 and 00:01 map
        // to 00:00 of the following day.
        signal.add(Calendar.DATE, 1);
        signal.set(Calendar.HOUR_OF_DAY, 0);
        signal.set(Calendar.MINUTE, 0);
        signal.set(Calendar.SECOND, 0);
        signal.set(Calendar.MILLISECOND, 0);

        return signal.getTimeInMillis();
    }
}
