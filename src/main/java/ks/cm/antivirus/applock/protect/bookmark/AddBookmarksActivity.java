/*
 * Builds a three-page pager: two BrowserDataListView pages, each querying the browser with its own
 * token and sending the results to its own BookmarkCursorAdapter, plus a page with an address box.
 * The tab buttons switch pages while a cursor view slides under them. Done collects the picks of
 * the current page only and hands them to the first list to insert. The activity closes itself
 * when nothing is picked, and otherwise from list 0's insert callback.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.ui.SecuredInstanceActivity;

/**
 * Adds private bookmarks: page 0 picks from the browser's bookmarks, page 1 from its history, page
 * 2 takes a typed address. Done saves the picks into BookmarkProvider and closes the page.
 */
public class AddBookmarksActivity extends SecuredInstanceActivity implements View.OnClickListener {
    /**
     * Width of one tab, a third of the screen: on a 1080-pixel-wide screen each tab, and the
     * sliding cursor sized to it, is 360 pixels wide.
     */
    int mTabWidth;
    EditText mWebsiteEditBox;
    private ViewPager mViewPager;
    private View mCursor;
    /**
     * Index i of mLists and mAdapters belongs to pager page i, so saveBookmarks can use the
     * current page number to pick the adapter for pages 0 and 1.
     */
    private final BrowserDataListView[] mLists = new BrowserDataListView[2];
    private final BookmarkCursorAdapter[] mAdapters = new BookmarkCursorAdapter[2];
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_add_bookmarks);
        mCursor = findViewById(R.id.gy);
        mTabWidth = getResources().getDisplayMetrics().widthPixels / 3;
        mCursor.getLayoutParams().width = mTabWidth;
        findViewById(R.id.ay).setOnClickListener(this);
        findViewById(R.id.gm).setOnClickListener(this);
        findViewById(R.id.gg).setOnClickListener(this);
        findViewById(R.id.gh).setOnClickListener(this);
        findViewById(R.id.gi).setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(this);
        ArrayList<View> pages = new ArrayList<View>();
        // Token 2 queries the browser's bookmarks, token 0 its history.
        int[] tokens = {2, 0};
        for (int i = 0; i < 2; i++) {
            final BrowserDataListView list = (BrowserDataListView) inflater.inflate(R.layout.applock_browser_data_page, null);
            // The bookmarks page gets adapter mode 1 and the history page mode 0.
            final BookmarkCursorAdapter adapter = new BookmarkCursorAdapter(this, tokens[i] == 2 ? 1 : 0);
            list.setAdapter(adapter);
            list.initAdapter(0);
            // Each list gets its own callback: query results replace that page's adapter cursor,
            // and a finished insert closes the activity.
            list.setCallback(new BookmarkQueryListener() {
                @Override
                public void onQueryComplete(Cursor cursor, int token, Uri uri) {
                    adapter.changeCursor(cursor);
                }

                @Override
                public void onInsertComplete(Uri uri, int token) {
                    finish();
                }

                @Override
                public void onDeleteComplete(long[] ids, Cursor cursor, int token) {
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap flips the row's selection in the adapter; saveBookmarks later reads
                    // these selections.
                    adapter.toggleItem(position);
                }
            });
            // The query starts here, so both pages begin loading while the user is still on the
            // first tab.
            list.queryBookmarks(null, BookmarkQueryHandler.PROJECTION, tokens[i]);
            mLists[i] = list;
            mAdapters[i] = adapter;
            pages.add(list);
        }
        View addPage = inflater.inflate(R.layout.applock_add_url_page, null);
        mWebsiteEditBox = (EditText) addPage.findViewById(R.id.hh);
        pages.add(addPage);

        mViewPager = (ViewPager) findViewById(R.id.h9);
        mViewPager.setAdapter(new BookmarkPagerAdapter(this, pages));
        mViewPager.setOnPageChangeListener(new BookmarkPageChangeListener(this));
    }

    @Override
    protected void onDestroy() {
        // Callbacks are cleared so late query or insert results no longer reach this activity's
        // adapters or finish; null entries are skipped in case onCreate did not fill both slots.
        for (BrowserDataListView list : mLists) {
            if (list != null) {
                list.clearListener();
            }
        }
        super.onDestroy();
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.applock_add_url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ay:
                finish();
                break;
            case R.id.gg:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.gh:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.gi:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.gm:
                saveBookmarks();
                break;
            default:
                break;
        }
    }

    private void saveBookmarks() {
        int page = mViewPager.getCurrentItem();
        ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();
        // Page 2 saves the typed address, trimmed, and blank input adds nothing. The title is the
        // address with its http scheme stripped, while the stored URL has one added.
        if (page == 2) {
            String url = mWebsiteEditBox.getText().toString().trim();
            if (!TextUtils.isEmpty(url)) {
                items.add(new BookmarkItem(BrowserBookmarkUtils.stripHttpScheme(url),
                        BrowserBookmarkUtils.addHttpScheme(url)));
            }
        } else {
            // Pages 0 and 1 index straight into mAdapters. Only selected rows whose item is a
            // Cursor are saved, read from its title and url columns; a missing column throws.
            BookmarkCursorAdapter adapter = mAdapters[page];
            for (int i = 0; i < adapter.getCount(); i++) {
                Object row = adapter.getItem(i);
                if (adapter.isItemSelected(i) && row instanceof Cursor) {
                    Cursor c = (Cursor) row;
                    items.add(new BookmarkItem(c.getString(c.getColumnIndexOrThrow("title")),
                            c.getString(c.getColumnIndexOrThrow("url"))));
                }
            }
        }
        // With nothing picked the page closes at once; otherwise it stays open until list 0
        // reports the insert through onInsertComplete.
        if (items.isEmpty()) {
            finish();
            return;
        }
        // The insert always goes through list 0, even when the picks came from the history page,
        // with 3 passed as the token.
        mLists[0].addBookmarks(items, 3);
    }

    /**
     * Moves the tab cursor to px from the left.
     */
    final void setCursorPos(int px) {
        mCursor.setTranslationX(px);
    }

    final void showIMEDelayed(final boolean show) {
        // The keyboard change runs 200 ms after the call; without an input method service it does
        // nothing. Showing targets the address box, and hiding uses that box's window token.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                if (show) {
                    imm.showSoftInput(mWebsiteEditBox, 0);
                } else {
                    imm.hideSoftInputFromWindow(mWebsiteEditBox.getWindowToken(), 0);
                }
            }
        }, 200L);
    }
}
