/*
 * Serializable holder for a list of BookmarkItem entries, which is empty after construction.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import java.io.Serializable;
import java.util.ArrayList;

public class BookmarkBatch implements Serializable {	
	public ArrayList<BookmarkItem> entries = new ArrayList<BookmarkItem>();
	
	public BookmarkBatch() {
		entries.clear();
	}
}
