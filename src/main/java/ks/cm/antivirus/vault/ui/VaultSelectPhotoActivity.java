/*
 * Shows the device's photos from MediaStore in a three-column grid, lets the user tap photos to
 * select them, and returns the chosen "id:path" strings to the caller as the activity result. Two
 * CursorLoader queries supply the grid: one for all external images and one for images whose path
 * starts with the DCIM path. The user switches between them from a popup menu. The set of
 * selections is shared by the item-click handler, the loader callback (which drops entries no
 * longer in the query), the hide button and the leave animation. onResume starts the loader only
 * when the storage permission is ready, onPause destroys it, and finishing waits for the per-row
 * leave animation to end.
 */
package ks.cm.antivirus.vault.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.RuntimePermissionCriticalActivity;
import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.vault.report.ActionReport;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPrefs;
import ks.cm.antivirus.view.ScanScreenView;

public class VaultSelectPhotoActivity extends SecuredActivity implements LoaderManager.LoaderCallbacks<Cursor>, RuntimePermissionCriticalActivity {

    private static final String TAG = "Vault.SelectPhoto";

    /**
     * The loader ids also serve as mode values: mMode holds whichever one is active, and
     * getHidePhotoMode maps it to a report code.
     */
    private static final int LOADER_ID = 1;
    private static final int LOADER_ID_DCIM = 2;
    private static final int LAYOUT_NORMAL = 0;

    /**
     * Column order matters: onLoadFinished reads _ID at index 0 and DATA at index 1.
     */
    private static final String[] PROJECTION = new String[] {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA
    };

    /**
     * The trailing % makes LIKE match every DATA path that starts with the DCIM path. Being static
     * final, the string is built once when the class loads.
     */
    private static final String SELECTION = MediaStore.Images.ImageColumns.DATA + " like '" + VaultConfig.getDcimPath() +"%'";

    private TypefacedButton mHideBtn;
    private TextView mSelectDirBtn;
    /**
     * Tracks which loader feeds the grid, so onResume and onPause init or destroy the matching
     * one.
     */
    int mMode = LOADER_ID;
    PhotoGridAdapter mAdapter;

    /**
     * Lets only the first selection after start or after a menu choice be reported. It is cleared
     * once reported and set again by the menu listener.
     */
    boolean mReportSelectAction = true;
    boolean mIsSupportHidePhoto = false;
    private GridView mPhotoGrid = null;

    /**
     * Selected photos, each identified as id + ":" + path.
     */
    LinkedHashSet<String> mSelectedPhotoIdentifier = new LinkedHashSet<String>();
    /**
     * Width of one column, computed once in initData from the screen width.
     */
    int mGridItemSize = 0;
    PopupWindow mSelectMenuPop = null;
    private View mSelectMenuLayout = null;
    /**
     * While true, grid touches, button clicks and the back key are swallowed. It is set when the
     * leave animation starts.
     */
    boolean isLeaveAnimation = false;
    /**
     * Blocks repeat taps on the hide button. It is reset only when no leave animation could start.
     */
    boolean mProcessingAddAction = false;
    int mVaultSource = 1;

    private CommonDialog mDialog;
    CommonDialog mWarningDialog;

