/*
 * Checks that text shared to the bookmark share activity through an ACTION_SEND intent becomes a
 * row in BookmarkProvider, that the row can be deleted again through BookmarkQueryHandler, and how
 * its title is derived from the URL. Both tests read the provider only through columnOf, which
 * scans every row for an exact url match, and idOf, which turns that row's "_id" into a number.
 * Each test waits with AppLockTestApps.idleUntil until the row appears or disappears before it
 * asserts.
 */
package ks.cm.antivirus.applock.protect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.applock.AppLockTestApps;
import ks.cm.antivirus.applock.protect.bookmark.BookmarkProvider;
import ks.cm.antivirus.applock.protect.bookmark.BookmarkQueryHandler;
import ks.cm.antivirus.applock.protect.bookmark.SecretBoxBookmarksShareActivity;

/**
 * A URL shared to the app becomes a private bookmark, kept by BookmarkProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkShareTest {

    /**
     * Returns -1 as the "no bookmark" value, so callers can test with >= 0 or < 0 instead of
     * checking for null.
     */
    private static long idOf(String url) {
        String id = columnOf(url, "_id");
        return id == null ? -1 : Long.parseLong(id);
    }

    /** The given column of the bookmark with this url, or null when there is none. */
    private static String columnOf(String url, String column) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The query has no selection, so matching happens in the loop below: the first row whose
        // url equals the argument exactly decides the result. A null cursor skips the loop and
        // gives null.
        Cursor c = resolver.query(BookmarkProvider.BOOKMARK_URI, BookmarkQueryHandler.PROJECTION,
                null, null, null);
        try {
            while (c != null && c.moveToNext()) {
                if (url.equals(c.getString(c.getColumnIndexOrThrow("url")))) {
                    return c.getString(c.getColumnIndexOrThrow(column));
                }
            }
            return null;
        } finally {
            // Runs on the early return as well, and also when getColumnIndexOrThrow throws because
            // the column is not in PROJECTION, so the cursor is closed on every path.
            if (c != null) {
                c.close();
            }
        }
    }

    @Test
    public void aSharedUrlIsListedAndCanBeDeleted() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Have a look: https://example.com/page");
        Robolectric.buildActivity(SecretBoxBookmarksShareActivity.class, share).setup();

        final String url = "https://example.com/page";
        AppLockTestApps.idleUntil(() -> idOf(url) >= 0);
        long id = idOf(url);
        assertTrue(id >= 0);

        // startDelete takes an array of ids; here it gets the single id found above, and the wait
        // that follows needs idOf to reach -1.
        new BookmarkQueryHandler(0).startDelete(new long[] {id});
        AppLockTestApps.idleUntil(() -> idOf(url) < 0);
        assertEquals(-1, idOf(url));
    }

    @Test
    public void aSharedHttpsUrlIsTitledWithoutItsScheme() throws Exception {
        // The URL contains a second scheme inside its query string, so the test can show that only
        // the leading one is dropped from the title.
        final String url = "https://example.com/go?to=http://example.org";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, url);
        Robolectric.buildActivity(SecretBoxBookmarksShareActivity.class, share).setup();

        AppLockTestApps.idleUntil(() -> idOf(url) >= 0);
        String title = columnOf(url, "title");
        assertEquals("example.com/go?to=http://example.org", title);
    }
}
