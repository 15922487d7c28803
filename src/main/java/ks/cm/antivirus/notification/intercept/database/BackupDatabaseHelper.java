/*
 * Keeps the single backup_notification SQLite database for intercepted notifications, built from
 * an ordered list of schema steps. onCreate runs every step, while onUpgrade and onDowngrade walk
 * only the steps between the two versions. getWritableDatabase recovers from a corrupt file by
 * deleting it and opening again. One helper instance is shared through getInstance, so all callers
 * work on the same open database.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.main.MobileDubaApplication;

public class BackupDatabaseHelper extends SQLiteOpenHelper {
    private static BackupDatabaseHelper instance = null;
    /**
     * Step i moves the schema from version i to i+1, so the array length must match the version
     * passed to the constructor. The second step drops the table and recreates it with post_time
     * as INTEGER instead of FLOAT, which discards any stored rows.
     */
    private static final BackupMigration[] migrations = {new BackupMigration() {
        @Override // ks.cm.antivirus.notification.intercept.database.BackupMigration
        public void apply(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS backup_notification(id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER, pkg_name TEXT, post_time FLOAT, show_mode INTEGER, is_clear BOOLEAN, is_intercept BOOLEAN, main_title text, sub_title text, pending_intent_uri text, icon_filepath text);");
        }

        @Override // ks.cm.antivirus.notification.intercept.database.BackupMigration
        public void revert(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS backup_notification");
        }
    }, new BackupMigration() {
        @Override // ks.cm.antivirus.notification.intercept.database.BackupMigration
        public void apply(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS backup_notification");
            db.execSQL("CREATE TABLE IF NOT EXISTS backup_notification(id INTEGER PRIMARY KEY AUTOINCREMENT, notification_id INTEGER, pkg_name TEXT, post_time INTEGER, show_mode INTEGER, is_clear BOOLEAN, is_intercept BOOLEAN, main_title text, sub_title text, pending_intent_uri text, icon_filepath text);");
        }

        @Override // ks.cm.antivirus.notification.intercept.database.BackupMigration
        public void revert(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS backup_notification");
        }
    }};

    /**
     * Created lazily with the application context, so the helper does not hold an activity; later
     * calls return the same object.
     */
    public static synchronized SQLiteOpenHelper getInstance() {
        BackupDatabaseHelper backupDatabaseHelper;
        synchronized (BackupDatabaseHelper.class) {
            if (instance == null) {
                instance = new BackupDatabaseHelper(MobileDubaApplication.getInstance().getApplicationContext());
            }
            backupDatabaseHelper = instance;
        }
        return backupDatabaseHelper;
    }

    private BackupDatabaseHelper(Context context) {
        super(context, "backup_notification.db", (SQLiteDatabase.CursorFactory) null, 2);
    }

    /**
     * A fresh database runs both steps in order and ends with the INTEGER post_time table.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        for (BackupMigration migration : migrations) {
            migration.apply(db);
        }
    }

    /**
     * Going from version 1 to 2, index takes only the value 1, so only migrations[1] is applied.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int index = oldVersion; index < newVersion; index++) {
            migrations[index].apply(db);
        }
    }

    /**
     * index counts down from oldVersion and reverts migrations[index - 1]; going from 2 to 1
     * reverts step 1, which drops the table.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int index = oldVersion; index > newVersion; index--) {
            migrations[index - 1].revert(db);
        }
    }

    /**
     * Opening is serialized on the helper. When the file is corrupt it is deleted through the
     * application and opened once more. If that retry fails, or any other SQLite error occurs, the
     * method returns null, so every caller must handle a null database.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        String dbName = getDatabaseName();
        synchronized (this) {
            try {
                db = super.getWritableDatabase();
            } catch (SQLiteDatabaseCorruptException e) {
                // A corrupt file is deleted so that it gets created anew
                try {
                    MobileDubaApplication.getInstance().deleteDatabase(dbName);
                    db = super.getWritableDatabase();
                } catch (RuntimeException e2) {
                }
            } catch (SQLiteException e) {
            }
            return db;
        }
    }
}
