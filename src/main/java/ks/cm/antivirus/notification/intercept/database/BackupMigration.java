/*
 * Base schema step whose apply and revert do nothing; each step overrides what it needs.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.database.sqlite.SQLiteDatabase;

class BackupMigration {
    public void apply(SQLiteDatabase db) {
    }

    public void revert(SQLiteDatabase db) {
    }

    BackupMigration() {
    }
}
