/*
 * Creates and opens the SQLite bookmark table, seeds one default row when the table is created,
 * and adds the type column when upgrading to version 2. Database opens are synchronized and
 * recover from corruption by deleting the file and reopening it, which runs onCreate again. The
 * static helpers turn a BookmarkItem into ContentValues or into a provider insert operation, which
 * BookmarkWorkerHandler uses for batch inserts.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Manages database for bookmarks.
 * Schema:
 *  |<id> |<title>    |<url>     |<favicon>
 * int       text       text URL     blob: image data in binary
 * primary              unique
 * increment
 *  |<type>
 * int, default 0
 */
public class BookmarkDatabaseHelper extends SQLiteOpenHelper {
	
	public static String DATABASE_NAME = "AppLock.bookmark.db";
	/**
	 * Constructs with default name: SecretBoxBookmark.
	 * @param context
	 */
	public BookmarkDatabaseHelper(Context context) {
		this(context, "SecretBoxBookmark", null, 2);
	}
	
	private BookmarkDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE(url) ON CONFLICT REPLACE makes inserting an existing url delete the old row and
		// add a new one with a fresh _id.
		db.execSQL("create table bookmark("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "title VARCHAR," 
				+ "url VARCHAR UNIQUE," 
				+ "favicon BLOB,"
				+ "type INTEGER DEFAULT 0,"
				+ "UNIQUE(url) ON CONFLICT REPLACE)");
		// Runs on the freshly created table, so with AUTOINCREMENT this first row gets _id 1.
		insertDefaultBookmark(db);
	}
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        boolean success = false;

        // Only the target version is checked. Version 2 adds type with default 0, so existing rows
        // read 0. Any other target leaves the transaction unmarked, and endTransaction rolls it
        // back.
        if (oldVersion < newVersion) {
            db.beginTransaction();
            switch (newVersion) {
                case 2:
                    db.execSQL("ALTER TABLE bookmark ADD COLUMN" + " type integer DEFAULT 0");
                    success = true;
                    break;
                    
                default:
                    break;
            }

            if (success) {
                db.setTransactionSuccessful();
            }

            db.endTransaction();
        }
    }

    @Override
    public final synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase ret = null;
        try {
            ret = super.getWritableDatabase();
        } catch (SQLiteDatabaseCorruptException ex) {
            try {
            	ks.cm.antivirus.main.MobileDubaApplication.getInstance().deleteDatabase("SecretBoxBookmark");
                ret = super.getWritableDatabase();
            } catch (RuntimeException ex2) {
                ;
            }
        }
        return ret;
    }

    @Override
    public final synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase ret = null;
        try {
            ret = super.getReadableDatabase();
        } catch (SQLiteDatabaseCorruptException ex) {
            // Recovery here reopens through super.getWritableDatabase, like the writable path.
            try {
            	ks.cm.antivirus.main.MobileDubaApplication.getInstance().deleteDatabase("SecretBoxBookmark");
                ret = super.getWritableDatabase();
            } catch (RuntimeException ex2) {
                ;
            }
        }
        return ret;
    }

    public static ContentValues toContentValues(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("favicon", item.getIcon());
        // The type column takes the item's state value.
        values.put("type", item.getState());
        return values;
    }
    
    public static ContentProviderOperation toInsertOperation(BookmarkItem item) {
    	return ContentProviderOperation.newInsert(BookmarkProvider.BOOKMARK_URI)
    			.withValue("title", item.getTitle())
    			.withValue("url", item.getUrl())
    			.withValue("favicon", item.getIcon())
    			.withValue("type", item.getState())
    			.build();
    }
    
    /**
     * Holds only the favicon column, so an update with these values leaves the other columns
     * unchanged.
     */
    public static ContentValues faviconValues(byte[] favicon) {
        ContentValues values = new ContentValues();
        values.put("favicon", favicon);
        return values;
    }
    
    private void insertDefaultBookmark(SQLiteDatabase db) {
    	BookmarkItem item = new BookmarkItem("Google Search", "www.google.com");
    	final ContentValues values = toContentValues(item);
		db.insert("bookmark", null, values);
	}

}