    /**
     * Shared by all grid cells: bitmaps are cached in memory but not on disk, scaled exactly to
     * the view, and faded in over 250 ms.
     */
    static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null)
            .cacheInMemory(true).considerExifParams(true).cacheOnDisk(false).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250))
            .build();
    private TextView mTitleText;
    /**
     * Set to this activity in initData and passed to every initLoader and restartLoader call.
     */
    LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c3);
        // initData must run first, because initView calls updateMoveButtonText, which reads
        // mIsSupportHidePhoto.
        initData();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Without the critical permission no query is started. initLoader creates the loader for
        // the current mode, since onPause destroyed it, so every resume queries MediaStore again.
        if (isPermissionReady()) {
            getSupportLoaderManager().initLoader(mMode, null, mCallbacks);
        }
        mTitleView.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
        // The warning dialog reappears on every resume. showWarningDialog closes any previous one
        // first, so dialogs never stack.
        showWarningDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissSelectMenu();
        closeDialogs();
        // Destroying a loader that delivered data calls onLoaderReset, which detaches the cursor
        // from the adapter.
        getSupportLoaderManager().destroyLoader(mMode);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.gs};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VaultLog.log(TAG, "onDestroy");
        // reclaim views
        if (mPhotoGrid != null) {
            // reclaimViews passes each child to the RecyclerListener set in initView, which
            // releases its image reference. The list that receives the views is then discarded.
            mPhotoGrid.reclaimViews(new ArrayList<View>());
        }
        // close cursor
        Cursor cursor = mAdapter.getCursor();
        // The adapter's cursor may already be null after onPause, hence the null check.
        if (cursor != null && ! cursor.isClosed()) cursor.close();
    }

    private void initData() {
        mCallbacks = this;
        mGridItemSize = computeScreenSize();
        mIsSupportHidePhoto = VaultConfig.shouldHidePhotos();
        // get parent activity value
        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to 1 when the caller sent no source. The value is attached to every
            // ActionReport this screen sends.
            mVaultSource = intent.getIntExtra("extra_vault_source", 1);
        }
    }

    @Override
    public String[] getCriticalPermissions() {
        // Only read access to external storage gates the loader in onResume.
        return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
    }

    private void initView() {
        mTitleText=(TextView) findViewById(R.id.b1);
        mHideBtn=(TypefacedButton) findViewById(R.id.px);
        mHideBtn.setOnClickListener(mClickListener);
        initSelectPicDirView();
        findViewById(R.id.ik).setBackgroundColor(getResources().getColor(R.color.hv));
        // Must come after mTitleText, mHideBtn and mSelectDirBtn are assigned, because it
        // dereferences all three.
        updateMoveButtonText();
        mPhotoGrid = (GridView) findViewById(R.id.il);
        mAdapter = new PhotoGridAdapter(this, this);
        mPhotoGrid.setAdapter(mAdapter);
        mPhotoGrid.setOnItemClickListener(mItemClickListener);
        // Image loading pauses during both scroll and fling, then resumes when the grid settles.
        mPhotoGrid.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(),
                true, true));
        mPhotoGrid.setRecyclerListener(new android.widget.AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view != null) {
                    // Releases the downloader reference held by the recycled cell's image view, so
                    // the same image is not held twice once the cell is reused.
                    decreaseRefCountForIdInView(view, R.id.jb);
                }
                // Clears any leave animation whose fillAfter state would otherwise stay on the
                // reused cell.
                view.clearAnimation();
            }
        });

        // Shows the empty view only when the adapter has no rows, and skips the work while the
        // activity is finishing.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                View empty = findViewById(R.id.im);
                if (isFinishing()) {
                    // do nothing while finishing
                } else if (empty != null) {
                    if (! mAdapter.isEmpty()) {
                        empty.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // mTitleView is first assigned here. onResume sets its gradient, so initView must run
        // before onResume.
        mTitleView = (ScanScreenView) findViewById(R.id.gs);
        mTitleView.reset();
        mTitleView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        findViewById(R.id.ay).setOnClickListener(mClickListener);

        mPhotoGrid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the grid cannot scroll or select while
                // cells animate away.
                if (isLeaveAnimation) {
                    return true;
                }
                return false;
            }
        });
    }

    private void initSelectPicDirView() {
        mSelectDirBtn = (TextView) findViewById(R.id.pw);
        mSelectDirBtn.setOnClickListener(mClickListener);
    }

    /**
     * Compute size for grid item
     *
     * @return width of one grid item
     */
    private int computeScreenSize() {
        // grid support
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Each dimension is truncated to int before doubling. Example: 1080 px wide, gn 8 and gq
        // 12 give leftRight 16 + 24 = 40, and (1080 - 40) / 3 = 346.
        int leftRight = (int) this.getResources().getDimension(R.dimen.gn) * 2;
        leftRight += (int) this.getResources().getDimension(R.dimen.gq) * 2;
        int screenWidth = dm.widthPixels;
        return (screenWidth - leftRight) / 3;
    }



    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////View Function Begin////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    private ScanScreenView mTitleView;
    final void updateMoveButtonText() {
        // With no selection the hide button is greyed and not clickable, and the title depends on
        // whether hiding is supported. With selections the button and title show the count, and
        // the folder switch is disabled.
        if (mSelectedPhotoIdentifier.size() <= 0) {
                int id = R.string.xm;
                if(mIsSupportHidePhoto) {
                    id = R.string.bp;
                }
                mTitleText.setText(id);
                mHideBtn.setText(R.string.bn);
                mHideBtn.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.x));
                mHideBtn.setTextColor(Color.parseColor("#bfbfbf"));
                mHideBtn.setClickable(false);

            mSelectDirBtn.setEnabled(true);
        } else {
            mSelectDirBtn.setEnabled(false);
                // Example: three selected photos put 3 into the bo format string.
                mHideBtn.setText(getString(R.string.bo,
                        new Object[]{mSelectedPhotoIdentifier.size()}));
            mHideBtn.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.cn));
            mHideBtn.setTextColor(getResources().getColor(R.color.hv));
            mHideBtn.setClickable(true);
            String title=String.format(getString(R.string.xd), new Object[]{mSelectedPhotoIdentifier.size()});
            mTitleText.setText(title);
        }
    }

    final void updateSelectedView(PhotoViewHolder holder, boolean isSeleted) {
        // A null holder is ignored, so callers may pass a cell's tag unchecked.
        if (holder != null) {
            holder.checkMark.setSelected(isSeleted);
            holder.frame.setSelected(isSeleted);
            if (!isSeleted) {
                // Unselected cells get stroke colour hu and a visible shadow. Selected cells get a
                // zero-radius shadow and stroke colour ht.
                holder.checkMark.setShadowLayer(getContext()
                                .getResources().getDimension(R.dimen.fb),
                        getContext()
                                .getResources().getDimension(
                                        R.dimen.fc),
                        getContext()
                                .getResources().getDimension(
                                        R.dimen.fa),
                        getContext()
                                .getResources()
                                .getColor(R.color.hv));
                holder.checkMark.setStrokeColor(getContext()
                        .getResources().getColor(
                                R.color.hu));
                holder.checkMark.setShadowLayer(1.0f, 1.0f, 1.0f, getContext()
                        .getResources().getColor(R.color.hv));

            } else {
                holder.checkMark.setShadowLayer(0.0f, 0.0f, 0.0f, getContext()
                        .getResources().getColor(R.color.ho));
                holder.checkMark.setStrokeColor(getContext()
                        .getResources().getColor(
                                R.color.ht));
            }

            // The overlay is removed from layout (GONE) rather than hidden when unselected.
            holder.selectedOverlay.setVisibility(isSeleted ? View.VISIBLE
                    : View.GONE);

        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////Click Event Begin//////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Click Event
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks arriving during the leave animation are dropped.
            if (isLeaveAnimation) {
                return;
            }
            // 动画期间无法点击
            switch (v.getId()) {
                case R.id.px:
                    // if is the first add action
                    if (!mProcessingAddAction) {
                        mProcessingAddAction = true;
                        addPhotosToVault();
                    }
                    break;
                case R.id.pw:
                    toggleSelectMenu(v);
                    break;
                case R.id.ay:
                    onBackPressed();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position >= 0) {
                // The cell's tag is its PhotoViewHolder. The identifier uses the same "id:path"
                // form as buildIdentifier, so cursor pruning matches it.
                PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
                String identifier = holder.id + ":" + holder.path;
                if (mSelectedPhotoIdentifier.contains(identifier)) {
                    mSelectedPhotoIdentifier.remove(identifier);
                    updateSelectedView(holder, false);
                } else {
                    // The limit is checked before adding, with the current size. When it is
                    // exceeded, a dialog is shown and the selection and button stay unchanged.
                    if (VaultConfig.isPhotoCountExceeded(mSelectedPhotoIdentifier.size())) {
                        showPhotoExceedDialog();
                        return;
                    }
                    mSelectedPhotoIdentifier.add(identifier);
                    updateSelectedView(holder, true);
                }
                updateMoveButtonText();
                // report only the first selection
                if (mReportSelectAction && mSelectedPhotoIdentifier != null && mSelectedPhotoIdentifier.size() == 1) {
                    mReportSelectAction = false;
                    ActionReport report = new ActionReport(mIsSupportHidePhoto ? getHidePhotoMode() : 3);
                    report.setSource(mVaultSource);
                    AppLockReporter.reportEvent(report, 1);
                }
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // No enter animation, with R.anim.q as the exit animation.
        overridePendingTransition(0, R.anim.q);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case LOADER_ID:
                // The sort uses datetaken, or date_modified*1000 when datetaken is null or 0,
                // because date_modified is in seconds and datetaken in milliseconds. Example:
                // date_modified 5 sorts as 5000. Ties fall back to newest _id.
                loader = new CursorLoader(VaultSelectPhotoActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                        "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
                break;
            case LOADER_ID_DCIM:
                loader = new CursorLoader(VaultSelectPhotoActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, SELECTION, null,
                        "case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
                break;
            // An unknown id yields a null loader.
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case LOADER_ID:
                mMode = LOADER_ID;
                // drop selections that no longer exist
                if (cursor != null && !cursor.isClosed()) {
                    // The scan below moves the cursor, so its position is saved and restored at
                    // the end; the adapter then gets the cursor where it was.
                    int idPosition = cursor.getPosition();
                    HashSet<String> newIds = new HashSet<String>();
                    while (cursor.moveToNext()) {
                        newIds.add(buildIdentifier(cursor.getLong(0), cursor.getString(1)));
                    }
                    boolean hasRemoved = false;
                    // Drops selections whose "id:path" is not in the new result. Example: a
                    // selected photo deleted while paused disappears from the set, and the button
                    // count drops.
                    for (Iterator<String> iterator = mSelectedPhotoIdentifier.iterator(); iterator
                            .hasNext(); ) {
                        if (!newIds.contains(iterator.next())) {
                            iterator.remove();
                            hasRemoved = true;
                        }
                    }
                    if (hasRemoved) {
                        updateMoveButtonText();
                    }
                    cursor.moveToPosition(idPosition);
                }
                break;
            case LOADER_ID_DCIM:
                // In DCIM mode no pruning runs, and selections are kept as they are.
                mMode = LOADER_ID_DCIM;
                break;
            default:
                mMode = LOADER_ID;
                break;
        }
        // Runs in every branch, so the grid always shows the latest cursor.
        mAdapter.setCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the grid from the cursor the loader is about to release.
        mAdapter.setCursor((Cursor) null);
    }

    /**
     * Returns "" when the view is null or carries no String tag, which callers treat as "nothing
     * to release".
     */
    final String getTagForPhotoView(ImageView imageView) {
        if (imageView != null) {
            Object tag = imageView.getTag(R.id.ug);
            if (tag instanceof String) {
                return (String) tag;
            }
        }
        return "";
    }

    final void setTagForPhotoView(ImageView imageView, String id) {
        if (imageView != null) {
            imageView.setTag(R.id.ug, id);
        }
    }

    /**
     * For each view id, releases the downloader reference named by the tag and then blanks the
     * tag, so a second call for the same view skips it.
     */
    public void decreaseRefCountForIdInView(View view, int... ids) {
        if (view != null) {
            for (int id : ids) {
                ImageView imageView = (ImageView) view.findViewById(id);
                if (imageView != null) {
                    String tag = getTagForPhotoView(imageView);
                    if (!TextUtils.isEmpty(tag)) {
                        AppImageDownloader.release(tag, imageView);
                        setTagForPhotoView(imageView, "");
                    }
                }
            }
        }
    }

    final void addPhotosToVault() {
        // The result list keeps selection order because the set is a LinkedHashSet. The result is
        // set before the animation, so finish delivers it.
        if (mSelectedPhotoIdentifier != null && mSelectedPhotoIdentifier.size() >= 0) {
            Intent intent = new Intent();
            intent.putExtra("extra_add_file_array",
                    new ArrayList<String>(mSelectedPhotoIdentifier));
            setResult(Activity.RESULT_OK, intent);
            startLeaceAnimation();
            VaultPrefs.getInstance().recordHiddenPhotoCount(mSelectedPhotoIdentifier.size());
        }
    }

    private void startLeaceAnimation() {
        // Visible selected cells are grouped by grid row. Each row gets one new animation, delayed
        // 60 ms times the number of rows already started. Example: with 3 columns and selected
        // children 0, 2 and 4, children 0 and 2 share an animation starting at 0 ms, and child 4
        // gets one starting at 60 ms.
        int numColumns = this.getNumColumns();
        Animation animation = null;
        int lastLine = -1;
        // 动画序列
        int index = 0;
        int removedItem = 0;

        int i1 = 0;
        for (int i = 0; i < mPhotoGrid.getChildCount(); i++) {
            Object tag = mPhotoGrid.getChildAt(i).getTag();
            if (tag != null && tag instanceof PhotoViewHolder) {
                PhotoViewHolder holder = (PhotoViewHolder) tag;
                String id = holder.id + ":" + holder.path;
                if (mSelectedPhotoIdentifier.contains(id)) {
                    // i1 advances with every child, so the row is the child's index within the
                    // visible children divided by the column count.
                    int line = i1 / numColumns;
                    if (lastLine != line) {
                        lastLine = line;
                        animation = AnimationUtils.loadAnimation(getContext(), R.anim.u);
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        animation.setInterpolator(new AccelerateDecelerateInterpolator());
                        animation.setStartOffset(60 * index);
                        index++;
                    }
                    removedItem++;
                    isLeaveAnimation = true;
                    mPhotoGrid.getChildAt(i).startAnimation(animation);
                }
            }
            i1++;
        }

        // if no animation started, finish now.
        if (removedItem > 0) {
            // Only the last animation created carries the listener. It has the largest start
            // offset and the same duration, so it ends last and triggers finish.
            animation.setAnimationListener(mLeaveAnimationListener);
        } else {
            // When no selected cell is visible, for example because every selection is scrolled
            // off screen, the flags are reset and the activity finishes at once.
            isLeaveAnimation = false;
            mProcessingAddAction = false;
            finish();
        }
    }

    private Animation.AnimationListener mLeaveAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation arg0) {
            // do nothing
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
            // do nothing
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // isLeaveAnimation stays true, so input remains blocked until the activity is gone.
            finish();
        }
    };

    private int getNumColumns() {
        int numColumns = 0;
        // Before Honeycomb, columns are estimated from the grid width divided by the first child's
        // measured width. Example: 1040 / 346 = 3. If no child is measured, the result falls back
        // to 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            numColumns = mPhotoGrid.getNumColumns();
        } else {
            int img3 = 0;
            if (mPhotoGrid.getChildCount() > 0) {
                img3 = mPhotoGrid.getChildAt(0).getMeasuredWidth();
            }
            if (img3 > 0) {
                numColumns = mPhotoGrid.getWidth() / img3;
            }
            if (numColumns <= 0) {
                numColumns = 3;
            }
        }
        return numColumns;
    }

    final String buildIdentifier(long id, String path) {
        // Example: id 42 and path /a/b.jpg give "42:/a/b.jpg", the same form the click handler and
        // leave animation build by hand.
        return new StringBuilder().append(id).append(":").append(path).toString();
    }

    /**
     * 动画期间，后退键无效
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the back key-up while animating keeps the leave sequence from being
        // interrupted.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLeaveAnimation) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////Select Menu Function Begin///////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////
    private View.OnClickListener mMenuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-arms the first-selection report for the newly chosen source.
            mReportSelectAction = true;
            switch (v.getId()) {
                // Browse all photos
                case R.id.a6h:
                    // The other loader is destroyed and the chosen one restarted, and mMode is
                    // updated at once so onPause destroys the right loader.
                    getSupportLoaderManager().destroyLoader(LOADER_ID_DCIM);
                    getSupportLoaderManager().restartLoader(LOADER_ID, null, mCallbacks);
                    mMode = LOADER_ID;
                    dismissSelectMenu();
                    break;
                // Browse only camera
                case R.id.a6j:
                    getSupportLoaderManager().destroyLoader(LOADER_ID);
                    getSupportLoaderManager().restartLoader(LOADER_ID_DCIM, null, mCallbacks);
                    mMode = LOADER_ID_DCIM;
                    // report action
                    ActionReport report = new ActionReport(123);
                    report.setSource(mVaultSource);
                    AppLockReporter.reportEvent(report, 1);
                    dismissSelectMenu();
                    break;
                default:
                    break;
            }
        }
    };
    ///////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Click Event End ////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////


    final void closeExceedDialog() {
        // The reference is cleared only when the dialog was still showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    final void showPhotoExceedDialog() {
        // Replaces any earlier exceed dialog and reports code 120 each time it is shown.
        closeExceedDialog();
        // report action
        ActionReport report = new ActionReport(120);
        report.setSource(mVaultSource);
        AppLockReporter.reportEvent(report, 1);
        mDialog = new CommonDialog(getContext());
        mDialog.setStyle(4);
        mDialog.setTitleText(R.string.bm);
        mDialog.setContentText(R.string.bl);
        mDialog.setButton(R.string.bk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only dismisses the dialog, and mDialog keeps pointing at it until
                // closeExceedDialog.
                if(mDialog!=null){
                    mDialog.dismiss();
                }
            }
        }, 1);
        mDialog.show();
    }
    final void toggleSelectMenu(View anchor) {
        // The popup is built lazily on first use.
        if (mSelectMenuPop == null) {
            initSelectMenu();
        }
        if (mSelectMenuPop.isShowing()) {
            mSelectMenuPop.setFocusable(false);
            mSelectMenuPop.dismiss();
        } else {
            // Integer maths: an anchor 260 wide and 100 high gives x offset (260/50)*10 = 50 and y
            // offset 100*14/10 = 140.
            int off = (anchor.getWidth() / 50) * 10;
            int heightOff = (anchor.getHeight() * 14) / 10;
            mSelectMenuPop.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, off, heightOff);
            mSelectMenuPop.showAsDropDown(anchor);// 展示
            // Focus is enabled after showing, so the menu layout receives the key events handled
            // in initSelectMenu.
            mSelectMenuPop.setFocusable(true);
        }
    }

    private void initSelectMenu() {
        LayoutInflater inflater = LayoutInflater.from(this);
        mSelectMenuLayout = inflater.inflate(R.layout.fm, null);
        // The last argument makes the popup focusable from the start.
        mSelectMenuPop = new PopupWindow(mSelectMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectMenuPop.setBackgroundDrawable(null);
        mSelectMenuPop.setAnimationStyle(R.style.ch);
        mSelectMenuLayout.setFocusable(true);

        // Any touch on the menu's root layout closes it and is consumed.
        mSelectMenuLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissSelectMenu();
                return true;
            }
        });

        mSelectMenuLayout.setOnKeyListener(new View.OnKeyListener() {

            private long lastMenuKeyTime = 0;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isConsumed = false;
                long currentKeyTime = System.currentTimeMillis();
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Debounces the menu key: a press within 200 ms of the previous one is
                    // consumed but does not dismiss. Example: presses 100 ms apart dismiss only
                    // once.
                    if ((this.lastMenuKeyTime == 0) || ((currentKeyTime - lastMenuKeyTime) > 200L)) {
                        dismissSelectMenu();
                    }
                    this.lastMenuKeyTime = currentKeyTime;
                    isConsumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // The back key is consumed only when it actually closed the popup.
                    if (mSelectMenuPop.isShowing()) {
                        mSelectMenuPop.dismiss();
                        isConsumed = true;
                    }
                }
                return isConsumed;
            }

        });

        // 处理点击
        View browseAll = mSelectMenuLayout.findViewById(R.id.a6h);
        View browseCamera = mSelectMenuLayout.findViewById(R.id.a6j);

        browseAll.setOnClickListener(mMenuOnClickListener);
        browseCamera.setOnClickListener(mMenuOnClickListener);
        mSelectMenuPop.update();
    }

    /**
     * Safe to call before the popup exists, since it checks for null and for showing.
     */
    final void dismissSelectMenu() {
        if (mSelectMenuPop != null && mSelectMenuPop.isShowing()) {
            mSelectMenuPop.dismiss();
        }
    }

    final int getHidePhotoMode() {
        // All-photos mode gives 124, and any other mode gives 125.
        return LOADER_ID == mMode ? 124
                : 125;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.pm);
    }
    private void closeDialogs() {
        // Handles only the warning dialog, and drops the reference so showWarningDialog builds a
        // new one.
        if(mWarningDialog != null) {
            if(mWarningDialog.isShowing()) {
                mWarningDialog.dismiss();
            }
            mWarningDialog = null;
        }
    }

    private void showWarningDialog() {
        closeDialogs();
        // The dialog is rebuilt on each call, and its button dismisses it without clearing the
        // field.
        mWarningDialog = new CommonDialog(VaultSelectPhotoActivity.this);
        mWarningDialog.setStyle(2);
        mWarningDialog.setButton(R.string.g,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mWarningDialog != null) {
                            mWarningDialog.dismiss();
                        }

                    }
                }, 1);
        mWarningDialog.setTitleText(R.string.i);
        mWarningDialog.setContentText(R.string.h);
        mWarningDialog.show();
    }
}
