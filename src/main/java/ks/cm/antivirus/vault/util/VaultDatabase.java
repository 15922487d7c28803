/*
 * Stores vault file records in the file_mapping table through VaultDbHelper, as a process-wide
 * singleton whose public methods are synchronized on that instance. Each operation opens a
 * writable database, logs and swallows exceptions, and signals failure only through its return
 * value: -1 for insert, false for delete and update. toContentValues is the single mapping from a
 * VaultFileRecord to column values and is shared by insert and update.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultDatabase extends VaultFileFilter {
    	
	/**
	 * Created on the first getInstance call; the constructor needs the application context, so the
	 * application must exist by then.
	 */
	private static Singleton<VaultDatabase> sInstance = new Singleton<VaultDatabase>() {
		@Override
		protected VaultDatabase createInstance() {
			return newInstance();
		}
		
		protected VaultDatabase newInstance() {
			return new VaultDatabase();
		}
	};
    
    private VaultDbHelper dbHelper = null;
    VaultDatabase() {
        dbHelper = new VaultDbHelper(MobileDubaApplication.getInstance().getApplicationContext());
    }
    
    public static VaultDatabase getInstance() {
    	return sInstance.get();
    }
    
    public synchronized  long insertRecord(VaultFileRecord r)
    {
        ContentValues v = toContentValues(r);
        // The id is removed so the record's own id is not written. The caller gets whatever row id
        // the insert returns, or -1.
        v.remove("id");
        return insertValues(v);
    }
    

    public synchronized boolean deleteRecord(long id)
    {
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
        } catch(Exception e)
        {
            e.printStackTrace();
            VaultLog.logError("WritableFileManager", "Exception", e);
        }
        

        int deletedRow = 0;
        if(db != null && db.isOpen())
        {

            try
            {
                deletedRow = db.delete("file_mapping", "id=?", new String[] { String.valueOf(id) });
            } catch (Exception e)
            {
                e.printStackTrace();
                VaultLog.logError("WritableFileManager", "Exception", e);
            }
            
            db.close();
            // True only if at least one row with this id was removed; an unknown id gives false.
            return deletedRow > 0;
        } else
        {
            VaultLog.log("WritableFileManager", "Failed to open db.");
            return false;
        }

    }

	public synchronized boolean updateRecord(VaultFileRecord r) {
		// Negative ids are rejected before the database is opened.
		if (r.id < 0)
			return false;
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			VaultLog.logError("WritableFileManager", "Exception", e);
		}

		int updatedRow = 0;
		if (db != null && db.isOpen()) {
			// Every column is written, id included, so the row takes on all of the record's
			// current values, not only the changed ones.
			ContentValues values = toContentValues(r);

			try {
				updatedRow = db.update("file_mapping", values,
						"id=?",
						new String[] { String.valueOf(r.id) });
			} catch (Exception e) {
				e.printStackTrace();
				VaultLog.logError("WritableFileManager", "Exception", e);
			}

			return updatedRow > 0;
		} else {
			VaultLog.log("WritableFileManager", "Failed to open db.");
			return false;
		}
	}
    
    private synchronized long insertValues(ContentValues v)
    {
        SQLiteDatabase db = null;
        try
        {
            db = dbHelper.getWritableDatabase();
        } catch(Exception e)
        {
            e.printStackTrace();
            VaultLog.logError("WritableFileManager", "Exception", e);
        }
        

        long ret = -1;
        if(db != null && db.isOpen())
        {

            try
            {
                // With CONFLICT_REPLACE, a row that clashes on a unique constraint is replaced
                // instead of the insert failing.
                ret = db.insertWithOnConflict("file_mapping", null, v, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e)
            {
                e.printStackTrace();
                VaultLog.logError("WritableFileManager", "Exception", e);
            }
            
            // Both branches close the database, so the connection is released whatever the insert
            // returned.
            if(ret == -1)
                db.close();
            else
                db.close();
            return ret;
        }

        else
        {
            VaultLog.log("WritableFileManager", "Failed to open db.");
            return ret;
        }
    }
    

    /**
     * The vault file name of the record, or null when there is none.
     */
    public synchronized String getVaultPath(long id) {
        return queryColumn(id, "vault_file_name");
    }

    /**
     * The path the file was hidden from, or null when there is no record.
     */
    public synchronized String getOriginalPath(long id) {
        return queryColumn(id, "original_path");
    }

    /**
     * Keys must match the file_mapping column names; a field added to VaultFileRecord is not
     * stored until it is put here.
     */
    private static ContentValues toContentValues(VaultFileRecord r)
    {
        ContentValues values = new ContentValues();values.put("id", r.id);
        values.put("vault_file_name", r.fileName);
        values.put("original_path", r.path);
        values.put("cloud_id", r.cloudBackupId);
        values.put("access_time", r.timestamp);
        values.put("state", r.state);
		values.put("file_hash", r.md5);
		values.put("file_length", r.size);
        return values;
    }
}
