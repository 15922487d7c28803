/*
 * Shows the device's photos in a three-column grid and, when one is tapped, hands its file path to
 * CustomCropPhotoActivity for cropping. At creation it checks storage permissions: if any is
 * missing it starts the permission flow and finishes, and a grant relaunches it with EXTRA_UNOCK;
 * otherwise a CursorLoader queries MediaStore and feeds PhotoGridAdapter. A tap registers a
 * broadcast receiver and disables further taps until the next onResume, so one photo is sent per
 * visit, and the refresh broadcast then closes the screen. onDestroy drops the receiver and closes
 * the adapter's cursor.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.permission.PermissionGroups;
import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.ui.SecuredInstanceActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.common.permission.PermissionHelper;
import ks.cm.antivirus.common.permission.PermissionReceiver;
import ks.cm.antivirus.common.permission.layout.FullScreenLayoutHelper;
import ks.cm.antivirus.common.permission.layout.SnackbarLayoutHelper;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.guide.MemoryUtils;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.AppLockPermissionEvent;
import ks.cm.antivirus.view.ScanScreenView;

public class CustomPickPhotoActivity extends SecuredInstanceActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = "AppLock.PickPhoto";

	/**
	 * Prepended in addPhotosToVault to bare paths so the crop screen receives a file URI.
	 */
	private static final String FILE_PREFIX = "file://";

	/**
	 * Loader ID
	 */
	private static final int LOADER_ID = 1;

	/**
	 * The column projection used to request from CursorLoader
	 */
	private static final String[] PROJECTION = { Media._ID, Media.DATA };

	/**
	 * Created in initView; the loader callbacks swap its cursor, and onDestroy closes it.
	 */
	PhotoGridAdapter mAdapter;
	GridView mPhotoGrid = null;
	/**
	 * Path of the tapped photo, copied from the cell's PhotoViewHolder and turned into a file URI
	 * before it is sent to the crop screen.
	 */
	String mPickPath = null;
	/**
	 * Cell edge in pixels from computeScreenSize, read by PhotoGridAdapter.newView; it must be set
	 * before the grid builds its first cell, which onCreate ensures by running initData before
	 * initView.
	 */
	int mGridItemSize = 0;
	private ScanScreenView mTitleView;

	private static final int LAYOUT_NORMAL = 0;
	public static final String EXTRA_UNOCK = "extra_unlock";

	/**
	 * Shared by every thumbnail load in PhotoGridAdapter and by the scrap-heap listener; the
	 * static block below builds it once per process.
	 */
	static DisplayImageOptions mOptions;
	// only when memory > 768MB, enable memory cache
	private static final int MIN_RAM_TO_ENABLE_MEM_CACHE = 768;

	// cache images in mem only when the ram wll size is larger than 768MB
	private static int totalMem = (int) MemoryUtils.getTotalMemKb() / 1024;
	/**
	 * getTotalMemKb is turned into MB by dividing by 1024: 2,097,152 KB gives 2048, which exceeds
	 * 768 and enables memory caching, while 786,432 KB gives exactly 768 and leaves it off.
	 */
	private static boolean sIsCacheInMem = totalMem > MIN_RAM_TO_ENABLE_MEM_CACHE ? true : false;

	static {
		// Thumbnails show nothing while loading, honour EXIF rotation, are never written to disk,
		// are decoded to the exact target size and fade in over 250 ms.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null).cacheInMemory(sIsCacheInMem).considerExifParams(true).cacheOnDisk(false)
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250)).build();
	}

	/**
	 * While true, the touch listener consumes every grid touch and onKeyUp swallows the back key.
	 */
	boolean isLeaveAnimation = false;

	private LoaderManager.LoaderCallbacks<Cursor> mCallbacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mTitleView.setGradientColors(LockScreenBackgroundHelper.getStartColor(), LockScreenBackgroundHelper.getEndColor());
		// Clicks are reattached here because onItemClick removes the listener after a pick, so
		// returning from the crop screen makes the grid tappable again.
		mPhotoGrid.setOnItemClickListener(mItemClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that was never registered throws, so the failure is ignored;
		// the receiver is registered only after a tap.
		try {
			unregisterReceiver(mPickPhtotReceiver);
		} catch (Exception e) {
		}

		if (mPhotoGrid != null) {
			mPhotoGrid.reclaimViews(new ArrayList<View>());
		}

		// Closes whatever cursor the adapter still holds, unless it is already closed.
		final Cursor cursor = mAdapter.getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	protected String getTitleText() {
		return getResources().getString(R.string.pm);
	}

	@Override
	protected boolean remainVerifiedWhenBack() {
		return true;
	}

	private int computeScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		// Width left after subtracting two gn and two gq margins, split into three columns; a 1080
		// px width with gn 16 and gq 8 gives (1080 - 32 - 16) / 3 = 344 px.
		int itemSize = (dm.widthPixels - (int) getResources().getDimension(R.dimen.gn) * 2 - (int) getResources().getDimension(
				R.dimen.gq) * 2) / 3;
		return itemSize;
	}

	private void initData() {
		mCallbacks = this;
		// If any storage permission is still missing, the user goes through checkPermission and
		// this screen closes at once; on a grant a new instance is started instead of loading
		// here.
		String[] permissionGroup = PermissionManager.getNotGrantedPermissions(MobileDubaApplication.getInstance(), PermissionGroups.STORAGE_PERMISSIONS);
		if (permissionGroup != null && permissionGroup.length > 0) {
			setRemainVerify();
			checkPermission();
			finish();
		} else {
			loadData();
		}
		// Computed in both branches, even after finish, so the field is set before initView runs.
		mGridItemSize = computeScreenSize();
	}

	/**
	 * Description: 获得照片的数据
	 */
	private void loadData() {
		// EXTRA_UNOCK is set by the grant path in checkPermission; in that case setRemainVerify is
		// called before loading.
		if (getIntent() != null && getIntent().hasExtra(EXTRA_UNOCK)) {
			setRemainVerify();
		}
		findViewById(R.id.in).setVisibility(View.GONE);
		// initLoader reuses an existing loader with this ID, so a second call from onNewIntent
		// delivers its current data rather than creating a new loader.
		getSupportLoaderManager().initLoader(LOADER_ID, null, mCallbacks);
	}

	private android.widget.AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A negative position has no row, so nothing is picked.
			if (position < 0) {
				return;
			}
			// The receiver is dropped before it is registered again, so repeated taps over several
			// visits never leave it registered twice.
			try {
				unregisterReceiver(mPickPhtotReceiver);
			} catch (Exception e) {
			}
			IntentFilter filter = new IntentFilter("cms_custom_bg_refresh");
			registerReceiver(mPickPhtotReceiver, filter);

			PhotoViewHolder holder = (PhotoViewHolder) view.getTag();
            // The holder carries the path that bindView stored from the MediaStore DATA column.
            mPickPath = holder.filePath;
			addPhotosToVault();
			// Further taps are ignored until onResume restores the listener, so a double tap
			// cannot open a second crop screen.
			mPhotoGrid.setOnItemClickListener(null);

		}
	};

	private void initView() {
		mPhotoGrid = (GridView) findViewById(R.id.il);
		mPhotoGrid.setDrawSelectorOnTop(true);
		mPhotoGrid.setSelector(R.drawable.a1);
		mAdapter = new PhotoGridAdapter(this, this);
		mPhotoGrid.setAdapter(mAdapter);
		mPhotoGrid.setOnItemClickListener(mItemClickListener);
		// Image loading pauses during both scrolling and flinging.
		mPhotoGrid.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		mPhotoGrid.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// A cell leaving the screen is passed to ImageTagUtils with the shared options and
				// the thumbnail view id, and any animation on it is cleared.
				if (view != null) {
					ImageTagUtils.loadImagesIntoViews(view, mOptions, R.id.jb);
				}
				view.clearAnimation();
			}
		});

		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				// View im is shown only while the adapter has no rows and the activity is not
				// finishing; this is checked on every data change, including a swap to a null
				// cursor.
				View v = findViewById(R.id.im);
				if (!isFinishing() && v != null) {
					if (!mAdapter.isEmpty()) {
						v.setVisibility(View.GONE);
					} else {
						v.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		mTitleView = (ScanScreenView) findViewById(R.id.ik);
		mTitleView.initScreen();
		mTitleView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

		findViewById(R.id.ay).setOnClickListener(mClickListener);
		findViewById(R.id.io).setOnClickListener(mClickListener);

		this.mPhotoGrid.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning isLeaveAnimation means the grid gets no touches while it is true.
				return isLeaveAnimation;
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including the early one in initData, plays this exit animation with no
		// enter animation.
		overridePendingTransition(0, R.anim.q);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Requests read access with a snackbar layout; the receiver only calls the base
			// handlers, and setRemainVerify is called right after the request is issued.
			case R.id.io:
				PermissionReceiver permissionReceiver = new PermissionReceiver() {
					@Override
					public void onShown() {
						super.onShown();
					}

					@Override
					public void onPermissionsResult(int requestCode, boolean granted, String[] permissions, int[] grantResults) {
					}

					@Override
					public void onGrantFinished(int result) {
						super.onGrantFinished(result);
					}
				};
				PermissionHelper.request(CustomPickPhotoActivity.this, permissionReceiver, new SnackbarLayoutHelper(null, null),  Manifest.permission.READ_EXTERNAL_STORAGE);
				setRemainVerify();
				break;
			case R.id.ay:
				finish();
				break;
			}
		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		android.support.v4.content.CursorLoader loader = null;
		switch (id) {
		case LOADER_ID:
			// Queries every external image for _ID and DATA only, with no selection. Rows sort
			// newest first: datetaken in ms when it is set and non-zero, otherwise date_modified,
			// which is in seconds, times 1000 so that both use one scale (date_modified 1,000
			// sorts as 1,000,000). Ties fall back to descending _id.
			loader = new android.support.v4.content.CursorLoader(this, // Context
					Media.EXTERNAL_CONTENT_URI, // URI
					PROJECTION, // Projection
					null, // Selection
					null, // Values for Selection
					"case ifnull(datetaken,0) when 0 then date_modified*1000 else datetaken end DESC, _id DESC");
			break;
		}
		// Any other ID returns null.
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// A cursor that is already closed would fail on access, so the adapter is emptied instead.
		if (cursor != null && cursor.isClosed()) {
			mAdapter.swapCursor((Cursor) null);
		} else {
			mAdapter.swapCursor(cursor);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Dropping the cursor keeps the adapter off data the loader is releasing.
		mAdapter.swapCursor((Cursor) null);
	}

	final void addPhotosToVault() {
		// Nothing happens when no path was picked.
		if (TextUtils.isEmpty(mPickPath)) {
			return;
		}

		if (mPickPath != null && !mPickPath.contains(FILE_PREFIX)) {
			mPickPath = FILE_PREFIX + mPickPath;
		}

		Intent intent = new Intent(this, CustomCropPhotoActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | ActivityStarter.FLAG_ACTIVITY_PRIVATE);
		intent.putExtra("cm_extra_pick_path", mPickPath);
		// Passes this screen's caller page on to the crop screen.
		intent.putExtra("cm_caller_page", AppLockBackground.getCallerPage(getIntent()));
		startActivityWithoutCheck(intent);

		overridePendingTransition(R.anim.r, R.anim.d);
	}

	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		// Back is swallowed while isLeaveAnimation is set; otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && isLeaveAnimation)
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Registered on each tap for the cms_custom_bg_refresh action; when that broadcast arrives it
	 * closes this screen and records in AppLockPrefs that the theme activity finished itself.
	 */
	BroadcastReceiver mPickPhtotReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
			AppLockPrefs.getInstance().setFinishThemeActivitySelf(true);
		}
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// getIntent still returns the old intent, so the new intent's caller page (default 1)
			// is copied onto it before the permission check and loading run again.
			getIntent().putExtra("cm_caller_page",
					intent.getIntExtra("cm_caller_page", 1));
		}
		initData();
	}

	@Override
	public int[] getBackgroundViewId() {
		return new int[] { R.id.ik };
	}

    private void checkPermission() {
        // Captured before the request so the relaunch intent carries the same caller page, default
        // 1.
        final int callerPage = getIntent() != null ? getIntent().getIntExtra("cm_caller_page", 1) : 1;
        FullScreenLayoutHelper fullScreenLayoutHelper = new FullScreenLayoutHelper(R.layout.l, R.string.h0, R.string.q);
        final String permNativeName = PermissionManager.getPermissionGroup(MobileDubaApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
        // Requests read and write storage with a full-screen layout; each step sends an
        // AppLockPermissionEvent whose byte codes differ by step and outcome.
        PermissionHelper.request(this, new PermissionReceiver() {
            @Override
            public void onShown() {
                super.onShown();
                new AppLockPermissionEvent((byte) 12,
                        permNativeName, (byte) 1, (byte) 1)
                        .send();
            }

            @Override
            public void onNextClicked() {
                super.onNextClicked();
                String permNativeName = PermissionManager.getPermissionGroup(MobileDubaApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
                new AppLockPermissionEvent((byte) 12, permNativeName, (byte) 1, (byte) 2).send();
            }


            @Override
            public void onGrantFinished(int result) {
                super.onGrantFinished(result);
                String permNativeName = PermissionManager.getPermissionGroup(MobileDubaApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
                // Only results 1 and 2 are reported; any other value sends nothing.
                if (result == 1) {
                    new AppLockPermissionEvent((byte) 12,
                            permNativeName, (byte) 2, (byte) 1)
                            .send();
                } else if (result == 2) {
                    new AppLockPermissionEvent((byte) 12,
                            permNativeName, (byte) 3, (byte) 1)
                            .send();
                }
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onPermissionsResult(int requestCode, boolean granted, String[] permissions, int[] grantResults) {
                String permNativeName = PermissionManager.getPermissionGroup(MobileDubaApplication.getInstance(), Manifest.permission.READ_EXTERNAL_STORAGE);
                // On a grant the screen is restarted from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK; EXTRA_UNOCK makes loadData call setRemainVerify, and
                // REORDER_TO_FRONT brings an existing instance forward instead of stacking another
                // one.
                if (granted) {
                    if (requestCode == 1) {
                        new AppLockPermissionEvent((byte) 12,
                                permNativeName, (byte) 2, (byte) 2)
                                .send();
                    } else if (requestCode == 2) {
                        new AppLockPermissionEvent((byte) 12,
                                permNativeName, (byte) 3, (byte) 2)
                                .send();
                    }
                    Intent i = new Intent(MobileDubaApplication.getInstance(), CustomPickPhotoActivity.class);//打开新的Activity
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    i.putExtra(EXTRA_UNOCK, true);
                    i.putExtra("cm_caller_page", callerPage);
                    i.putExtra("rpa_backFromAppInfo", true);
                    MobileDubaApplication.getInstance().startActivity(i);
                } else {
                    // Denials for request codes 1 and 2 are reported; no relaunch follows, so the
                    // screen stays closed.
                    if (requestCode == 1) {
                        new AppLockPermissionEvent((byte) 12,
                                permNativeName, (byte) 2, (byte) 3)
                                .send();
                    } else if (requestCode == 2) {
                        new AppLockPermissionEvent((byte) 12,
                                permNativeName, (byte) 3, (byte) 3)
                                .send();
                    }
                }
            }

        }, fullScreenLayoutHelper, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
