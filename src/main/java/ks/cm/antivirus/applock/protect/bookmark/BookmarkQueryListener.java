/*
 * Callbacks that BookmarkQueryHandler invokes on its own thread when a query, insert or delete
 * reply arrives.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.database.Cursor;
import android.net.Uri;

public interface BookmarkQueryListener {

    public abstract void onQueryComplete(Cursor cursor, int token, Uri uri);

    public abstract void onInsertComplete(Uri uri, int token);

    public abstract void onDeleteComplete(long[] ids, Cursor cursor, int token);
    
}
