/*
 * Sends bookmark query, insert and delete requests to a worker looper shared by every instance,
 * and delivers the replies to a listener on the thread that built the handler. Each request is a
 * message whose arg1 picks the action and whose obj is a BookmarkQueryArgs; BookmarkWorkerHandler
 * runs it and posts the same args back here. lastUri and queryType remember the last query so that
 * requery can repeat it.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.AsyncQueryHandler;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import ks.cm.antivirus.main.MobileDubaApplication;

public class BookmarkQueryHandler extends Handler {
	
	/**
	 * Created once under a class-level lock and never quit; every instance posts to this one
	 * thread.
	 */
	private static Looper sWorkerLooper = null;
    private Handler workerHandler;
    private BookmarkQueryListener listener;
    public static final String[] PROJECTION = new String[] { "_id", "favicon", "title", "url", "type"};
    public static boolean sAutoNotify = true;
    private static boolean sWorkerStarted = false;
    private static final Object sLock = new Object();
    final CheckedItemStore checkedItems;
    private int defaultToken;
    Uri lastUri;
    private int queryType;

	/**
	 * The implicit Handler constructor binds replies to the calling thread's looper, so this must
	 * be built on a thread that has one.
	 */
	public BookmarkQueryHandler(int token) {
		synchronized (AsyncQueryHandler.class) {
            if (sWorkerLooper == null) {
                HandlerThread thread = new HandlerThread("BookmarkContentProviderClientManager");
                thread.start();
                sWorkerLooper = thread.getLooper();
            }
        }
        workerHandler = new BookmarkWorkerHandler(this, sWorkerLooper);
        checkedItems = new CheckedItemStore(this);
        defaultToken = token;
	}

	/**
	 * Type 0 asks the worker for history and any other value for bookmarks; a null uri lets the
	 * worker pick the default browser's provider. The worker later overwrites lastUri with the uri
	 * it actually queried.
	 */
	public void startQuery(Uri uri, String[] projection, int type) {
		Message msg = workerHandler.obtainMessage();
        msg.arg1 = 0;
        BookmarkQueryArgs args = new BookmarkQueryArgs();
        args.replyHandler = this;
        args.uri = uri;
        args.projection = projection;
        args.token = type; //this token is point to QueryType
        msg.obj = args;
        workerHandler.sendMessage(msg);
		lastUri = uri;
		queryType = type;
	}
	
	public void startInsert(ArrayList<BookmarkItem> items, int token) {
	    // An empty list sends nothing, so no insert reply follows.
	    if (items.size() != 0) {
	        Message msg = workerHandler.obtainMessage();
	        msg.arg1 = 1;
	        BookmarkQueryArgs args = new BookmarkQueryArgs();
	        args.replyHandler = this;
	        args.entries = items;
	        args.token = token;
	        msg.obj = args;
	        workerHandler.sendMessage(msg);
	    }
    }
	
	public void startDelete(long[] ids) {
	    Message msg = workerHandler.obtainMessage();
        msg.arg1 = 2;
        BookmarkQueryArgs args = new BookmarkQueryArgs();
        args.replyHandler = this;
        args.ids = ids;
        msg.obj = args;
        workerHandler.sendMessage(msg);
	 }
	
	final void requery() {
      	this.startQuery(lastUri, PROJECTION, queryType);
  	}
	
	public void setListener(BookmarkQueryListener listener) {
		// null is ignored; clearListener is the way to detach.
		if (listener != null) {
			this.listener = listener;
		}
	}
	
	public void clearListener() {
		listener = null;
	}
	
	@Override
	public void handleMessage(Message msg) {
		BookmarkQueryArgs args = (BookmarkQueryArgs) msg.obj;
		int action = msg.arg1;

		// Query and delete replies always carry defaultToken; only inserts pass their own token
		// through.
		int token = defaultToken;
		BookmarkQueryListener l = listener;
		if (l == null) {
			// With no listener the reply is dropped, and any cursor from a query is closed here.
			if (action == 0 && args.result instanceof Cursor) {
				((Cursor) args.result).close();
			}
			return;
		}
		switch (action) {
			case 0: {
                Cursor cursor = (Cursor) args.result;
				l.onQueryComplete(cursor, token, args.uri);
				break;
            }

			case 1: {
                token = args.token;
                // Static and never set back to true here, so after the first insert reply reaches
                // a listener isAutoNotify returns false for the whole process.
                sAutoNotify = false;
                l.onInsertComplete((Uri) args.result, (token == -1) ? defaultToken : token);
                break;
            }

			case 2: {
				l.onDeleteComplete(args.ids, args.cursor, token);
				break;
            }
			default:
				break;
		}
	}
	
	public static boolean isAutoNotify() {
		return sAutoNotify;
	}
	
	/**
	 * Only the first call in the process acquires a provider client for the uri; later calls
	 * return at once.
	 */
	static void acquireClient(Uri uri) {
        // even if there are many threads calling, we do this step only once.
        synchronized (sLock) {
            if (!sWorkerStarted) {
                sWorkerStarted = true;
                ContentProviderClient client = ks.cm.antivirus.main.MobileDubaApplication.getInstance().getContentResolver().
                        acquireContentProviderClient(uri);
                if (client != null) {
                    client.hashCode();
                }
            }
        }
    }
}
