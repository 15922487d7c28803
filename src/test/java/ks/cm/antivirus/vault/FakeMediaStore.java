/*
 * Serves image rows to content queries in tests. add records an id, a path and a date taken in a
 * static list. query returns those rows in a MatrixCursor, newest-added first, and keeps only one
 * id when the URI or selection names one. Inserts, deletes and updates change nothing.
 */
package ks.cm.antivirus.vault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The "media" provider of the tests: images with an id, a path and a date taken. */
public class FakeMediaStore extends ContentProvider {
    /**
     * The list is static, so every instance shares it; onCreate clears it when a provider is
     * built.
     */
    static final List<Object[]> rows = new ArrayList<Object[]>();

    public static void add(long id, String path, long dateTaken) {
        rows.add(new Object[]{id, path, dateTaken});
    }

    @Override
    public boolean onCreate() {
        rows.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String only = null;
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            only = last;
        } else if (args != null && selection != null && selection.startsWith("_id")) {
            only = args[0];
        }
        // The columns are fixed; the projection and sort order are not used.
        String[] columns = {"_id", "_data", "datetaken"};
        MatrixCursor c = new MatrixCursor(columns);
        List<Object[]> sorted = new ArrayList<Object[]>(rows);
        // Reversing a copy lists rows added later first and leaves rows itself in insertion order.
        java.util.Collections.reverse(sorted);
        for (Object[] row : sorted) {
            // Ids are compared as strings, so the long 11 matches "11".
            if (only == null || only.equals(String.valueOf(row[0]))) {
                c.addRow(row);
            }
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
