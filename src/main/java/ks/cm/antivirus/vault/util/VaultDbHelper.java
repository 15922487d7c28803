package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The vault's database: table file_mapping, one row per encrypted file, unique by its name.
 */
class VaultDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "vault.db";
    private static final int DB_VERSION = 1;

    VaultDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS file_mapping ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "vault_file_name TEXT UNIQUE, "
                + "original_path TEXT, "
                + "cloud_id TEXT, "
                + "access_time INTEGER, "
                + "state INTEGER, "
                + "file_hash TEXT, "
                + "file_length INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
