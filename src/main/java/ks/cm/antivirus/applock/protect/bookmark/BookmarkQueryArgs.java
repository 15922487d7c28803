/*
 * Carries one request from BookmarkQueryHandler to BookmarkWorkerHandler and back; the worker
 * fills in result, ids, uri or values on this same object before replying.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;

final class BookmarkQueryArgs {
	public Handler replyHandler;
	public Uri uri;
	public String[] projection;
	public int token;
	public Object result;
	public long[] ids;
	public ArrayList<BookmarkItem> entries;
	// passed to delete listeners
	public Cursor cursor;
	// used for favicon updates
	public String where;
	public String[] whereArgs;
	public ContentValues values;
	public Bitmap image;
	
	public BookmarkQueryArgs() {
		// -1 means no token was given, and insert replies then fall back to the handler's default
		// token.
		token = -1;
	}
	
}
