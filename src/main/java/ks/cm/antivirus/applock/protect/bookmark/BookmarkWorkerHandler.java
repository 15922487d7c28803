/*
 * Runs bookmark requests on the shared worker looper. arg1 0 queries a browser or bookmark
 * provider, 1 and 2 apply batched inserts and deletes to the bookmark provider, and 3 updates
 * favicons. Results are written into the request's BookmarkQueryArgs, and the same object goes
 * back to args.replyHandler with the request's what and arg1. A null resolver, or an insert batch
 * that throws, returns without sending any reply.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Browser;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Executes bookmark commands on the worker looper and sends the
 * results back to the requesting handler.
 */
class BookmarkWorkerHandler extends Handler {
	
	final BookmarkQueryHandler owner;
	
	public BookmarkWorkerHandler(BookmarkQueryHandler abstractQueryHandler,
            Looper looper) {
            super(looper);
            this.owner = abstractQueryHandler;
    }
	
	@Override
    public void handleMessage(Message msg) {
            ContentResolver resolver = ks.cm.antivirus.main.MobileDubaApplication.getInstance().getContentResolver();
            if (resolver == null) {
                    return;
            }

            BookmarkQueryArgs args = (BookmarkQueryArgs) msg.obj;

            // The reply reuses this what as its message code; requests built with obtainMessage()
            // carry 0.
            int token = msg.what;
            int event = msg.arg1;
            
            switch (event) {
            	case 0: {
            		Cursor c = null;
            		try {
            			// A null uri resolves to the default browser's provider.
            			if (args.uri == null) {
            				args.uri = BrowserBookmarkUtils.getDefaultBrowserUri();
            			}

            			String selection = null;
            			// Example: token 1 on CHROME_URI gives the selection bookmark = 1 and the
            			// uri CHROME_URI/bookmarks; token 0 gives bookmark = 0 and
            			// CHROME_URI/history.
            			if (Browser.BOOKMARKS_URI.equals(args.uri) || BrowserBookmarkUtils.CHROME_URI.equals(args.uri)) {
            				selection = "bookmark = " + (args.token != 0 ? 1 : 0);
            			}
            			
            			if (BrowserBookmarkUtils.CHROME_URI.equals(args.uri)) {
            				args.uri = Uri.withAppendedPath(args.uri, (args.token == 0) ? "history" : "bookmarks");
            			} else if (PathUtils.ASUS_HISTORY_URI.equals(args.uri)) {
            				args.uri = (args.token == 0) ? PathUtils.ASUS_HISTORY_URI : BrowserBookmarkUtils.ASUS_URI;
            			} else if (PathUtils.HTC_HISTORY_URI.equals(args.uri)) {
            				args.uri = (args.token == 0) ? PathUtils.HTC_HISTORY_URI : BrowserBookmarkUtils.HTC_URI;
            			} else if (PathUtils.SBROWSER_HISTORY_URI.equals(args.uri)) {
            				args.uri = (args.token == 0) ? PathUtils.SBROWSER_HISTORY_URI : BrowserBookmarkUtils.SBROWSER_URI;
            			} 
            			
            			// Stored before the query runs, so requery reuses the resolved uri.
            			owner.lastUri = args.uri;
            			// Rows come newest first by _id DESC. Any exception leaves the result
            			// null, and the reply is still sent.
            			c = resolver.query(args.uri, args.projection, selection, null, "_id DESC");
            			if (c != null) {
            				c.getCount(); //need go through cursor to prepare data.
            				// From here on, content changes on this cursor are reported to
            				// owner.checkedItems.
            				c.registerContentObserver(owner.checkedItems);
            			}
            		} catch (Exception e) {
            		}
            		args.result = c;
            		break;
            	}
            	
            	case 1: {
            		ArrayList<ContentProviderOperation> entries = new ArrayList<ContentProviderOperation>();
            		// Makes sure a provider client has been acquired once in the process before
            		// the first batch runs.
            		BookmarkQueryHandler.acquireClient(BookmarkProvider.BOOKMARK_URI);
            		ArrayList<BookmarkItem> items = args.entries;
            		for (int i = 0; i < items.size(); i ++) {
            			entries.add(BookmarkDatabaseHelper.toInsertOperation(items.get(i)));
            		}
            		try {
            			// All inserts go in one applyBatch to the bookmark authority; if the
            			// result count differs from the item count, args.ids is cleared.
            			ContentProviderResult[] results = 
            					resolver.applyBatch("notimanager.com.alterel.security.applock.protect.bookmark", entries);
            			if (results.length != items.size()) {
            				args.ids = null;
            			}
            		} catch (RemoteException re) {
            			// Returns without a reply, so the listener gets no onInsertComplete for a
            			// failed batch.
            			Log.d("AppLock.bookmark", "Failed to add bookmark", re);
            			return;
            		} catch (OperationApplicationException oae) {
            			Log.d("AppLock.bookmark", "Failed to add bookmark", oae);
            			return;
            		} catch (IllegalArgumentException iae) {
            			Log.d("AppLock.bookmark", "Failed to add bookmark", iae);
            			return;
            		}
            		break;
            	}
            	
            	case 2: {
					ArrayList<ContentProviderOperation> entries = new ArrayList<ContentProviderOperation>();
					BookmarkQueryHandler.acquireClient(BookmarkProvider.BOOKMARK_URI);
					long[] ids = args.ids;
					// One delete per id. Example: ids {4, 9} build two operations with selection
					// _id = ? and the arguments 4 and 9.
					for (int i = 0; i < ids.length; i ++) {
						entries.add(ContentProviderOperation.newDelete(BookmarkProvider.BOOKMARK_URI)
									.withSelection("_id = ?", new String[] { ids[i] + ""})
									.build());
					}
					try {
						ContentProviderResult[] results = 
								resolver.applyBatch("notimanager.com.alterel.security.applock.protect.bookmark", entries);
						// When counts differ, ids is cleared, so onDeleteComplete receives null.
						// On exceptions ids is emptied, so no id is reported as deleted, and the reply is
						// still sent.
						if (results.length != ids.length) {
							args.ids = null;
						}
					} catch (RemoteException re) {
						Log.d("AppLock.bookmark", "Failed to delete bookmark", re);
						args.ids = new long[0];
					} catch (OperationApplicationException oae) {
						Log.d("AppLock.bookmark", "Failed to delete bookmark", oae);
						args.ids = new long[0];
					}
					break;
				}
            	
            	case 3: {
            		// When a Bitmap is given, its JPEG bytes at quality 100 replace args.values;
            		// otherwise the caller's values are used as they are.
            		if (args.image != null) {
            			ByteArrayOutputStream bos = new ByteArrayOutputStream();
            			args.image.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            			args.values = BookmarkDatabaseHelper.faviconValues(bos.toByteArray());
            		}
            		// Update errors are swallowed, and the reply is still sent.
            		try {
            			resolver.update(args.uri, args.values, args.where, 
            					args.whereArgs);
                    } catch (Exception e) {
                    }
            		break;
            	}
            	default: 
            		break;
            }
            
            // The reply is handled on the requesting handler's thread.
            Message reply = args.replyHandler.obtainMessage(token);
            reply.obj = args;
            reply.arg1 = msg.arg1;

            reply.sendToTarget();
    }
	
}
