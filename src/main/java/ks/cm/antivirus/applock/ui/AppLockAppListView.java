/*
 * A settings panel that lists installed apps and lets the user lock or unlock each one with a tap.
 * After inflation it wires a filterable list, a search-capable title bar and a progress bar, and
 * shows a loading spinner until a REFRESH_LIST message delivers the items. Each tap flips the row
 * in the adapter, tells LockServiceClient to lock or unlock the package, reports the change and
 * shows a toast. It then writes the whole lockedPackages set to AppLockPrefs. All list updates and
 * filtering run through the Handler, so they happen on the thread that created the view.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.HashSet;

import ks.cm.antivirus.applock.main.ui.AppLockListAdapter2;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.main.ui.AppLockTitleLayout;
import ks.cm.antivirus.applock.main.ui.PackageSelectionListener;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.ReportHelper;
import ks.cm.antivirus.applock.widget.AppLockWidgetProviderControl;
import ks.cm.antivirus.common.utils.GradualColorHelper;
import ks.cm.antivirus.common.utils.ProgressCallback;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.view.ScanScreenView;

public class AppLockAppListView extends RelativeLayout {
	private ListView listView;
	AppLockListAdapter2 adapter;
	private GradualColorHelper listLoader = null;
	private Toast toast = null;

	private AppLockStepCallback eventListener;
	AppLockTitleLayout titleLayout;
	ScanScreenView scanScreen;
	String lockedPackageName;
	/**
	 * Packages this view has locked in this session. It is written back to prefs in full after
	 * every toggle, and its empty/non-empty transitions trigger the widget broadcast.
	 */
	final HashSet<String> lockedPackages = new HashSet<String>();
	public AppLockAppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppLockAppListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only after inflation, so initView must run here and not in the
		// constructors, or every findViewById would return null.
		initView();
	}
	private void loadAppList() {
		// reload data
		new DataLoadingThread(this).start();
	}
	private void initView() {
		initTitleLayout();
		listView = (ListView) findViewById(R.id.gn);
		ViewUtils.disableOverScroll(listView);
		adapter = new AppLockListAdapter2(getContext(),false);
		adapter.setHideExtras(true);
		listView.setAdapter(adapter);
		listView.setScrollContainer(false);
		listView.setFastScrollEnabled(false);
		// When a row goes to the scrap heap, its icon view is handed back to the adapter before
		// the row is reused.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				if (view != null)
					adapter.setIconSize(view, R.id.bn);
			}
		});
		listView.setOnItemClickListener(itemClickListener);
		ViewUtils.disableOverScroll(listView);
		showLoadingAnimation();
	}
	// ------------------------------setListener
	public void setEventListener(AppLockStepCallback eventListener) {
		this.eventListener = eventListener;
	}
	/**
	 * Sets the package name and reloads the app list.
	 * @param packageName
	 */
	public void setLockedPackageName(String packageName) {
		lockedPackageName = packageName;
		// Every call starts a new DataLoadingThread, so the list is reloaded each time the package
		// name changes.
		loadAppList();
	}

	//------------------------------------------------private
	private void showLoadingAnimation() {
		View view = findViewById(R.id.c_);
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.l);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);
	}
	/**
	 * Stops the spinner, hides it and reveals the list. It is called only when the REFRESH_LIST
	 * message arrives.
	 */
	final void hideLoadingAnimation() {
		findViewById(R.id.c_).setAnimation(null);
		findViewById(R.id.c_).setVisibility(View.GONE);
		findViewById(R.id.gn).setVisibility(View.VISIBLE);
	}
	public void setFilterText(String constraint) {
		// Debounces typing: a pending filter is dropped and rescheduled. For example, typing "a"
		// then "ab" within a second applies only "ab", 1000 ms after the last keystroke.
		handler.removeMessages(MSG.APPLY_FILTER);
		handler.sendMessageDelayed(handler.obtainMessage(MSG.APPLY_FILTER, constraint), 1000);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves search mode (mode 0) and consumes the event. Otherwise it notifies
			// the listener and returns false, so the key still propagates.
			if (titleLayout.isSearching()) {
				titleLayout.setMode(0);
				return true;
			} else {
				if (eventListener != null) {
					eventListener.onConfirm();
				}
			}

		}
		return false;
	}
	private void initTitleLayout() {
		titleLayout = (AppLockTitleLayout) findViewById(R.id.ks);
		titleLayout.setMenuClickListener(menuClickListener);
		titleLayout.setTitleLayoutListener(filterListener);
		titleLayout.setMenuVisibility(GONE);
		titleLayout.setVaultTabStatus(false);
		scanScreen = (ScanScreenView) titleLayout
				.findViewById(R.id.ku);
		scanScreen.resetProgress();
		initProgressLoader();
	}

	private void initProgressLoader() {
		if (listLoader == null) {
			listLoader = new GradualColorHelper(getContext());
			listLoader.setCallback(new ProgressCallback() {
				@Override
				public void onProgress(int passedTime, int duration) {
					scanScreen.setProgress(
							passedTime, duration);
				}
			});
		}

		// Starts the progress helper, whose callback forwards each passedTime/duration tick to the
		// title bar's ScanScreenView.
		listLoader.setDuration(1);
		listLoader.start();
	}

	private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only rows of view type 0 are toggleable; other view types ignore clicks.
			switch (adapter.getItemViewType(position)) {
			case 0:
				handleItemClick(parent, view, position, id);
				break;
			default:
				break;
			}
		}

		private void handleItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final ListItem item = adapter.getEntry(position);
			// Only entries whose count is zero are toggled.
			if ((item.getCount() == 0))
				onAppItemClicked(item, view);
		}
	};
	private PackageSelectionListener filterListener = new PackageSelectionListener() {

		@Override
		public void onPackageSelected(String packageName) {
			setFilterText(packageName);

		}

	};
	private OnClickListener menuClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ay:
				// Reuses the back-key logic, passing a null event; onKeyUp never reads the event.
				if (onKeyUp(KeyEvent.KEYCODE_BACK, null))
					;
				break;

			case R.id.hf:
				titleLayout.setMode(0);
				break;

			case R.id.hj:
				// Enters mode 1 in the title bar and records a report event.
				titleLayout.setMode(1);
				AppLockReporter.reportAppLock(1, 3, 1);
				break;

			case R.id.hi:
				titleLayout.clearInput();
				break;

			default:
				break;
			}
		}
	};
	final void onAppItemClicked(ListItem item, View view) {
		// The toggle state must be changed first, because the toggle text below is drawn from
		// item.isSelected() after the change.
		applyLockChange(item);
		TextView tv = (TextView) view.findViewById(R.id.mz);
		if (tv != null)
			adapter.setToggleState(tv, item.isSelected());
	}
	private void applyLockChange(ListItem item) {
		// The new state is computed before the adapter call. The branch below reads
		// item.isSelected() again after setItemChecked, so it relies on that call having updated
		// the item.
		boolean selected = !item.isSelected();

		adapter.setItemChecked(item.getPackageName(), selected);
		lockedPackages.remove("");
		if (item.isSelected()) {
			// The size check comes before add, so the widget is told only when the set goes from
			// zero to one locked package.
			if (lockedPackages.size() == 0) {
				sendWidgetUpdate();
			}

			lockedPackages.add(item.getPackageName());

			LockServiceClient.lockApps(item.getPackageName());
			ReportHelper.reportLockEvent(item.getPackageName(), true);
			ReportHelper.reportUnlockEvent(item.isSelected(),
					item.getPackageName(),
					item.getComponent() == null ? "0" : item.getComponent()
							.getClassName(), adapter.countSelected());
			showToast(String.format(MobileDubaApplication.getInstance()
					.getString(R.string.hj), item.getTitle()));
			// On API 20+ Google+ and Photos are locked together
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
				if (item.getPackageName().equals("com.google.android.apps.plus")) {
					try {
						lockedPackages.add("com.google.android.apps.photos");
						LockServiceClient.lockApps("com.google.android.apps.photos");
						adapter.setItemChecked("com.google.android.apps.photos", true);
					} catch (Exception e) {
					}
				} else if (item.getPackageName().equals(
						"com.google.android.apps.photos")) {
					try {
						lockedPackages.add("com.google.android.apps.plus");
						LockServiceClient.lockApps("com.google.android.apps.plus");
						adapter.setItemChecked("com.google.android.apps.plus", true);
					} catch (Exception e) {
					}
				}
			}
		} else {
			lockedPackages.remove(item.getPackageName());
			// The size check comes after remove, so the widget is told only when the last locked
			// package is removed.
			if (lockedPackages.size() == 0) {
				sendWidgetUpdate();
			}

			LockServiceClient.unlockApps(item.getPackageName());

			AppLockHelper.addLockedPackage(item.getPackageName());

			ReportHelper.reportLockEvent(item.getPackageName(), false);
			ReportHelper.reportUnlockEvent(item.isSelected(),
					item.getPackageName(),
					item.getComponent() == null ? "0" : item.getComponent()
							.getClassName(), adapter.countSelected());
			showToast(String.format(MobileDubaApplication.getInstance()
					.getString(R.string.hk), item.getTitle()));
			// Mirrors the lock branch: unlocking either paired package also unlocks and unchecks
			// the other.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
				if (item.getPackageName().equals("com.google.android.apps.plus")) {
					try {
						lockedPackages.remove("com.google.android.apps.photos");
						LockServiceClient.unlockApps("com.google.android.apps.photos");
						adapter.setItemChecked("com.google.android.apps.photos",
								false);
					} catch (Exception e) {
					}
				} else if (item.getPackageName().equals(
						"com.google.android.apps.photos")) {
					try {
						lockedPackages.remove("com.google.android.apps.plus");
						LockServiceClient.unlockApps("com.google.android.apps.plus");
						adapter.setItemChecked("com.google.android.apps.plus",
								false);
					} catch (Exception e) {
					}
				}
			}
		}
		// The set is stored as a comma-joined string. For example, {"a","b"} becomes "a,b" or
		// "b,a", because HashSet order is unspecified.
		String savedLockedPackageListString = TextUtils.join(",",
				lockedPackages.toArray());
		AppLockPrefs.getInstance().setLockedPackageList(
				savedLockedPackageListString);
		// Redraws the rows, including any paired package checked or unchecked above.
		adapter.notifyDataSetChanged();
	}
	private void sendWidgetUpdate() {
		final Intent intent = new Intent(MobileDubaApplication.getInstance(),
				AppLockWidgetProviderControl.class);
		intent.setAction("");
		MobileDubaApplication.getInstance().sendBroadcast(intent);
	}
	private void showToast(String text) {
		// The previous toast is cancelled first, so rapid toggles replace the message instead of
		// queuing several.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		toast = Toast.makeText(MobileDubaApplication.getInstance(), text,
				Toast.LENGTH_SHORT);
		if (toast != null)
			toast.show();
	}

	/**
	 * Message codes for the Handler: 0 applies a search filter, 1 delivers a freshly loaded item
	 * list.
	 */
	protected static class MSG {
		public static final int APPLY_FILTER = 0;
		public static final int REFRESH_LIST = 1;
	}

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG.APPLY_FILTER:
				// msg.obj holds the search text. String.valueOf turns a null constraint into
				// "null" instead of throwing.
				if (adapter != null)
					adapter.applyFilter(String.valueOf(msg.obj));
				break;

			case MSG.REFRESH_LIST:
				hideLoadingAnimation();
				// msg.obj must be an ArrayList<ListItem>. After setItems, the current filter is
				// applied again so the new list keeps the active search.
				ArrayList<ListItem> content = (ArrayList<ListItem>) msg.obj;
				adapter.setItems(content, false);
				adapter.reapplyFilter();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
}
