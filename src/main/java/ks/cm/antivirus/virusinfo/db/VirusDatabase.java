/*
 * Wraps a private SQLite file holding a virus_info table keyed by detection name. open() has to
 * run before any lookup. It opens or creates the file and the table, and on any failure it leaves
 * db null. With db null, getVirusDescription gives empty fields for every name until a later open
 * succeeds. close() releases the handle and returns to that same state.
 */
package ks.cm.antivirus.virusinfo.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local virus library: detection name to type and description.
 */
public class VirusDatabase {

    private final Context context;
    private SQLiteDatabase db;

    public VirusDatabase(Context context) {
        this.context = context;
    }

    public void open() {
        try {
            db = context.openOrCreateDatabase("virusinfo.db", Context.MODE_PRIVATE, null);
            // IF NOT EXISTS makes a repeated open() harmless when the table is already there.
            db.execSQL("CREATE TABLE IF NOT EXISTS virus_info (name TEXT PRIMARY KEY, type TEXT, description TEXT)");
        } catch (Exception e) {
            db = null;
        }
    }

    /**
     * Never null: a name not in the library gives empty fields.
     */
    public VirusDescription getVirusDescription(String name) {
        VirusDescription result = new VirusDescription();
        if (db == null || name == null) {
            return result;
        }
        Cursor c = null;
        try {
            c = db.query("virus_info", new String[] { "type", "description" }, "name = ?",
                    new String[] { name }, null, null, null);
            // name is the primary key, so at most one row matches; with no row the result keeps
            // its "" defaults.
            if (c.moveToFirst()) {
                // A NULL column becomes "", so callers get a non-null string in both fields.
                result.type = c.isNull(0) ? "" : c.getString(0);
                result.description = c.isNull(1) ? "" : c.getString(1);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }
}
