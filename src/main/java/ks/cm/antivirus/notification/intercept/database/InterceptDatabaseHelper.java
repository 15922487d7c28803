/*
 * Owns the notification_intercept.db database at schema version 3, built from three ordered steps.
 * The steps create the per-package config table, create the keyword table, and add a keyword_type
 * column to it. The shared instance is created lazily from the application context. onCreate
 * applies every step, while onUpgrade and onDowngrade walk only the steps between the two
 * versions.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.main.MobileDubaApplication;

public class InterceptDatabaseHelper extends SQLiteOpenHelper {
    private static InterceptDatabaseHelper instance = null;
    /**
     * Entry i moves the schema from version i to i+1, so the array length must equal the version
     * given to the constructor. A shorter array makes onUpgrade index past its end.
     */
    private static final InterceptMigration[] migrations = {new InterceptMigration() {
        @Override // ks.cm.antivirus.notification.intercept.database.InterceptMigration
        public void apply(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE if not exists NotificationInterceptConfig (_id INTEGER primary key autoincrement, package_name text not null, is_white BOOLEAN not null, is_user_modified BOOLEAN not null, intercept_type INTEGER not null);");
        }

        @Override // ks.cm.antivirus.notification.intercept.database.InterceptMigration
        public void revert(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS NotificationInterceptConfig");
        }
    }, new InterceptMigration() {
        @Override // ks.cm.antivirus.notification.intercept.database.InterceptMigration
        public void apply(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS NotificationInterceptKeyword(id INTEGER PRIMARY KEY AUTOINCREMENT, keyword text, insert_time INTEGER);");
        }

        @Override // ks.cm.antivirus.notification.intercept.database.InterceptMigration
        public void revert(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS NotificationInterceptKeyword");
        }
    }, new InterceptMigration() {
        // This step overrides only apply, so reverting it runs the base no-op and leaves
        // keyword_type in the table.
        @Override // ks.cm.antivirus.notification.intercept.database.InterceptMigration
        public void apply(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE NotificationInterceptKeyword ADD COLUMN keyword_type INTEGER default 0");
        }
    }};

    private InterceptDatabaseHelper(Context context) {
        super(context, "notification_intercept.db", (SQLiteDatabase.CursorFactory) null, 3);
    }

    public static synchronized SQLiteOpenHelper getInstance() {
        InterceptDatabaseHelper interceptDatabaseHelper;
        synchronized (InterceptDatabaseHelper.class) {
            if (instance == null) {
                instance = new InterceptDatabaseHelper(MobileDubaApplication.getInstance().getApplicationContext());
            }
            interceptDatabaseHelper = instance;
        }
        return interceptDatabaseHelper;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        for (InterceptMigration migration : migrations) {
            migration.apply(db);
        }
    }

    /**
     * Going from version 1 to 3, index takes 1 and then 2, creating the keyword table and then
     * adding its keyword_type column.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int index = oldVersion; index < newVersion; index++) {
            migrations[index].apply(db);
        }
    }

    /**
     * Going from 3 to 1, it reverts step 2, which does nothing, and then step 1, which drops the
     * keyword table.
     */
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int index = oldVersion; index > newVersion; index--) {
            migrations[index - 1].revert(db);
        }
    }
}
