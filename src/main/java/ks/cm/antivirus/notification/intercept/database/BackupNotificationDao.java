/*
 * Stores intercepted notifications as rows of backup_notification, keyed by package name and
 * system notification id, and reads them back as RuleConfig objects grouped by package. Writes and
 * deletes go through the shared BackupDatabaseHelper and swallow every exception, so a failure
 * leaves the table unchanged without telling the caller. saveNotification queries first to choose
 * between an update and an insert. With useFakeData set, loadGroups seeds ten sample rows into an
 * empty table before reading.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.notification.intercept.dispatch.CursorNotificationParser;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.model.RuleConfig;

public class BackupNotificationDao {
    private static final String tag = BackupNotificationDao.class.getSimpleName();
    /**
     * When true, loadGroups seeds sample rows and readNotification builds records from the id and
     * package only.
     */
    public static boolean useFakeData = false;

    public static Map<String, List<RuleConfig>> loadGroups() {
        return useFakeData ? loadWithFakeData() : queryGroups();
    }

    /**
     * Matches rows on the label as pkg_name and the priority as notification_id, the same pairing
     * readNotification uses when it builds a RuleConfig from a row.
     */
    public static void deleteNotification(RuleConfig notification) {
        notification.getLabel();
        int notificationId = notification.getPriority();
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.delete("backup_notification", "pkg_name=? AND notification_id=?", new String[]{notification.getLabel(), String.valueOf(notificationId)});
        } catch (Exception e) {
        }
    }

    /**
     * Removes every stored row whose pkg_name equals the label, whatever its notification id.
     */
    public static void deleteByPackage(RuleConfig notification) {
        String packageName = notification.getLabel();
        notification.getPriority();
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.delete("backup_notification", "pkg_name=?", new String[]{packageName});
        } catch (Exception e) {
        }
    }

    public static void deleteAll() {
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.delete("backup_notification", null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Acts as an upsert keyed by (notification_id, pkg_name): a matching row is updated, otherwise
     * a new one is inserted. The lookup cursor is closed before writing. If the lookup fails it
     * returns null, hasData stays false, and an insert is tried.
     */
    public static void saveNotification(int systemNotificationId, NotificationMessage message) {
        boolean hasData = false;
        Cursor cr = queryNotification(systemNotificationId, message);
        if (cr != null && cr.getCount() > 0) {
            hasData = true;
        }
        closeQuietly(cr);
        ContentValues cv = new ContentValues();
        cv.put("notification_id", Integer.valueOf(systemNotificationId));
        cv.put("pkg_name", message.getKey());
        cv.put("post_time", Long.valueOf(message.getTime()));
        cv.put("show_mode", Integer.valueOf(message.getState()));
        cv.put("is_clear", Boolean.valueOf(message.isRead()));
        cv.put("is_intercept", Boolean.valueOf(message.isVisible()));
        cv.put("main_title", message.getTitle());
        cv.put("sub_title", message.getContent());
        cv.put("pending_intent_uri", message.getSubtitle());
        if (hasData) {
            updateRow(systemNotificationId, message.getKey(), cv);
        } else {
            insertRow(cv);
        }
    }

    /**
     * Closes the shared database after the insert; SQLiteOpenHelper opens it again on the next
     * getWritableDatabase call.
     */
    private static void insertRow(ContentValues cv) {
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.insert("backup_notification", null, cv);
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Updates only the row matching both the id and the package, then closes the shared database
     * just as insertRow does.
     */
    private static void updateRow(int systemNotificationId, String packageName, ContentValues cv) {
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.update("backup_notification", cv, "notification_id = ? and pkg_name = ?", new String[]{Integer.toString(systemNotificationId), packageName});
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an open cursor that the caller must close, or null when opening or querying fails.
     * The database is closed only on that failure path.
     */
    public static Cursor queryNotification(int notificationId, NotificationMessage message) {
        Cursor cr = null;
        SQLiteDatabase db = null;
        try {
            db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            cr = db.query("backup_notification", null, "notification_id = ? and pkg_name = ?", new String[]{Integer.toString(notificationId), message.getKey()}, null, null, null);
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        }
        return cr;
    }

    /**
     * Builds a map from package name to that package's notifications, in cursor order. Any
     * exception stops the scan and returns whatever was collected so far, possibly an empty map.
     * The finally block closes the cursor and the whole helper, so the database is closed after
     * every read.
     */
    private static Map<String, List<RuleConfig>> queryGroups() {
        Map<String, List<RuleConfig>> groups = new HashMap<>();
        Cursor cr = null;
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getReadableDatabase();
            cr = db.query("backup_notification", null, null, null, null, null, null);
            // moveToNext starts before the first row, so every row is visited; an empty table
            // leaves the map empty.
            while (cr.moveToNext()) {
                RuleConfig notification = readNotification(cr);
                if (notification != null) {
                    // The first row seen for a package creates its list, and later rows for that
                    // package append to it.
                    if (groups.containsKey(notification.getLabel())) {
                        groups.get(notification.getLabel()).add(notification);
                    } else {
                        List<RuleConfig> notifications = new ArrayList<>();
                        notifications.add(notification);
                        groups.put(notification.getLabel(), notifications);
                    }
                }
            }
        } catch (RuntimeException e) {
        } catch (Exception e2) {
        } finally {
            closeQuietly(cr);
            closeDatabase();
        }
        return groups;
    }

    /**
     * Reads the row at the cursor's current position, so the cursor must already sit on a row. In
     * fake mode only the id and package are read and the timestamp is the current time, because
     * seeded rows have no post_time. Otherwise the stored post_time is used and the parser
     * receives the cursor itself.
     */
    private static RuleConfig readNotification(Cursor cr) {
        RuleConfig notification;
        if (useFakeData) {
            int notificationId = cr.getInt(cr.getColumnIndex("notification_id"));
            String packageName = cr.getString(cr.getColumnIndex("pkg_name"));
            notification = new RuleConfig();
            notification.setLabel(packageName);
            notification.setSource(new CursorNotificationParser(notificationId, packageName));
            notification.setPriority(notificationId);
            notification.setTimestamp(System.currentTimeMillis());
        } else {
            int notificationId2 = cr.getInt(cr.getColumnIndex("notification_id"));
            String packageName2 = cr.getString(cr.getColumnIndex("pkg_name"));
            long postTime = cr.getLong(cr.getColumnIndex("post_time"));
            notification = new RuleConfig();
            notification.setLabel(packageName2);
            notification.setSource(new CursorNotificationParser(cr));
            notification.setPriority(notificationId2);
            notification.setTimestamp(postTime);
        }
        return notification;
    }

    /**
     * Returns 0 when the query fails, the same as for an empty table, so loadWithFakeData would
     * then try to seed.
     */
    private static int countRows() {
        int count = 0;
        Cursor cr = null;
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getReadableDatabase();
            cr = db.rawQuery("SELECT * FROM backup_notification", null);
            count = cr.getCount();
        } catch (RuntimeException e) {
        } finally {
            closeQuietly(cr);
        }
        return count;
    }

    /**
     * A null cursor is accepted: the NullPointerException from close is caught along with any
     * other failure.
     */
    private static void closeQuietly(Cursor cr) {
        try {
            cr.close();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the helper shared by every caller; the next getWritableDatabase or
     * getReadableDatabase call opens it again.
     */
    public static void closeDatabase() {
        BackupDatabaseHelper.getInstance().close();
    }

    /**
     * Seeds only when countRows reports no rows, so repeated loads do not add duplicates.
     */
    private static Map<String, List<RuleConfig>> loadWithFakeData() {
        if (countRows() == 0) {
            insertFakeNotifications();
        }
        return queryGroups();
    }

    /**
     * Inserts ten rows in one transaction with ids 123456 to 123465. Even i goes to the first fake
     * package and odd i to the second, giving five rows each. Only notification_id and pkg_name
     * are set.
     */
    private static void insertFakeNotifications() {
        try {
            SQLiteDatabase db = BackupDatabaseHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            for (int i = 0; i < 10; i++) {
                ContentValues cv = new ContentValues();
                cv.put("notification_id", Integer.valueOf(123456 + i));
                if (i % 2 == 0) {
                    cv.put("pkg_name", "fake.notification.1");
                } else {
                    cv.put("pkg_name", "fake.notification.2");
                }
                db.insert("backup_notification", null, cv);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
        }
    }
}
