package ks.cm.antivirus.vault.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The read side of file_mapping.
 */
public class VaultFileFilter {
    private static final String[] COLUMNS = {"id", "vault_file_name", "original_path", "cloud_id",
            "access_time", "state", "file_hash", "file_length"};

    private VaultDbHelper readHelper;

    private synchronized SQLiteDatabase openDb() {
        if (readHelper == null) {
            readHelper = new VaultDbHelper(MobileDubaApplication.getInstance().getApplicationContext());
        }
        try {
            return readHelper.getWritableDatabase();
        } catch (Exception e) {
            VaultLog.logError("VaultFileFilter", "Failed to open db.", e);
            return null;
        }
    }

    /**
     * Records of files fully moved into the vault (state 1), newest first.
     */
    public List<VaultFileRecord> getVaultFiles() {
        return query("state=?", new String[]{"1"});
    }

    /**
     * Every record, newest first.
     */
    public List<VaultFileRecord> loadRecords() {
        return query(null, null);
    }

    /**
     * True when a record already stands for this vault file name, so none is to be made.
     */
    public boolean isExcluded(String fileName) {
        return !query("vault_file_name=?", new String[]{fileName}).isEmpty();
    }

    protected synchronized String queryColumn(long id, String column) {
        SQLiteDatabase db = openDb();
        if (db == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = db.query("file_mapping", new String[]{column}, "id=?",
                    new String[]{String.valueOf(id)}, null, null, null);
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            VaultLog.logError("VaultFileFilter", "Exception", e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
    }

    private synchronized List<VaultFileRecord> query(String selection, String[] args) {
        List<VaultFileRecord> list = new ArrayList<VaultFileRecord>();
        SQLiteDatabase db = openDb();
        if (db == null) {
            return list;
        }
        Cursor c = null;
        try {
            c = db.query("file_mapping", COLUMNS, selection, args, null, null, "access_time DESC, id DESC");
            while (c.moveToNext()) {
                VaultFileRecord r = new VaultFileRecord();
                r.id = c.getLong(0);
                r.fileName = c.getString(1);
                r.path = c.getString(2);
                r.cloudBackupId = c.getString(3);
                r.timestamp = c.getLong(4);
                r.state = c.getInt(5);
                r.md5 = c.getString(6);
                r.size = c.getLong(7);
                list.add(r);
            }
        } catch (Exception e) {
            VaultLog.logError("VaultFileFilter", "Exception", e);
        } finally {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return list;
    }
}
