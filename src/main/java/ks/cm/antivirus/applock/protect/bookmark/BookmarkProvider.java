/*
 * Exposes the bookmark SQLite database, opened through BookmarkDatabaseHelper, as a content
 * provider. Insert and update always write table "bookmark" whatever the URI, whereas delete takes
 * the table from the URI's last segment. Inserts replace conflicting rows and return BOOKMARK_URI
 * with the new row id appended, and getType advertises no MIME type.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;

/**
 * Cursors watch SYNC_SIGNAL_URI, and every successful write notifies it, so open lists requery
 * after any change. Disk I/O errors, and a corrupt database that can't be reopened, are
 * swallowed: query and insert give null, delete and update give 0.
 */
public class BookmarkProvider extends ContentProvider {
	public static final String AUTHORITY = "notimanager.com.alterel.security.applock.protect.bookmark";
	private static final String PATH_BOOKMARK = "bookmark";
	public static final Uri BOOKMARK_URI = Uri
			.parse("content://" + AUTHORITY + "/" + PATH_BOOKMARK);
	/**
	 * The path is "bookmarkSYNC_SIGNAL", which is not a child of BOOKMARK_URI, so only observers
	 * of this URI, not of BOOKMARK_URI, hear about writes.
	 */
	static final Uri SYNC_SIGNAL_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ PATH_BOOKMARK + "SYNC_SIGNAL");

	private BookmarkDatabaseHelper mDatabaseHelper;

	@Override
	public boolean onCreate() {
		// Only builds the helper; the database itself is obtained on each call through
		// getReadableDatabase or getWritableDatabase.
		mDatabaseHelper = new BookmarkDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
		String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
			if (db == null || !db.isOpen()) { return null; }
			// The table name is the URI's last segment, so BOOKMARK_URI reads table "bookmark".
			// Selection and its arguments are applied as given.
			cursor = db.query(uri.getLastPathSegment(), projection, selection, selectionArgs,
				null, null, sortOrder);
			if (cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(),
					SYNC_SIGNAL_URI);
			}
		} catch (SQLiteDiskIOException ex) {
			cursor = null;
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri bookUri = null;
		long rowId = -1;
		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) { return null; }
			// CONFLICT_REPLACE deletes any row that clashes on a unique or primary key before
			// inserting, so re-adding an existing key replaces that row instead of failing.
			rowId = db.insertWithOnConflict(PATH_BOOKMARK, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
			if (rowId == -1) { // execution failed
				return null;
			}
			getContext().getContentResolver().notifyChange(SYNC_SIGNAL_URI,
				null);
		} catch (SQLiteDiskIOException ex) {
			return null;
		}

		bookUri = Uri.withAppendedPath(BOOKMARK_URI, "" + rowId);

		return bookUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		try {

			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) {
				return 0;
			}
			// A null selection deletes every row of that table; the number of removed rows is
			// returned.
			count = db.delete(uri.getLastPathSegment(), selection, selectionArgs);
			// Notifies even when nothing matched, so watching lists requery after every delete
			// call.
			getContext().getContentResolver().notifyChange(SYNC_SIGNAL_URI, null);
		} catch (SQLiteDiskIOException ex) {
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		int count = 0;
		try {
			SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
			if (db == null || !db.isOpen()) { return 0; }
			count = db.update(PATH_BOOKMARK, values, selection, selectionArgs);
			getContext().getContentResolver().notifyChange(SYNC_SIGNAL_URI,
				null);
		} catch (SQLiteDiskIOException ex) {
		}
		return count;
	}

}
