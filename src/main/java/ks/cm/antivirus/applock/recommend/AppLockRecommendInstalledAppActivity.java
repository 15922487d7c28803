/*
 * Shows a list of apps to lock after one app was recommended, loading candidates in up to three
 * background stages, preselecting some, and letting the user toggle entries before handing the
 * choice to AppLockActivity. Stage one loads the packages that AppCategoryMatcher.collect reports,
 * stage two the remaining sensitive packages, and stage three every lockable app, special entry
 * and virtual entry. Each stage posts its items to the UI thread, where they are added to one
 * shared adapter and counted. The background view's enter animation gates the stages through
 * mCurrLoadedStep and mIsAnimationStarted, while mSelectedApp and mLoadedApps carry selection and
 * de-duplication across stages. Both the lock button and back end in goToAppLockMain, which starts
 * AppLockActivity and finishes this screen.
 */
package ks.cm.antivirus.applock.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.lockscreen.ui.LockScreenBackgroundHelper;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.main.ui.AppListItem;
import ks.cm.antivirus.applock.main.ui.ComponentAppItem;
import ks.cm.antivirus.applock.main.ui.ListItem;
import ks.cm.antivirus.applock.main.ui.SimpleListItem;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.ui.LockedAppAdapter;
import ks.cm.antivirus.applock.ui.ListModeProvider;
import ks.cm.antivirus.applock.ui.RecommendedResultView;
import ks.cm.antivirus.applock.util.ActivityEntry;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppEntry;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.PasswordSecurityChecker;
import ks.cm.antivirus.applock.util.VirtualEntry;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.TypefacedButton;
import ks.cm.antivirus.scan.status.WifiBeFeature;
import ks.cm.antivirus.scan.status.WifiBfFeature;

public class AppLockRecommendInstalledAppActivity extends KsBaseActivity {
	private static final String TAG = "AppLockRecommendInstalledAppActivity";
	/**
	 * extra : ComponentName
	 */
	public static final String EXTRA_RECOMMENDED_COMPONENT_NAME = "extra_recommended_component_name";
	/**
	 * Component name string from the launching intent; its package is kept out of every loaded
	 * list and is passed back to AppLockActivity. It stays null when the intent lacks the extra.
	 */
	private String mRecommendedAppComponentName;
	private ListView mRecommendedAppListView;
	private TypefacedButton mLockBtn;
	LockedAppAdapter mAdapter;
	private TextView mSubTitleView;
	RecommendedResultView mBackgroundView;
	/**
	 * True once the user has committed through the lock button or back. While true, item toggles
	 * are ignored, the adapter's ListModeProvider reports selection mode, the lock button is
	 * disabled, and onPause does not call finish. onResume clears it.
	 */
	boolean mIsProtectOngoing = false;
	/**
	 * Set when the background view's enter animation ends; later stages read it so they do not
	 * replay the animation and so loading continues without waiting on a callback that has already
	 * fired.
	 */
	boolean mIsAnimationStarted = false;
	/**
	 * Counts selected list items, not packages: selecting a package shown as two items adds two.
	 * At zero or below, the lock button stays disabled.
	 */
	int mSelectedAppNum = 0;
	/**
	 * Number of loading stages whose results have reached the UI thread. The animation-end
	 * listener reads it, starting stage two at 1 and stage three at 2.
	 */
	int mCurrLoadedStep = 0;
	AppLockNewUserReportItem mNewUserReportItem;
	/**
	 * Package names treated as selected. Loader threads and the UI thread both read and write it;
	 * the click handler, isAppSelected and the top-up in loadOtherApps lock on it.
	 */
	HashSet<String> mSelectedApp = new HashSet<String>();
	/**
	 * Keys of items already added to the adapter; stages two and three skip keys found here so no
	 * entry is listed twice.
	 */
	HashSet<String> mLoadedApps = new HashSet<String>();
	/**
	 * Sensitive packages from AppCategoryMatcher; stage one extends the list and stage two walks
	 * it and then clears it.
	 */
	List<String> mSensitiveApps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loader results are posted with runOnUiThread, so they run only after onCreate returns;
		// by then initView has created the list and background views they use.
		initData();
		initView();
		
