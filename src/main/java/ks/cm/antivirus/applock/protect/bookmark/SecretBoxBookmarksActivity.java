/*
 * Lists secret-box bookmarks from BookmarkProvider and lets the user add, select and delete them.
 * onCreate applies the verification extras and builds the views, then starts an asynchronous query
 * (token 1) behind a loading dialog. onQueryComplete hands the cursor to the adapter and dismisses
 * the dialog. The edit button enters an edit mode with a bottom bar, in which taps toggle
 * selection; delete leaves edit mode and asks the handler to remove the checked ids, and
 * onDeleteComplete then deselects them.
 */
package ks.cm.antivirus.applock.protect.bookmark;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.SecurityCheckUtil;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.ui.SecuredInstanceActivity;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.ads.ActivityTracker;
import ks.cm.antivirus.view.ScanScreenView;

public class SecretBoxBookmarksActivity extends SecuredInstanceActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BookmarkQueryListener {
    private static final String TAG = "AppLock.bookmark";

    private ListView mBookmarkListView;
    private BookmarkCursorAdapter mBookmarksAdapter;
    private BookmarkQueryHandler mBookmarkHandler;
    private View mAddButton;
    private TextView mEditButton;
    private View mBottomBar;
    private View mHintView;
    private TextView mCancelButton;
    private TextView mDeleteButton;
    private ProgressDialog mLoadingDialog;

    /**
     * Set from EXTRA_FROM_PRIVATE_BROWSER; when true, tapping a bookmark also finishes this
     * screen.
     */
    private boolean mIsFromPrivateBrowser = false;

    public static final String EXTRA_FROM_PRIVATE_BROWSER = "from_private_browser";
    public static final String EXTRA_VERIFIED = "verified";
    /**
     * True while the bottom bar is shown and row taps toggle selection instead of opening a
     * bookmark.
     */
    private boolean mEditModeEnabled = false;
    /**
     * Tracks only the select-all toggle; single taps leave it unchanged, which is why cancel and
     * back pass invalidate=true.
     */
    private boolean mIsSelectAll = false;
    /**
     * Set when the add page is launched so that onPause skips its report; cleared in onResume.
     */
    private boolean mEnterAddPage = false;
    /**
     * Cleared in onResume, so at most one bookmark tap is acted on until the screen resumes again.
     */
    private boolean mOpeningUrl = false; // to prevent double clicks

    private Handler mHandler;
    
