/*
 * Reads and writes per-package rows of the NotificationInterceptConfig table through the shared
 * InterceptDatabaseHelper. Writes build ContentValues from an InterceptConfig. Reads open a cursor
 * with queryCursor and convert its rows with readConfigs, which also narrows unknown intercept
 * types to 0. Every method catches its exceptions, so a failed write does nothing and a failed
 * read gives an empty list or a null cursor.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class InterceptConfigDao {
    private static InterceptConfigDao instance = null;

    private InterceptConfigDao() {
    }

    /**
     * Created lazily; the instance has no fields, so every caller shares only the database helper
     * through it.
     */
    public static synchronized InterceptConfigDao getInstance() {
        InterceptConfigDao interceptConfigDao;
        synchronized (InterceptConfigDao.class) {
            if (instance == null) {
                instance = new InterceptConfigDao();
            }
            interceptConfigDao = instance;
        }
        return interceptConfigDao;
    }

    /**
     * Adds a row without checking for an existing one for the package, so repeated inserts leave
     * several rows for it. SQLite stores the Boolean flags as 1 or 0.
     */
    public void insertConfig(InterceptConfig config) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("package_name", config.getPackageName());
            cv.put("is_white", config.isWhite());
            cv.put("is_user_modified", config.isUserModified());
            cv.put("intercept_type", Integer.valueOf(config.getInterceptType()));
            SQLiteDatabase db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            db.insert("NotificationInterceptConfig", null, cv);
        } catch (Exception e) {
        }
    }

    /**
     * Selects rows by the packageName argument but writes the config's own package name, so the
     * two must agree unless the row is meant to be renamed.
     */
    public void updateConfig(String packageName, InterceptConfig config) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("package_name", config.getPackageName());
            cv.put("is_white", config.isWhite());
            cv.put("is_user_modified", config.isUserModified());
            cv.put("intercept_type", Integer.valueOf(config.getInterceptType()));
            SQLiteDatabase db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            db.update("NotificationInterceptConfig", cv, "package_name=?", new String[]{packageName});
        } catch (Exception e) {
        }
    }

    /**
     * Always returns a list, empty when the query fails or no rows exist. The cursor is closed
     * even when reading fails.
     */
    public ArrayList<InterceptConfig> queryAllConfigs() {
        ArrayList<InterceptConfig> interceptConfigs = new ArrayList<>();
        Cursor cr = queryAllCursor();
        if (cr != null) {
            try {
                interceptConfigs = readConfigs(cr);
            } catch (Exception e) {
            }
            cr.close();
        }
        return interceptConfigs;
    }

    public ArrayList<InterceptConfig> queryConfigsFor(InterceptConfig config) {
        return queryConfigsByPackage(config.getPackageName());
    }

    private ArrayList<InterceptConfig> queryConfigsByPackage(String packageName) {
        ArrayList<InterceptConfig> interceptConfigs = new ArrayList<>();
        Cursor cr = queryCursor(packageName);
        if (cr != null) {
            try {
                interceptConfigs = readConfigs(cr);
            } catch (Exception e) {
            }
            cr.close();
        }
        return interceptConfigs;
    }

    /**
     * Defaults to 1 when the package has no rows. When several rows exist, the loop keeps the type
     * of the last row read. A null or empty package name reads the whole table, because
     * queryCursor treats it as no filter.
     */
    public int getInterceptTypeFor(String pkgName) {
        int interceptType = 1;
        ArrayList<InterceptConfig> configs = queryConfigsByPackage(pkgName);
        if (configs != null && configs.size() > 0) {
            for (InterceptConfig interceptConfig : configs) {
                interceptType = interceptConfig.getInterceptType();
            }
        }
        return interceptType;
    }

    /**
     * Column indexes are looked up once. moveToFirst returns false on an empty cursor, so the
     * do-while body never runs and the list stays empty.
     */
    private ArrayList<InterceptConfig> readConfigs(Cursor cursor) {
        ArrayList<InterceptConfig> interceptConfigs = new ArrayList<>();
        int indexId = cursor.getColumnIndex("_id");
        int indexPackage = cursor.getColumnIndex("package_name");
        int indexIsWhite = cursor.getColumnIndex("is_white");
        int indexIsUserModified = cursor.getColumnIndex("is_user_modified");
        int indexInterceptType = cursor.getColumnIndex("intercept_type");
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(indexId);
                String packageName = cursor.getString(indexPackage);
                // Boolean columns come back as integers, so any positive value counts as true.
                boolean isWhile = cursor.getInt(indexIsWhite) > 0;
                boolean isUserModified = cursor.getInt(indexIsUserModified) > 0;
                int interceptType = cursor.getInt(indexInterceptType);
                InterceptConfig config = new InterceptConfig();
                config.setId(Long.valueOf(id));
                config.setPackageName(packageName);
                config.setWhite(Boolean.valueOf(isWhile));
                config.setUserModified(Boolean.valueOf(isUserModified));
                config.setInterceptType(mapInterceptType(interceptType));
                interceptConfigs.add(config);
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        return interceptConfigs;
    }

    /**
     * Keeps 1 and 3 and turns every other stored value into 0; a stored 2 is read back as 0.
     */
    private int mapInterceptType(int interceptType) {
        switch (interceptType) {
            case 1:
                return 1;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public Cursor queryAllCursor() {
        return queryCursor((String) null);
    }

    /**
     * A null or empty name queries the whole table. On failure the helper is closed and null is
     * returned, so callers check for null before using the cursor.
     */
    public Cursor queryCursor(String packageName) {
        try {
            SQLiteDatabase db = InterceptDatabaseHelper.getInstance().getReadableDatabase();
            if (TextUtils.isEmpty(packageName)) {
                return db.query("NotificationInterceptConfig", null, null, null, null, null, null);
            }
            return db.query("NotificationInterceptConfig", null, "package_name=?", new String[]{packageName}, null, null, null);
        } catch (Exception e) {
            InterceptDatabaseHelper.getInstance().close();
            return null;
        }
    }
}
