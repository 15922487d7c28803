/*
 * Exposes activation state, recommend timestamp and cloud priority to other apps as strings
 * returned by getType rather than through cursors. ProviderHelper reads these values from peer
 * apps by building URIs on their authorities.
 */
package ks.cm.antivirus.applock.sdkrule;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * 提供激活状态、推荐时间戳和优先级的查询。
 */
public class AppLockActiveProvider extends ContentProvider {
    /**
     * Peers find this provider under this authority, and ProviderHelper skips it so the app never
     * queries itself.
     */
    public static final String AUTHORITY = "notimanager.com.cmcm.applocklib.cms.active";
    public static final String ACTIVE = "active";
    public static final String RECOMMEND_TICKET_TIMESTAMP = "recommend_timestamp";
    public static final String PRIORITY = "priority";
    public static final String CHANNEL = "channel";
    private static final String TAG = "AppLockActiveProvider";
    private static final int URI_ACTIVE = 0;
    private static final int URI_RECOMMEND = 1;
    private static final int URI_ACTIVE_PKG = 2;
    private static final int URI_PRIORITY = 3;
    private UriMatcher mUriMatcher;

    public AppLockActiveProvider() {
        // The matcher is built here and filled in onCreate, so getType depends on onCreate having
        // run first.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    @Override
    public boolean onCreate() {
        mUriMatcher.addURI(AUTHORITY, ACTIVE, URI_ACTIVE);
        mUriMatcher.addURI(AUTHORITY, RECOMMEND_TICKET_TIMESTAMP, URI_RECOMMEND);
        mUriMatcher.addURI(AUTHORITY, PRIORITY, URI_PRIORITY);
        // Returns false although the URI rules are already registered.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // 当前不支持
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder,
            CancellationSignal cancellationSignal) {
        // The platform default forwards to the five-argument query, so this also yields null.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
            case URI_ACTIVE:
                return String.valueOf(AppLockPrefs.getInstance().isActivated());

            case URI_RECOMMEND:
                return String.valueOf(AppLockPrefs.getInstance().getRecommendTokenTimestamp());

            case URI_PRIORITY:
                return String.valueOf(ProviderHelper.getCloudPriority());

            case URI_ACTIVE_PKG:
                return "";

            default:
                // Unmatched paths give an empty string, which ProviderHelper treats as no value.
                return "";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // 当前不支持
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // 当前不支持
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 当前不支持
        return 0;
    }
}