    private ScanScreenView mTitleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// The extras are applied before super.onCreate, so the state is in place before the base
    	// class's onCreate runs. If the extra is present and true, the screen stays verified; if
    	// present and false, the pattern-verified flag is cleared; if absent, neither changes.
    	if (getIntent() != null) {
    		if (getIntent().hasExtra(EXTRA_VERIFIED)) {
    			if (getIntent().getBooleanExtra(EXTRA_VERIFIED, false)) {
    				setRemainVerify();
    			} else {
    				GlobalPref.getInstance().setCmsPatternVerified(false);
    			}
    		}
    		mIsFromPrivateBrowser = getIntent().getBooleanExtra(EXTRA_FROM_PRIVATE_BROWSER, false);
    	}
        super.onCreate(savedInstanceState);
        mHandler = new Handler(getMainLooper());
        SecurityCheckUtil.checkIntent(getIntent());
        setContentView(R.layout.ao);
        // initView must come before initData, because the query result goes to the adapter and
        // hint view that initView creates.
        initView();
        initData();
    }
    
    private void initTitleBg() {
		mTitleLayout = (ScanScreenView) findViewById(R.id.fm);
		if (mTitleLayout != null) {
			mTitleLayout.clearGradient();
			mTitleLayout.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));
		}
	}

    private void initView() {
    	initTitleBg();
    	mBookmarkListView = (ListView) findViewById(R.id.gx);
    	ViewUtils.disableOverScroll(mBookmarkListView);
        mBookmarksAdapter = new BookmarkCursorAdapter(this, -1);
        mBookmarksAdapter.setShowBadge(false);
        mBookmarksAdapter.setShowFavicon(false);
        mBookmarksAdapter.setFaviconMode(true);
        mBookmarksAdapter.setIconSize(getResources().getDimensionPixelSize(R.dimen.cp));
        mBookmarkListView.setAdapter(mBookmarksAdapter);
        mBookmarkListView.setOnItemClickListener(this);

        mAddButton = findViewById(R.id.gz);
        mAddButton.setOnClickListener(this);

        findViewById(R.id.ay).setOnClickListener(this);
        mEditButton = (TextView)findViewById(R.id.gt);
        mEditButton.setOnClickListener(this);

        mCancelButton = (TextView)findViewById(R.id.h0);
        mCancelButton.setOnClickListener(this);
        int paddingBottom = getResources().getDimensionPixelOffset(
        	R.dimen.cn);
        mCancelButton.setPadding(0, 0, 0, paddingBottom);

        mDeleteButton = (TextView)findViewById(R.id.h1);
        mDeleteButton.setOnClickListener(this);
        mDeleteButton.setPadding(0, 0, 0, paddingBottom);

        mBottomBar = findViewById(R.id.gy);
        mHintView = findViewById(R.id.gu);
        // The adapter has no cursor yet, so outside edit mode this leaves the hint visible.
        hideHintIfNeeded();
        ViewUtils.disableOverScroll(mBookmarkListView);
    }

    private void initData() {
        mBookmarkHandler = new BookmarkQueryHandler(0);
        mBookmarkHandler.setListener(this);
        mBookmarkHandler.startQuery(BookmarkProvider.BOOKMARK_URI,
            BookmarkQueryHandler.PROJECTION, 
            1);
        // The dialog cannot be cancelled and stays up until onQueryComplete calls hideLoading.
        showLoading();
    }

    private void switchEditMode(boolean enabled) {
        mEditModeEnabled = enabled;
        mEditButton.setText(getEditModeText());
        mBottomBar.setVisibility(mEditModeEnabled ? View.VISIBLE : View.GONE);
        // Show hint view only outside edit mode.
        mHintView.setVisibility(mEditModeEnabled ? View.GONE : View.VISIBLE);
        // Outside edit mode this may hide the hint again. In edit mode the hint stays hidden,
        // because hideHintIfNeeded only shows it when not editing.
        hideHintIfNeeded();
        mAddButton.setVisibility(mEditModeEnabled ? View.GONE : View.VISIBLE);
        mBookmarksAdapter.setSelectionBadgeVisible(mEditModeEnabled);
        mBookmarksAdapter.notifyDataSetChanged();
    }

    /**
     * invalidate forces the adapter update even when the flag already matches, for example after
     * single taps selected rows while mIsSelectAll stayed false. The select report fires on every
     * request to select all, whether or not anything changed.
     */
    private void selectAll(boolean selectAll, boolean invalidate) {
    	if (selectAll) {
    		AppLockReporter.reportBookmarkAction(11, 1);
    	}
        if (mIsSelectAll != selectAll || invalidate) {
            mIsSelectAll = selectAll;
            if (!mIsSelectAll) {
                mBookmarksAdapter.clearSelection();
            } else {
                mBookmarksAdapter.selectAll();
            }
            mBookmarksAdapter.notifyDataSetChanged();
        }
        updateCheckedCount();
    }

    private String getEditModeText() {
        Resources resources = this.getResources();
        return mEditModeEnabled ? resources.getString(R.string.kq) :
            resources.getString(R.string.qz);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	mTitleLayout.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
        ActivityTracker.onResume(this);
        // Returning from the add page or from a bookmark re-arms the onPause report and allows
        // another tap to open a URL.
        mEnterAddPage = false;
        mOpeningUrl = false;
    }

    @Override
    protected void onPause() {
    	super.onPause();
        ActivityTracker.onPause(this);
        // Reports the bookmark count unless the user is leaving for the add page; the count is
        // cast to short, so a count above 32767 wraps negative.
        if (!mEnterAddPage) {
            AppLockReporter.reportBookmark(21, (short) mBookmarksAdapter.getCount(), 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter's current cursor and detaches this activity as the handler's
        // listener.
        Cursor cursor = mBookmarksAdapter.getCursor();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        mBookmarkHandler.clearListener();
    };

    @Override
    protected boolean remainVerifiedWhenBack() {
    	return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.kt);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ay:
                finish();
                break;
            case R.id.gt:
                // In edit mode the same button flips select-all; otherwise it enters edit mode.
                if (mEditModeEnabled) {
                    selectAll(!mIsSelectAll, false);
                } else {
                    switchEditMode(true);
                    AppLockReporter.reportBookmarkAction(9, 1);
                }
                break;
            case R.id.gz:
            	startActivityWithoutCheck(new Intent(this, AddBookmarksActivity.class));
            	overridePendingTransition(R.anim.r, R.anim.d);
                AppLockReporter.reportBookmarkAction(1, 1);
                mEnterAddPage = true;
                break;
            case R.id.h0:
                // Clears every selection, including single taps, before leaving edit mode.
                selectAll(false, true);
                switchEditMode(false);
                AppLockReporter.reportBookmarkAction(13, 1);
                break;
            case R.id.h1:
                // Edit mode is left first. The checked ids are read afterwards and stay selected
                // in the adapter until onDeleteComplete deselects them.
                switchEditMode(false);
                long[] checkedIds = mBookmarksAdapter.getCheckedIds();
                boolean selection = mBookmarksAdapter.hasSelection();
                // The two reports are independent: one fires if any ids are checked, the other if
                // the adapter reports a selection.
                if (checkedIds.length > 0) {
                    AppLockReporter.reportBookmarkAction(12, 1);
                }
                if (selection) {
                    AppLockReporter.reportBookmarkAction(32, 1);
                }
                mBookmarkHandler.startDelete(checkedIds);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookmarkViewHolder tag = (BookmarkViewHolder) view.getTag();
        if (mEditModeEnabled) {
            mBookmarksAdapter.toggleItem(position, tag.selectionView.getVisibility() == View.VISIBLE);
            updateCheckedCount();
            return;
        }
        // Ignores taps while a bookmark is already being opened, and taps on rows with no URL.
        if (mOpeningUrl || TextUtils.isEmpty(tag.lastUrl)) {
            return;
        }
        if (tag.bookmarkId == 1) {
            AppLockReporter.reportBookmarkAction(7, 1);
        } else {
            if (tag.selectionView.getVisibility() == View.VISIBLE) {
                AppLockReporter.reportBookmarkAction(31, 1);
            } else {
                AppLockReporter.reportBookmarkAction(8, 1);
            }
        }
        overridePendingTransition(R.anim.h,R.anim.d);
        mOpeningUrl = true;
        if (mIsFromPrivateBrowser) {
            // finish() is posted to the main looper rather than called directly, so it runs after
            // this click handler returns.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onQueryComplete(Cursor cursor, int token, Uri uri) {
        // Every new cursor, including a requery after a write, replaces the adapter's data and
        // re-checks the hint.
        mBookmarksAdapter.changeCursor(cursor);
        hideHintIfNeeded();
        hideLoading();
    }

    @Override
    public void onInsertComplete(Uri uri, int token) {
    }

    @Override
    public void onDeleteComplete(long[] ids, Cursor cursor, int token) {
        // Removes the deleted ids from the selection and refreshes the count on the delete label.
        mBookmarksAdapter.deselectIds(ids);
        updateCheckedCount();
    }

    private void showLoading() {
        // No dialog is created once the activity is finishing, so hideLoading then finds the field
        // null and does nothing.
        if (isFinishing()) {
            return;
        }
        mLoadingDialog = new ProgressDialog(this, R.style.aw);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        mLoadingDialog.setContentView(R.layout.d9);
    }

    private void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void hideHintIfNeeded() {
        Cursor cursor = mBookmarksAdapter.getCursor();
        // For example, with auto-notify on, a single row matches neither branch and leaves the
        // hint unchanged. Zero rows outside edit mode always show the hint, even if the first
        // branch has just hidden it.
        if (!BookmarkQueryHandler.isAutoNotify() || cursor != null && cursor.getCount() > 1) {
            mHintView.setVisibility(View.GONE);
        }
        if ((cursor == null || cursor.getCount() == 0) && !mEditModeEnabled) {
            mHintView.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheckedCount() {
        int count = mBookmarksAdapter.getCheckedIds().length;
        // For example, 3 checked ids give the label followed by " (3)", and none gives the bare
        // label.
        String countStr = count > 0 ? (" (" + count + ")") : "";
        String deleteButtonLabel = getResources().getString(
        		R.string.u0) + countStr;
        mDeleteButton.setText(deleteButtonLabel);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.fm};
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isKeyConsumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back in edit mode clears all selection and leaves edit mode, consuming the key
                // instead of closing the screen.
                if (mEditModeEnabled) {
                    selectAll(false, true);
                    switchEditMode(false);
                } else {
                    isKeyConsumed = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                isKeyConsumed = super.onKeyUp(keyCode, event);
                break;
        }

        return isKeyConsumed;
    }
    
    @Override
    public void finish() {
    	// Every finish plays this exit animation, including back and the finish posted after a
    	// tap.
    	super.finish();
    	overridePendingTransition(R.anim.b, R.anim.g);
    }
}