		LockServiceClient.setStealth(false);
	}
	
	private void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			mRecommendedAppComponentName = intent.getStringExtra(EXTRA_RECOMMENDED_COMPONENT_NAME);
			try {
				// Any exception while reading the parcelable leaves the item null, so
				// updateNewUserReportItem creates a fresh one.
				mNewUserReportItem = intent.getParcelableExtra("extra_report_item");
			} catch (Exception e) {
				mNewUserReportItem = null;
			}
			updateNewUserReportItem();
		}
		
		// Loading starts even without an intent; the recommended component name then stays null
		// and nothing is excluded from the lists.
		loadFirstBatchApps();
	}
	
	private void initView() {
		setContentView(R.layout.am);
		
		findViewById(R.id.ay).setOnClickListener(mClickListener);
        
        mLockBtn = (TypefacedButton) findViewById(R.id.gm);
        mLockBtn.setOnClickListener(mClickListener);
        // No loader post can have run yet, so the count is 0 and the button starts disabled.
        updateLockedBtn();
        
        mRecommendedAppListView = (ListView) findViewById(R.id.gn);  
        mRecommendedAppListView.setOnItemClickListener(mAppListItemClickListener);
        mRecommendedAppListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (mAdapter != null) {
                    mAdapter.displayIcon(view, R.id.bn);
                }
            }
        });
        
        // A linear interpolator makes the loaded animation run at constant speed on view c_;
        // loadingCompleted removes it and hides that view once a stage has items to show.
        Animation circleAnimation = AnimationUtils.loadAnimation(this, R.anim.l);
        LinearInterpolator lir = new LinearInterpolator();  
        circleAnimation.setInterpolator(lir);
        findViewById(R.id.c_).startAnimation(circleAnimation);
        
        mSubTitleView = (TextView) findViewById(R.id.gi);
        updateSubtitle();
        
        // animation background view
        mBackgroundView = (RecommendedResultView) findViewById(R.id.d5);
        mBackgroundView.setHasExperienceCard(false);
        mBackgroundView.init();
        mBackgroundView.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));
        mBackgroundView.setBackgroundImages(LockScreenBackgroundHelper.getBackgroundBitmap()
                , LockScreenBackgroundHelper.getBackgroundMask());

        // The background view gets only the recommended component, wrapped in a one-element list;
        // the element is null if the intent had no extra.
        ArrayList<String> componentNames = new ArrayList<String>();
        componentNames.add(mRecommendedAppComponentName);
        mBackgroundView.setLockedApps(componentNames);
        
        // Animation end drives staged loading. Example: stage one posts 4 items, so the step is 1
        // and stage two starts here. If stage one had posted none, stage two already ran from the
        // UI thread and raised the step to 2, so stage three starts here on a new thread.
        mBackgroundView.setAnimationListener(new AnimatorListenerAdapter() {
        	@Override
        	public void onAnimationEnd(Animator animation) {
        		mIsAnimationStarted = true;
        		if(mCurrLoadedStep == 1) {
        			loadSecondBatchApps(mSensitiveApps);
        		} else if (mCurrLoadedStep == 2){
        			// loadOtherApps queries the package manager and sorts, so it runs off the UI
        			// thread and posts its own UI work.
        			Thread loadThread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							loadOtherApps();
						}
					}, "AppLockRecommendInstalled:loadOtherApps");
        			loadThread.start();
        		}
        	}
        });
        
        ViewUtils.disableOverScroll(mRecommendedAppListView);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.ay:
                onBack();
                break;
            case R.id.gm:
            	// With nothing selected the click only refreshes the button, which is normally not
            	// clickable in that state.
            	if (mSelectedAppNum <= 0) {
            		updateLockedBtn();
            		break;
            	}
            	
            	// report info
            	if(mNewUserReportItem != null) {
                	// A failure while counting selected packages is ignored, and the report is
                	// still sent.
                	try {
    					String[] lockedApps = mAdapter.getSelectedPackages();
        				mNewUserReportItem.setSelectAppNum(lockedApps.length);	
        			} catch (Exception e) {
        			}
        			mNewUserReportItem.setActionAndReport(AppLockNewUserReportItem.PAGE_15);
            	}
            	
                // Set before notifying the adapter so rows redraw in the mode the ListModeProvider
                // reports, and before updateLockedBtn so the button shows the in-progress text.
                mIsProtectOngoing = true;
                if (null != mAdapter) {
                    mAdapter.notifyDataSetChanged();
                }

                updateLockedBtn();

                if (null != mAdapter) {
                    // Stores the selected packages in AppLockPrefs as one comma-joined string.
                    preserveLockedApps();
                }
                // Marks the password as set by another feature only when recommendation is enabled
                // and either a pattern exists or a non-empty passcode is stored.
                if (AppLockDeviceUtils.isRecommendationEnabled()
                		&& (PatternUtils.isPatternSet() || (AppLockPrefs.getInstance().hasPasscode() 
                		&& !TextUtils.isEmpty(AppLockPrefs.getInstance().getPasscode())))) {
                	AppLockPrefs.getInstance().markPasswordSetByOtherFeature();
                }
                // mIsProtectOngoing is already true, so onPause leaves finishing to
                // goToAppLockMain.
                goToAppLockMain(true);
        	default:
                break;
            }
        }
    };
    
    @Override
	public int[] getBackgroundViewId() {
		return new int[]{R.id.d5};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Coming back to this screen re-enables toggling and the lock button, undoing the state
		// set before navigation.
		mIsProtectOngoing = false;
		if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        updateLockedBtn();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
				
		// Every pause records the recommended package and runs activateAppLock, even when the user
		// leaves without locking anything.
		RecommendedAppStore.addRecommendedPackage(mRecommendedAppComponentName);
		activateAppLock();
        
        // A pause that comes from neither the lock button nor back closes this screen; on those
        // two paths goToAppLockMain has already finished it.
        if (!mIsProtectOngoing) {
        	finish();
        }
        
        // Reset and skip run on every pause, whether or not the activity is finishing.
        mBackgroundView.reset();
        mBackgroundView.skipAnimation();
	}
	
	@Override
	public void finish() {
		super.finish();
		
		// Applies this exit transition on every finish; goToAppLockMain calls
		// overridePendingTransition right after finish, so its own pair takes over.
		overridePendingTransition(0, R.anim.a3);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key up and always consumed, because onBack returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return onBack();
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
     * A {@link AdapterView.OnItemClickListener} that toggles the selection of the
     * clicked list entry item.
     */
    private AdapterView.OnItemClickListener mAppListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
            // With exactly one header, which initAdapterAndHeaderView adds, position 0 is that
            // header and is ignored; the adapter index is the position minus one.
            if (position >= 1 || ((ListView) parent).getHeaderViewsCount() != 1) {
                if (mIsProtectOngoing) {
                    return;
                }
                
                ListItem item = mAdapter.getItemAt(position - 1);
                if (item != null) {
                    // The new state comes from the clicked item and is applied to every item of
                    // its package, so a package listed under several components toggles as one.
                    final boolean checked = !item.isSelected();
                    List<ListItem> items = mAdapter.getItemsForPackage(item.getPackageName());
                    // Above KITKAT the two Google packages toggle together: items of the partner
                    // package, queried with 1 when selecting or 2 when deselecting, join the
                    // batch.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        if("com.google.android.apps.plus".equals(item.getPackageName())) {
                            List<ListItem> childItems = mAdapter.queryItems("com.google.android.apps.photos", checked ? 1 : 2);
                            items.addAll(childItems);
                        } else if("com.google.android.apps.photos".equals(item.getPackageName())) {
                            List<ListItem> childItems = mAdapter.queryItems("com.google.android.apps.plus", checked ? 1 : 2);
                            items.addAll(childItems);
                        }
                    }
                    
                    for (final ListItem entry : items) {
                        entry.setSelected(checked);
                    }

                    // The count moves by the batch size. Example: selecting a package with 2 items
                    // plus 1 partner item adds 3.
                    synchronized (mSelectedApp) {
                    if(item.isSelected()) {
                    	mSelectedApp.add(item.getPackageName());
                    	mSelectedAppNum += items.size();
                    	
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            if("com.google.android.apps.plus".equals(item.getPackageName())) {
                            	mSelectedApp.add("com.google.android.apps.photos");
                            } else if("com.google.android.apps.photos".equals(item.getPackageName())) {
                            	mSelectedApp.add("com.google.android.apps.plus");
                            }
                        }
                        
                    } else {
                    	mSelectedApp.remove(item.getPackageName());
                    	mSelectedAppNum -= items.size();
                    	
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            if("com.google.android.apps.plus".equals(item.getPackageName())) {
                            	mSelectedApp.remove("com.google.android.apps.photos");
                            } else if("com.google.android.apps.photos".equals(item.getPackageName())) {
                            	mSelectedApp.remove("com.google.android.apps.plus");
                            }
                        }
                    }
                    }
                    updateLockedBtn();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    
    private void updateNewUserReportItem() {
    	// Falls back to a new report item when the intent carried none, then records the show type
    	// and whether the current password passes PasswordSecurityChecker.
    	if(mNewUserReportItem == null) {
    		mNewUserReportItem = new AppLockNewUserReportItem();
    	}
    	if(mNewUserReportItem != null) {
    		mNewUserReportItem.setShowType(AppLockNewUserReportItem.CLICK_4);
    		mNewUserReportItem.setLockType(
    				PasswordSecurityChecker.isPasswordSecure(this) 
    				? AppLockNewUserReportItem.TYPE_2
    				: AppLockNewUserReportItem.TYPE_1);
    	}
    }
    
    private void loadFirstBatchApps() {
    	Thread firstLoadingThread = new Thread("AppLockRecommendInstalled:loadFirstBatchApps") {
			@Override
			public void run() {
		    	// Runs off the UI thread. Only the packages that collect puts into otherApps are
		    	// loaded in this stage; each one that yields a listed item is added to
		    	// mSelectedApp and recorded in mLoadedApps, so stage two skips it.
		    	mSensitiveApps = AppCategoryMatcher.getSensitiveApps();
		    	ArrayList<String> otherApps = new ArrayList<String>();
		    	AppCategoryMatcher.collect(AppLockRecommendInstalledAppActivity.this, mSensitiveApps, otherApps);
		    	
		    	// load sensitive apps
		    	if(otherApps.size() == 0) {
		    		loadOtherApps();
		    	} else {
			    	// order by default
			    	mSensitiveApps.addAll(otherApps);
			    	Collections.sort(mSensitiveApps, new Comparator() {

						@Override
						public int compare(Object o1, Object o2) {
							return compareByIndex((String)o1, (String)o2);
						}

						public int compareByIndex(String object1, String object2) {
							return mSensitiveApps.indexOf(object1) - mSensitiveApps.indexOf(object2); 
						}
			    		
			    	});
			    	
			    	// Above KITKAT, if only one of the paired Google packages is present, the
			    	// other is appended so stage two loads both.
			    	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			    		//if com.google.android.apps.plus exist && com.google.android.apps.photos not exist
			    		if(mSensitiveApps.contains("com.google.android.apps.plus") 
			    				&& !mSensitiveApps.contains("com.google.android.apps.photos")) {
			    				mSensitiveApps.add("com.google.android.apps.photos");
			    		//else if com.google.android.apps.photos exist && com.google.android.apps.plus not exist	
			    		} else if(mSensitiveApps.contains("com.google.android.apps.photos") 
			    				&& !mSensitiveApps.contains("com.google.android.apps.plus")) {
			    				mSensitiveApps.add("com.google.android.apps.plus");
			    		}
			    	}	    	
			    	
			    	final ArrayList<ListItem> loadedItems = new ArrayList<ListItem>();
			    	
			    	for(String app : otherApps) {
			    		List<? extends ListItem> apps = ComponentAppItem.queryAppsByPackage(app, true);
			    		for(ListItem item : apps) {
				        	if(item != null 
				        			&& !isExcludeRecommendedAppFromList(item.getPackageName())) {
				        		loadedItems.add(item);
				        		mLoadedApps.add(item.getKey());
				        		mSelectedApp.add(app);
				        	}
				        }
			    	}
			    	
			    	// Each item added here increments mSelectedAppNum, matching the packages just
			    	// put into mSelectedApp.
			    	runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							initAdapterAndHeaderView();
							
					        for (final ListItem item : loadedItems) {
					        	if(item != null) {
					        		mAdapter.addItem(item);
					        		mSelectedAppNum++;
					        	}
					        }
					        mCurrLoadedStep++;
					        // If items arrived, the list is shown and the enter animation starts,
					        // and its end triggers stage two; otherwise stage two starts at once.
					        if(loadedItems.size() > 0) {
					        	
					        	mAdapter.notifyDataSetChanged();
					            updateLockedBtn();
					            loadingCompleted();
					            
					            // enter animation
					            mBackgroundView.playEnterAnimation();
					            
					        } else {
					        	loadSecondBatchApps(mSensitiveApps);
					        }
						}
					});
		    	}
			}
    	};
    	
    	firstLoadingThread.start();
    }

	private void updateSubtitle() {
		String appName = getRecommendedAppName();
		// getRecommendedAppName returns null for an unknown package and an empty string when no
		// info is returned; in either case the subtitle keeps its layout text.
		if(!TextUtils.isEmpty(appName)) {
			String subtitle = String.format(getString(R.string.jg), appName);
			mSubTitleView.setText(subtitle);
		}
	}
	
	private String getRecommendedAppName() {
		final PackageManager packagePm = getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packagePm.getApplicationInfo(AppLockEntries.getPackageOf(mRecommendedAppComponentName), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return (applicationInfo != null) 
				? AppLockHelper.stripNewlines(packagePm.getApplicationLabel(applicationInfo).toString()) 
				: "";
	}
	
	final void initAdapterAndHeaderView() {
		// Stages one and three both call this, but only the first call creates the adapter and
		// adds the header, so the header is never added twice.
		if(mAdapter == null) {	
			//init header view
			TextView headerView = (TextView) LayoutInflater.from(this).inflate(R.layout.ct, mRecommendedAppListView, false);
			headerView.setText(R.string.jf);
			// The header is added before setAdapter and is not selectable, which is why item
			// clicks subtract one from the position.
			mRecommendedAppListView.addHeaderView(headerView, null, false);
			
			//init adapter
			mAdapter = new LockedAppAdapter(this);
			mAdapter.setModeProvider(new ListModeProvider() {
			@Override
			public boolean isInSelectionMode() {
			    return mIsProtectOngoing;
			}
			});
			mAdapter.setFilterEnabled(false);
			mAdapter.setIconsEnabled(false);
			
			mRecommendedAppListView.setAdapter(mAdapter);
		}
	}
	
	final boolean isExcludeRecommendedAppFromList(String packageName) {
		// True only when both strings are non-empty and the package equals the recommended
		// component's package, which keeps the recommended app out of every stage's list.
		if(!TextUtils.isEmpty(mRecommendedAppComponentName)
				&& !TextUtils.isEmpty(packageName)) {
			return packageName.equals(AppLockEntries.getPackageOf(mRecommendedAppComponentName));
		}
		
		return false;
	}
	
	/**
	 * Appends at most one package: the first entry that has activity info and a non-empty package
	 * name. Null input adds nothing.
	 */
	private static void pickFirstValidPackage(List<ResolveInfo> infos, List<String> packages) {
        if (null != infos) {
            for (ResolveInfo info : infos) {
                if (null == info || null == info.activityInfo) {
                    continue;
                }

                String pkgName = info.activityInfo.packageName;
                if (!TextUtils.isEmpty(pkgName)) {
                    packages.add(pkgName);
                    break;
                }
            }
        }
    }
	
	private boolean isAppSelected(String packageName) {
		// Locks the set because loader threads add to it.
		synchronized (mSelectedApp) {
			return mSelectedApp.contains(packageName);
		}
	}
	
	/**
	 * Stage two, on its own thread: loads items for each given package, skips the recommended app
	 * and keys already loaded, and marks items whose package is already selected.
	 */
	final void loadSecondBatchApps(final List<String> sensitiveApps) {
		Thread loadThread = new Thread("AppLockRecommendInstalled:loadSecondBatchApps") {
			@Override
			public void run() {
				final ArrayList<ListItem> loadedItems = new ArrayList<ListItem>();
		        for(String app : sensitiveApps) {
		        	List<? extends ListItem> items = ComponentAppItem.queryAppsByPackage(app, false);
		        	for(ListItem item : items) {
		        		if(item != null 
		        				&& !isExcludeRecommendedAppFromList(item.getPackageName())
		        				&& !mLoadedApps.contains(item.getKey())) {
		        			if(mSelectedApp.contains(item.getPackageName())) {
		        				item.setSelected(true);
		        			}
		        			loadedItems.add(item);
		        			mLoadedApps.add(item.getKey());
		        		}
		        	}
		        }
		        // The caller passes mSensitiveApps itself, so clearing it means a later stage-two
		        // call would load nothing.
		        mSensitiveApps.clear();
		        // The animation flag is read once here, so the decision at the end uses the state
		        // seen before the post.
		        final boolean animationStarted = mIsAnimationStarted;
		        runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						for (final ListItem item : loadedItems) {
				        	if(item != null) {
				        		 mAdapter.addItem(item);
				        		 // Only items whose package is in mSelectedApp add to the count,
				        		 // the same ones marked selected above.
				        		 if(isAppSelected(item.getPackageName())) {
				        			 mSelectedAppNum++;
				        		 }
				        	}
				        }
				        mCurrLoadedStep++;
				        if(loadedItems.size() > 0) {
				        	
				        	mAdapter.notifyDataSetChanged();
				            updateLockedBtn();
				            
				            // enter animation
				            if(!mIsAnimationStarted) {
				            	loadingCompleted();
					            mBackgroundView.playEnterAnimation();
				            }
				        }
					}
				});
		        
		        // Stage three runs right here when nothing new was found or the animation had
		        // already ended, because the listener will not fire again to start it. Example:
		        // stage one showed items, its animation ended and launched this stage, so
		        // animationStarted is true.
		        if(loadedItems.size() == 0 || 
		        		(loadedItems.size() > 0 && animationStarted)) {
		        	loadOtherApps(); 
		        }
			}
		};
		
		loadThread.start();
	}
	

	/**
	 * Stage three, called on a background thread: builds items for all lockable apps, special
	 * activity entries and virtual entries, sorts them, tops up the selection, and posts unseen
	 * items to the adapter.
	 */
	final void loadOtherApps() {
        ArrayList<ListItem> allEntries = new ArrayList<ListItem>();

        // Collect all the entries from AppLockEntries; there are three types of entries - app, activity and virtual.
        for (final AppEntry entry : AppLockEntries.getAppEntries(this)) {
            // App entries without a package or class name are skipped, as is the recommended app.
            if (entry.packageName != null && entry.className != null) {
            	if(!isExcludeRecommendedAppFromList(entry.packageName)) {
            		allEntries.add(ComponentAppItem.create(false, entry.label, new ComponentName(entry.packageName, entry.className)));
            	}
            }
        }

        for (final ActivityEntry entry : AppLockEntries.getSpecialEntries(this)) {
            ListItem item = null;
            // Special entries with a package get a component, and those without are keyed by
            // entry.key; both use type 103.
            if (entry.packageName != null) {
            	ComponentName currComponentName = new ComponentName(entry.packageName, entry.className);
                item = AppListItem.create(
                        false,
                        getString(entry.titleResId),
                        getString(entry.summaryResId),
                        103,
                        currComponentName,
                        entry.iconResId);
            } else {
                item = AppListItem.create(
                        false,
                        getString(entry.titleResId),
                        getString(entry.summaryResId),
                        103,
                        entry.key,
                        entry.iconResId);
            }

            allEntries.add(item);
        }

        // Virtual entries are requested with a flag that is true only when both Wi-Fi features are
        // disabled; they use type 111.
        for (final VirtualEntry entry : AppLockEntries.getVirtualEntries(!WifiBeFeature.isEnabled() && !WifiBfFeature.isEnabled())) {
            allEntries.add(SimpleListItem.create(
                    false,
                    getString(entry.titleResId),
                    getString(entry.summaryResId),
                    111,
                    entry.key,
                    entry.iconResId));
        }

        // Sorts by lower type first, then by the default locale's collation of titles within a
        // type, so every type 103 item precedes every type 111 item.
        Collections.sort(allEntries, new Comparator() {
            Collator collator = Collator.getInstance();

            @Override
            public int compare(Object o1, Object o2) {
                return compareTracks((ListItem) o1, (ListItem) o2);
            }

            public int compareTracks(ListItem lhs, ListItem rhs) {
                int result;
                if (lhs.getType() != rhs.getType()) {
                    result = lhs.getType() - rhs.getType();
                } else {
                    String name1 = lhs.getTitle();
                    String name2 = rhs.getTitle();
                    result = collator.getCollationKey(name1).compareTo(collator.getCollationKey(name2));
                }
                return result;
            }
        });
        
        synchronized (mSelectedApp) {
        // With fewer than three selected packages, installed packages (at least one launcher
        // activity) are added in sorted order until the set holds three. Example: with one
        // selected package, the first two other installed packages are added.
        if(mSelectedApp.size() < 3) {
	        for (final ListItem item : allEntries) {
	        	String app = item.getPackageName();
	        	List<String> entries = AppLockHelper.getLauncherActivityNames(this, app);
	            boolean isInstalled = entries != null && entries.size() > 0;
	            if(!mSelectedApp.contains(app) && isInstalled) {
	            	mSelectedApp.add(app);
	            	if(mSelectedApp.size() == 3) {
	            		break;
	            	}
	            }
			}
        }
        
        }
        // The list is handed over to the UI thread; this thread does not touch it afterwards.
        final ArrayList<ListItem> loadedItems = allEntries;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				initAdapterAndHeaderView();
				
				for (final ListItem item : loadedItems) {
					
					// Skips entries added by earlier stages, so their selection is not counted
					// twice.
					// Virtual entries have no key, so their package name stands in for it.
					String key = item.getKey() != null ? item.getKey() : item.getPackageName();
					if(!mLoadedApps.contains(key)) {
						mLoadedApps.add(key);
						// Items whose package is selected, including packages just topped up, are
						// marked and counted.
						if(mSelectedApp.contains(item.getPackageName())) {
	        				item.setSelected(true);
	        				mSelectedAppNum++;
	        				updateLockedBtn();
	        			}
						
						mAdapter.addItem(item);	
					}
		        }
		        mCurrLoadedStep++;
		        mAdapter.notifyDataSetChanged();
		        // Stage three always ends loading and shows the list, even when it added no items.
		        loadingCompleted();
		        	
		        // The enter animation plays here only if no earlier stage already finished it.
		        if(!mIsAnimationStarted) {
		            // enter animation
		        	mBackgroundView.playEnterAnimation();
		        }
			}
		});
    }
    
	final void loadingCompleted() {
		// Removes the animation that initView started on view c_, hides that view, and shows the
		// list gn.
		findViewById(R.id.c_).setAnimation(null);
		findViewById(R.id.c_).setVisibility(View.GONE);
		findViewById(R.id.gn).setVisibility(View.VISIBLE);
	}
    
    final boolean onBack() {
        // Unlike the lock button, back stores no selection in AppLockPrefs and sends the other
        // toast text.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        updateLockedBtn();
        mIsProtectOngoing = true;
        goToAppLockMain(false);
        return true;
    }
    
    private void activateAppLock() {
        // App lock is announced as active only when recommendation is disabled.
        if (!AppLockDeviceUtils.isRecommendationEnabled()) {
            AppLockHelper.announceAppLockActive();
        }
    }
    
	final void updateLockedBtn() {
		// Enabled only with at least one selected item and no protection in progress; while
		// protection is ongoing, the disabled state uses a different text and grey.
		boolean enabled = mSelectedAppNum > 0;
		if (enabled) {
			enabled = !mIsProtectOngoing;
		}
		
		if (enabled) {
			mLockBtn.setText(R.string.je);
			mLockBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.cn));
			mLockBtn.setTextColor(getResources().getColor(R.color.hv));
			mLockBtn.setClickable(true);
		} else {
			int resId = mIsProtectOngoing ? R.string.c8 : R.string.je;
			mLockBtn.setText(resId);
			mLockBtn.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.x));
			mLockBtn.setTextColor(mIsProtectOngoing ? Color.parseColor("#bfbfbf") : Color.parseColor("#a5a5a5"));
			mLockBtn.setClickable(false);
		}
	}

    final void preserveLockedApps() {
		// Joins the adapter's selected packages with commas; an empty selection stores an empty
		// string.
		final String set = TextUtils.join(",", mAdapter.getSelectedPackages());
		AppLockPrefs.getInstance().setAppsToBeLocked(set);
	}

    /**
     * The toast text depends on the path, one string for back and another for the lock button.
     * finish runs before overridePendingTransition, so this transition pair replaces the one set
     * in finish.
     */
    final void goToAppLockMain(boolean fromLockBtnClick) {
    	Intent intent = new Intent(this, AppLockActivity.class);
        intent.putExtra(EXTRA_RECOMMENDED_COMPONENT_NAME, mRecommendedAppComponentName);
        intent.putExtra("extra_autoshow_noti_acce_dialog", false);
        intent.putExtra("extra_first_select_app_to_top", true);
        intent.putExtra("extra_toast_text", !fromLockBtnClick ? getString(R.string.jl) :
        	getString(R.string.k3));
        intent.putExtra("extra_back_to_scan_main", true);
        
        startActivity(intent);
        
        finish();
        overridePendingTransition(R.anim.z, R.anim.b);
	}
}
