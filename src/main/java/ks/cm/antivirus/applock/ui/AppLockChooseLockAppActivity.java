/*
 * Shows a list of recommended apps, already checked, and locks the ones the user leaves checked.
 * initView reads the intent extras: a comma-separated package list, the origin, a subtitle and a
 * report show type. If the intent or the package list is missing, the activity finishes at once.
 * loadApps looks the packages up on a worker thread and hands the items to the adapter on the UI
 * thread. Item taps toggle checks and refresh the lock button. The lock button passes the checked
 * names to setlockApp, which merges them into the stored locked list, asks the lock service to
 * lock them and sends reports that depend on the origin.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.ImageTagUtils;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.report.ApplockResultPageEvent;
import ks.cm.antivirus.report.ResultCardRecommendReport;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockChooseLockAppActivity extends SecuredActivity {

	/**
	 * Intent keys. EXTRA_RECOMMEND_APPS carries comma-separated package names and must be present,
	 * or initView finishes the activity.
	 */
	public static final String EXTRA_RECOMMEND_APPS = "recommend_apps";
	public static final String EXTRA_SUBTITLE = "subtitle";
	public static final String EXTRA_REPORT_SHOW_TYPE = "report_show_type";
	public static final String EXTRA_FROM = "from";
	/**
	 * Values for EXTRA_FROM. They choose which reports initView and setlockApp send; when the
	 * extra is absent the report origin is assumed.
	 */
	public static final int FROM_RECOMMEND_APPLOCK_REPORT = 0;
	public static final int FROM_RECOMMEND_SHOPPING_APP = 1;

	/**
	 * Shared by icon display and by the scrap-heap handler: caches in memory only and shows no
	 * placeholder while loading.
	 */
	static DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading((Drawable) null).cacheInMemory(true).cacheOnDisk(false)
			.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();
	private TypefacedButton mLockBtn;
	private ListView mListView;
	private ScanScreenView mTitleView;
	/**
	 * Read from EXTRA_REPORT_SHOW_TYPE and passed unchanged to every ApplockResultPageEvent this
	 * activity sends.
	 */
	private int mShowType = 0;
	AppLockChooseAdapter mAdapter;
	/**
	 * Mirrors the adapter's checked count, and updateLockedBtn uses it to enable or disable the
	 * button.
	 */
	int mSelectedAppNum = 0;

	private int mFrom = FROM_RECOMMEND_APPLOCK_REPORT;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			final int id = v.getId();
			switch (id) {
				case R.id.ay:
					// back button
					new ResultCardRecommendReport((byte) 4,
							(byte) 3, "", (byte) 0, "").report();
					finish();
					break;

				case R.id.gm:
					// lock btn
					if (setlockApp(mAdapter.getCheckedNames())) {
						setResult(Activity.RESULT_OK);
					} else {
						setResult(Activity.RESULT_CANCELED);
					}
					finish();
					break;
			}
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			// Position 0 is the subtitle header added in initView, so adapter indexes are one less
			// than list positions; tapping position 3 toggles adapter item 2.
			if (position == 0) {
				return;
			} else {
				final int i = position - 1;
				mAdapter.setChecked(i, !mAdapter.isChecked(i));
				mAdapter.notifyDataSetChanged();
				// Recounted from the adapter rather than incremented, so the number always matches
				// the real checked state.
				mSelectedAppNum = mAdapter.getCheckedCount();
				updateLockedBtn();
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ay);
		initView();
	}

	@Override
	protected void onResume() {
		// Reapplied on every resume, so the title picks up the current lock-screen gradient
		// whenever the activity returns to the foreground.
		mTitleView.setGradientColors(
				LockScreenBackgroundHelper.getStartColor(),
				LockScreenBackgroundHelper.getEndColor());
		super.onResume();
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.pm);
	}

	@Override
	protected boolean remainVerifiedWhenBack() {
		return true;
	}

	@Override
	public int[] getBackgroundViewId() {
		// Same id as the title view set up in initView.
		return new int[] {R.id.gs};
	}

	private void initView() {
		mTitleView = (ScanScreenView) findViewById(R.id.gs);
		mTitleView.setTitleMode();
		mTitleView.setBackgroundColor(getResources().getColor(
				ColorUtils.getThemeColorResId()));

		mLockBtn = (TypefacedButton) findViewById(R.id.gm);
		mLockBtn.setOnClickListener(mClickListener);

		View back = findViewById(R.id.ay);
		back.setOnClickListener(mClickListener);
		mListView = (ListView) findViewById(R.id.gn);

		// Header inflated without a parent. Its default subtitle is replaced by EXTRA_SUBTITLE
		// when that extra is present.
		final View sublineHeader = LayoutInflater.from(this).inflate(
				R.layout.aq, null, false);
		final TextView subtitle = (TextView) sublineHeader
				.findViewById(R.id.h2);
		subtitle.setText(R.string.kb);
		mListView.addHeaderView(sublineHeader);
		mAdapter = new AppLockChooseAdapter(this, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);
		// When a row scrolls off and is recycled, its icon view R.id.bn is passed to ImageTagUtils
		// with the same display options.
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(final View view) {
				ImageTagUtils.loadImagesIntoViews(view, sOptions, R.id.bn);
			}
		});

		final Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
				mFrom = getIntent().getIntExtra(EXTRA_FROM,
						FROM_RECOMMEND_APPLOCK_REPORT);
				if (intent.hasExtra(EXTRA_SUBTITLE)) {
					subtitle.setText(intent.getStringExtra(EXTRA_SUBTITLE));
				}
				mShowType = intent.getIntExtra(EXTRA_REPORT_SHOW_TYPE, 0);
				// Report origin: every listed package is loaded, and the first three non-empty
				// names are reported with action 3; for "a,b" the report gets a, b and "".
				if (mFrom == FROM_RECOMMEND_APPLOCK_REPORT) {
					final String[] apps;
					if (intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
						apps = getIntent()
								.getStringExtra(EXTRA_RECOMMEND_APPS)
								.split(",");
						loadApps(apps);
					} else {
						apps = null;
					}

					String app1 = (apps.length > 0 && !TextUtils
							.isEmpty(apps[0])) ? apps[0] : "";
					String app2 = (apps.length > 1 && !TextUtils
							.isEmpty(apps[1])) ? apps[1] : "";
					String app3 = (apps.length > 2 && !TextUtils
							.isEmpty(apps[2])) ? apps[2] : "";
					ApplockResultPageEvent
							.report(mShowType,
									3,
									app1, app2, app3);
				} else if (mFrom == FROM_RECOMMEND_SHOPPING_APP
						&& intent.hasExtra(EXTRA_RECOMMEND_APPS)) {
					String[] apps = getIntent()
							.getStringExtra(EXTRA_RECOMMEND_APPS)
							.split(",");
					ResultCardRecommendReport report = new ResultCardRecommendReport(
							(byte) 1, (byte) 3, "", (byte) 0, apps.length + "");
					report.report();
					if (apps.length == 1) {
						ArrayList<String> selectApps = new ArrayList<String>();
						selectApps.add(apps[0]);
						setlockApp(selectApps);
						finish();
					} else {
						loadApps(apps);
					}
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/* package */boolean setlockApp(ArrayList<String> names) {
		// Returns true only when names is non-empty. The stored list is split on commas with empty
		// entries dropped, and the HashSet merge keeps a package that is already locked from
		// appearing twice. The saved string follows HashSet iteration order, not the order of
		// selection.
		boolean result = false;
		if (names.size() != 0) {
			result = true;
			HashSet<String> lockedPackArr = new HashSet<String>();
			String[] lockedPack = AppLockPrefs.getInstance()
					.getLockedPackageList().split(",");
			for (String pack : lockedPack) {
				if (!TextUtils.isEmpty(pack)) {
					lockedPackArr.add(pack);
				}
			}
			for (String pack : names) {
				lockedPackArr.add(pack);
			}
			// The lock service receives the whole selection as one comma-joined string before the
			// preference is rewritten.
			LockServiceClient.lockApps(TextUtils.join(",", names.toArray()));
			String streamCpsnames = TextUtils.join(",",
					lockedPackArr.toArray());
			AppLockPrefs.getInstance().setLockedPackageList(streamCpsnames);
			// lockedPack was read before the merge, so only packages new to this call are counted
			// here, and each is also sent to the lock service on its own. With stored "a" and
			// names [a, b], app1 is b and the rest stay "".
			if (mFrom == FROM_RECOMMEND_APPLOCK_REPORT) {
				String app1 = "";
				String app2 = "";
				String app3 = "";
				int counter = 0;
				for (String pack : names) {
					if (!java.util.Arrays.asList(lockedPack).contains(pack)) {
						lockedPackArr.add(pack);
						LockServiceClient.lockApps(pack);
						if (counter == 0) {
							app1 = pack;
						}
						if (counter == 1) {
							app2 = pack;
						}
						if (counter == 2) {
							app3 = pack;
						}
						counter++;
					}
				}
				ApplockResultPageEvent
						.report(mShowType,
								4,
								app1, app2, app3);
			} else if (mFrom == FROM_RECOMMEND_SHOPPING_APP) {
				// Shopping origin: a toast, one summary report carrying the selection count, then
				// one report per package.
				Toast.makeText(getContext(),
						R.string.ry,
						Toast.LENGTH_SHORT).show();
				ResultCardRecommendReport report = new ResultCardRecommendReport(
						(byte) 3, (byte) 3, "", (byte) 0, names.size() + "");
				report.report();

				for (String pkg : names) {
					report = new ResultCardRecommendReport((byte) 5,
							(byte) 3, pkg, (byte) 4, "");
					report.report();
				}
			}
		}
		return result;
	}

	/* package */void updateLockedBtn() {
		// With nothing selected the button gets the grey style and stops taking clicks; otherwise
		// the count is formatted into its label.
		if (mSelectedAppNum <= 0) {
			mLockBtn.setText(R.string.r2);
			mLockBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.x));
			mLockBtn.setTextColor(Color.parseColor("#a5a5a5"));
			mLockBtn.setClickable(false);
		} else {
			final String text = String.format(getString(R.string.k1),
					mSelectedAppNum);
			mLockBtn.setText(text);
			mLockBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.cn));
			mLockBtn.setTextColor(getResources().getColor(
					R.color.hv));
			mLockBtn.setClickable(true);
		}
	}

	private void loadApps(final String[] apps) {
		// The package query runs off the UI thread, and one package can yield several items, each
		// marked selected. The UI block appends them and sets the count to the number of items,
		// not packages: two packages that yield three items show 3.
		Thread t = new Thread("AppLockChooseLockApp:loadApps") {
			@Override
			public void run() {
				final ArrayList<ListItem> list = new ArrayList<ListItem>();
				for (String name : apps) {
					List<ListItem> preList = ComponentAppItem.queryAppsByPackage(name, true);
					for (ListItem item : preList) {
						if (item != null) {
							item.setSelected(true);
							list.add(item);
						}
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						for (ListItem item : list) {
							if (item != null) {
								mAdapter.addItem(item);
							}
						}
						mAdapter.notifyDataSetChanged();
						mSelectedAppNum = list.size();
						updateLockedBtn();
					}
				});
			}
		};
		t.start();
	}

	/* package */void loadAppIconImgLoader(final ImageView appIcon,
			final String cpsname) {
		// The tag is stored on the view before loading starts. If the view has been reused for
		// another package by the time loading completes, the tags differ and the image is passed
		// to AppImageDownloader.release for that view.
		final String imageTag = "activity_icon://" + cpsname;
		ImageTagUtils.setImageTag(appIcon, imageTag);
		ImageLoader.getInstance().displayImage(imageTag, appIcon, sOptions,
				new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(final String imageUri, final View view, final Bitmap arg2) {
						// verify the image tag
						if (view != null
								&& view instanceof ImageView
								&& !imageUri.equals(ImageTagUtils.getImageTag((ImageView) view))) {
							AppImageDownloader.release(imageUri, (ImageView) view);
						}
					}
				});
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Hardware back sends the same report as the on-screen back button at R.id.ay before
            // the default handling runs.
            new ResultCardRecommendReport((byte) 4
                    , (byte) 3, "", (byte) 0, "").report();
        }
        return super.onKeyUp(keyCode, event);
    }
}
