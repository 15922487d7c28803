/*
 * Serves a read-only configuration row to other apps through a content provider with a single
 * "config" path. Incoming query URIs are matched against a static UriMatcher. A match builds a
 * one-row MatrixCursor of three 0/1 flags read from AppLockPrefs. Any other URI, and every insert,
 * update or delete call, throws.
 */
package ks.cm.antivirus.applock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.format.DateUtils;

import ks.cm.antivirus.applock.util.AppLockPrefs;

public class ExportedProvider extends ContentProvider {
    private static final String AUTHORITY = "com.alterel.security.applock.provider.exported";
    private static final String PATH_CONFIG = "config";
    private static final String COLUMN_GUIDE_INSTALL_CM_LOCKER =    "guide_install_cm_locker";
    private static final String COLUMN_APPLOCK_ACTIVATED =          "applock_activated";
    private static final String COLUMN_APPLOCK_SYSLOCK_ACTIVATED = "applock_system_lock_activated";
    private static final int    ON = 1;
    private static final int    OFF = 0;
    private static final int    CODE_CONFIG = 0;
    /**
     * Starts as NO_MATCH, so an unregistered URI yields that code and falls to the default branch
     * of query.
     */
    private static UriMatcher   sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, PATH_CONFIG,  CODE_CONFIG);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The projection, selection and sort arguments are ignored, so callers always receive all
        // three columns in this fixed order.
        switch (sUriMatcher.match(uri)) {
            case CODE_CONFIG:
                String[] cols = new String[] {
                    COLUMN_GUIDE_INSTALL_CM_LOCKER,
                    COLUMN_APPLOCK_ACTIVATED,
                    COLUMN_APPLOCK_SYSLOCK_ACTIVATED
                };
                MatrixCursor c = new MatrixCursor(cols);
                long ts = AppLockPrefs.getInstance().getGuideInstallCmLockerTimestamp();
                // ON only when a timestamp was stored and at most 30 minutes (1,800,000 ms) have
                // passed. Example: stored 10 minutes ago gives a difference of 600,000, so the
                // flag is 1. A stored value of 0 always gives 0, and a timestamp in the future
                // gives a negative difference, so the flag is 1.
                int guideInstallCmLockerFrequencyCapped = ((ts != 0) && (System.currentTimeMillis() - ts) <= DateUtils.MINUTE_IN_MILLIS * 30)?ON:OFF;
                int applockActivated = AppLockPrefs.getInstance().isActivated()?ON:OFF;
                int applocSysLockActivated = AppLockPrefs.getInstance().isSystemLockEnabled()?ON:OFF;
                // Values follow the column order declared in cols.
                c.addRow(new Object[]{guideInstallCmLockerFrequencyCapped, applockActivated, applocSysLockActivated});
                return c;
            default:
                // Unknown URIs fail loudly rather than returning an empty cursor.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Insert operation not supported for this provider");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        throw new UnsupportedOperationException("Update operation not supported for this provider");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Delete operation not supported for this provider");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

}
