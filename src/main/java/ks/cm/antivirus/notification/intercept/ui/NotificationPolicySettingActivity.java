/*
 * Shows the notification-interception settings screen: an expandable list of app groups loaded
 * asynchronously, topped by header rows for the main switch, a keyword filter panel, an optional
 * rich-notification switch and an ongoing-notification switch. onStart starts a query through
 * SettingQueryLoader and a loading spinner; onQueryFinished builds the adapter, applies any
 * recommendation highlight named by the launch intent, expands every group and stops the spinner.
 * The keyword panel keeps a map from keywords to their chip views, measures its own height after
 * layout, and animates between a fixed collapsed height and that measured height, with
 * mIsAnimating blocking overlapping animations. Turning interception off goes through a dialog
 * whose dismiss listener either commits the change or reverts it, then refreshes every header row.
 * User actions are reported as events tagged with a source derived from the "from" extra.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.NetworkUtil;
import com.alterel.security.util.ViewUtils;
import com.alterel.thread.BackgroundThread;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.FlowLayout;
import ks.cm.antivirus.common.ui.SizedLayoutParams;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.model.NotificationEntry;
import ks.cm.antivirus.notification.intercept.model.TagGroup;
import ks.cm.antivirus.notification.intercept.config.NotiConfig;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.BackupNotificationDao;
import ks.cm.antivirus.notification.intercept.database.InterceptDatabaseHelper;
import ks.cm.antivirus.notification.intercept.database.KeywordListener;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.database.NotificationInterceptKeyword;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptNotifier;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;
import ks.cm.antivirus.notification.intercept.dispatch.QueryListener;
import ks.cm.antivirus.notification.intercept.dispatch.SettingQueryLoader;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.provider.SettingDataProvider;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.notification.intercept.utils.PermanentNotificationManager;
import ks.cm.antivirus.report.AntinotiSettingEvent;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.utils.ToastUtils2;

/**
 * Acts as the click listener for the back button, the main switch row, the keyword area, the
 * keyword checkbox and the add-keyword button, and as the QueryListener that receives the loaded
 * groups.
 */
public class NotificationPolicySettingActivity extends BaseBlurWallpaperActivity implements View.OnClickListener, QueryListener {
    private static final String TAG = "NotificationPolicySettingActivity";
    
	/**
	 * Collapsed keyword-panel height, 50dp converted to pixels once at class load through the
	 * application instance. It is the target when the panel collapses and the fixed height when
	 * the keyword switch is turned on without animation.
	 */
	static final int SIMPLE_KEYWORD_ITEM_HEIGHT = ViewUtils.dpToPx(MobileDubaApplication.getInstance(), 50.0f);
	/**
	 * Values compared against the int "from" extra. FIXED_ENTRY and BOX_SETTING select
	 * mReportFrom. RECOMMEND and IM_RECOMMEND enable the first-launch dialog and the highlight
	 * pass. IM_RECOMMEND also opens the keyword panel expanded on resume.
	 */
	public static final int FROM_FIXED_ENTRY = 2;
	public static final int FROM_BOX_SETTING = 3;
	public static final int FROM_RECOMMEND = 4;
	public static final int FROM_IM_RECOMMEND = 5;	
	/**
	 * Static, so it is shared by every instance of this activity. It is copied from the intercept
	 * preference when a query finishes and flipped just before the menu calls
	 * onFunctionSwitchToggled.
	 */
	static boolean mIsSwitchChecked = true;
	protected static final BitmapFactory.Options DECODING_OPTIONS;

	static {
		DECODING_OPTIONS = new BitmapFactory.Options();
	}

	/**
	 * Image options that cache decoded bitmaps in memory only, never on disk, using the default
	 * decoding options above.
	 */
	protected static final DisplayImageOptions MEMORY_CACHE_WITHOUT_REF_OPTION = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(false)
			.decodingOptions(DECODING_OPTIONS).build();
	/**
	 * Length in milliseconds of every height animation run by animateViewHeight.
	 */
	private static final long EXPAND_ANIMATION_DURATION = 150L;
	
	ExpandableListView mSettingListView;
	
	SettingQueryLoader mSettingProcessor;
	NotificationPolicyListAdapter mDataAdapter;
	private TextView mTitleText;

	/**
	 * Guards startLoadingAnimation so the spinner runnable is posted only once until
	 * stopLoadingAnimation clears the flag.
	 */
	private boolean mIsLoadingIconPlaying = false;	
	/**
	 * When set, onStop clears it and asks InterceptManager to reset once.
	 */
	private boolean mIsChangeFunction = false;
	/**
	 * When set, finish clears it and broadcasts a request to close NotifExpandActivity before the
	 * activity finishes.
	 */
	private boolean mIsFinishExpand = false;

	/**
	 * for toggle
	 */
	CommonDialog mDisableDialog;
	/**
	 * Records which button closed the disable dialog; its dismiss listener reads the flag to
	 * commit or revert and then sets it back to false.
	 */
	boolean isDisableFunction = false;
	/**
	 * Decided once in initViews by a probability check; it gates an extra report when interception
	 * is disabled while the network is available.
	 */
	boolean mNeedToShowFeedbackDialog;
	/**
	 * Set when the disable dialog is shown; the next onResume restarts the loading animation and
	 * clears it.
	 */
	private boolean mIsUpdateCheckBox = false;

	
	// 标题栏的进度条
	ImageView mLoadingIcon;
	View mLoadingIconContainer;
	
    // Keyword start
	View mKeywordArea;
	View mKeywordCenterLine;
	private FlowLayout mKeywordFlowLayout;
	TextView mOpenKeywordIcon;
	private CheckBox mKeywordCheckBox;
	private View mKeywordExpandLayout;
	private View mKeywordCollapseLayout;
	private TextView mKeywordCollapseTitle;
	private View mKeywordRedPointView;
	private View mKeywordSwitchItem;
	/**
	 * Tracks whether the keyword panel is expanded. Clicks on the area toggle it,
	 * resetKeywordAreaState sets it, and the collapse animation uses it to pick its start height.
	 */
	boolean mIsOpenKeywordLayout = false;
	
	/**
	 * Key read from the "notification_cfg" section of remote config, with 10 as the default passed
	 * to the probability check.
	 */
	private static final String NOTIFICATION_INTERCEPT_FEEDBACK_SWITCH_KEY = "intl_antinoti_feedback_switch";
	
	InterceptSettingsModel mKeywordManager;
	InterceptDialogHelper mKeywordDialog;
	// Keyword end
	
	// HeaderView > ongoing
	private CheckBox mOngoingCheckBox;
	private RelativeLayout mOngoingSwitchItem;

	/**
	 * Set by the positive button of the first-launch dialog. While true, updateRcmdBeanToHighlight
	 * moves every non-matching entry to priority 1 and suppresses the toast, then clears the flag
	 * so this happens in a single pass.
	 */
	boolean mIsAllShown  = false;
	
	/**
	 * The red point is shown while the keyword filter is off and it has been shown fewer than 3
	 * times; each onStart that shows it increments the stored count.
	 */
	private static final int MAX_SHOW_RED_POINT_COUNT = 3;

	/**
	 * Source value sent with every report. It stays 3 unless setFromByIntent finds
	 * FROM_FIXED_ENTRY (1) or FROM_BOX_SETTING (2).
	 */
	byte mReportFrom = 3;
	/**
	 * Stays -1 until the first layout pass measures the keyword area; every measurement is floored
	 * at 84dp.
	 */
	int mKeywordAreaHeight = -1;
	/**
	 * True from the start of an animateViewHeight animation until it ends; keyword area and switch
	 * clicks are ignored or undone meanwhile.
	 */
	boolean mIsAnimating = false;
	/**
	 * Keyword object to its chip view. removeKeywordView matches entries by text and insert time,
	 * so a listener can pass a different instance of the same keyword and still remove the chip.
	 */
	private android.support.v4.util.ArrayMap<NotificationInterceptKeyword, TextView> mKeywordViewMap = new android.support.v4.util.ArrayMap<NotificationInterceptKeyword, TextView>();
	
	/**
	 * Header rows in the order they were added; updateHeaderViewState dims all of them together.
	 */
	private List<View> mHeaderViews = new ArrayList<View>();

	/**
	 * Posted to the list view so the spinner container and icon appear on a later message-loop
	 * pass; stopLoadingAnimation removes it if it has not run yet.
	 */
	private final Runnable mLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mLoadingIconContainer != null) {
				mLoadingIconContainer.setVisibility(View.VISIBLE);
			}
			if (mLoadingIcon != null) {
				mLoadingIcon.setVisibility(View.VISIBLE);
				final Animation anim = AnimationUtils.loadAnimation(
						NotificationPolicySettingActivity.this, R.anim.l);
				anim.setInterpolator(new LinearInterpolator());
				anim.setRepeatMode(-1);
				// Spins until stopLoadingAnimation calls clearAnimation.
				anim.setRepeatCount(Animation.INFINITE);
				mLoadingIcon.startAnimation(anim);
			}
		}

	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Reads the launch intent and reports the open event; it needs no views, so it can run
        // before the layout is set.
        setFromByIntent();

		overridePendingTransition(R.anim.aa, R.anim.ab);
		setContentView(R.layout.g1);
		// initViews must precede initData and the lifecycle callbacks, because it creates
		// mKeywordManager and the header views that onStart and onResume use.
		initViews();
		// Creates the loader that onStart queries; its results come back through onQueryFinished.
		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onStart, onResume and the highlight pass read the
		// extras of the newest launch.
		setIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		setFromByIntent();
		mTitleText.setText(R.string.ea);
		// The query result arrives later in onQueryFinished, which also stops the spinner started
		// next.
		mSettingProcessor.startQuery();
		startLoadingAnimation();
		
		// The show count rises only on starts where the point is visible, so after three such
		// starts it stays hidden.
		if (shouldShowRedPoint()) {
		    mKeywordRedPointView.setVisibility(View.VISIBLE);
		    NotiPrefs.getInstance().incrementRedPointShowCount();
		} else {
		    mKeywordRedPointView.setVisibility(View.INVISIBLE);
		}
	}

	@Override   
    protected void onResume() {
        super.onResume();   
		
		// Runs before the header refresh so a first-launch recommendation can raise its dialog on
		// the first resume.
		checkAndShowInterceptEnableConfirmDialog();
		
        if (mIsUpdateCheckBox) {
        	startLoadingAnimation();
            mIsUpdateCheckBox = false;   
        }   
        
        // Attached here and detached in onPause, so keyword additions and removals update the
        // chips only while the screen is in the foreground.
        mKeywordManager.setListener(mOnKeywordChangedListener);
        // Update UI
        updateHeaderViewState();
        updateKeywordSwitchState();
        updateNotificationOngoingState();
        // Measure keyword area height and reset state
        Intent intent = getIntent();
        boolean expandKeywordPanelDefault = false;
        if (intent != null) {
        	// For example, "from" = 5 (FROM_IM_RECOMMEND) resets the keyword panel expanded; any
        	// other value, including a missing extra, resets it collapsed.
        	expandKeywordPanelDefault = intent.getIntExtra("from", 0) == FROM_IM_RECOMMEND;
        }
		resetKeywordAreaState(expandKeywordPanelDefault);
    }
	
	/**
	 * Shows the dialog at most once ever: the preference flag is set before the dialog appears,
	 * and only a recommendation launch (from 4 or 5) while the flag is still false shows it.
	 */
	private void checkAndShowInterceptEnableConfirmDialog() {
		final GlobalPref pref = GlobalPref.getInstance();
		boolean firstLaunch = pref.isPolicyNotFirstLaunch();
		Intent intent = getIntent();
		int from = intent.getIntExtra("from", 0);
		if (!firstLaunch && (from == FROM_RECOMMEND || from == FROM_IM_RECOMMEND)) {
			pref.setPolicyNotFirstLaunch(true);
			final CommonDialog dialog = new CommonDialog(this);
			dialog.setType(4);
			dialog.setTitle(R.string.dw);
			dialog.setMessage(R.string.dv);
			dialog.setPositiveButton(
					R.string.du,
					new View.OnClickListener() {   
		            	@Override  
						public void onClick(View v) {
							// Setting mIsAllShown before re-running the highlight makes that pass
							// also reset every other entry to priority 1.
							mIsAllShown  = true;
							dialog.dismiss();
		            		if (mDataAdapter != null) {
		            			updateRcmdBeanToHighlight(mDataAdapter.getGroups());
		            			mDataAdapter.notifyDataSetChanged();          			
		            		}	
						}
		            },
		            0
		            );
			dialog.setNegativeButton(
					R.string.dt,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mIsAllShown  = false;
							dialog.dismiss();
							reportItem((byte) 20);
						}
					},
					1
					);
			reportItem((byte) 19);
			dialog.show();
		}
	}

	/**
	 * Every header row is drawn at full opacity while interception is applied and at 0.3 alpha
	 * otherwise.
	 */
	final void updateHeaderViewState() {
		for (View view : mHeaderViews) {
			if (NotiPrefs.getInstance().isInterceptApplied()) {
				view.setAlpha(1.0f);
			} else {
				view.setAlpha(0.3f);
			}
		}
	}
	
	private void updateKeywordSwitchState() {
		boolean interceptEnable = NotiPrefs.getInstance().isInterceptApplied();
		// The checkbox is checked only when both interception and the keyword filter are enabled,
		// and it cannot be toggled while interception is off.
		mKeywordCheckBox.setChecked(interceptEnable && mKeywordManager.isEnabled());
		mKeywordCheckBox.setEnabled(interceptEnable);
		mKeywordSwitchItem.setAlpha(interceptEnable ? 1.0f : 0.3f);
		
		// 刷新关键字
		mKeywordFlowLayout.removeAllViews();
		new Thread(new Runnable() {
			@Override
			public void run() {
				mKeywordManager.clearAll();
				final List<NotificationInterceptKeyword> keywords = mKeywordManager.getKeywords();
				// View changes must happen on the UI thread, so the loaded list is handed back
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int count = keywords.size();
						if (count > 0) {
							// addKeywordView inserts at index 0, so walking the list backwards
							// keeps list order: for [a, b, c] the inserts c, b, a leave the chips
							// as a, b, c.
							for (int i = count - 1; i >= 0; i--) {
								addKeywordView(keywords.get(i));
							}
						}
					}
				});
			}
		}, "[noti]update_keyword_db").start();
	}
	
	private void updateNotificationOngoingState() {
		boolean interceptEnable = NotiPrefs.getInstance().isInterceptApplied();
		// Same rule as the keyword switch: checked only when interception is applied and the
		// ongoing type is enabled.
		mOngoingCheckBox.setChecked(interceptEnable && NotiPrefs.getInstance().isOngoingTypeEnabled());
		mOngoingCheckBox.setEnabled(interceptEnable);
		mOngoingSwitchItem.setAlpha(interceptEnable ? 1.0f : 0.3f);
	}

    /**
     * Forces the panel visible and expanded at WRAP_CONTENT height so the next layout pass
     * measures its full size, then restores the wanted state inside the measurement callback.
     */
    private void resetKeywordAreaState(final boolean expanded) {
        mKeywordArea.setVisibility(View.VISIBLE);
        expandKeywordArea();
        mKeywordExpandLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // First time measure
        measureMaxKeywordAreaHeight(new ActionCallback() {
			@Override
			public void onResult() {
				// Restore state after measure
				// Set size to collapse if need
				if (!expanded) {
	                collapseKeywordArea();
				}
                mIsOpenKeywordLayout = expanded;
                // Restore arrow icon
                mOpenKeywordIcon.setText(R.string.a1j);
                // Restore visibility
                if (mKeywordManager.isEnabled()) {
                    mKeywordCenterLine.setVisibility(View.VISIBLE);
                    mKeywordArea.setVisibility(View.VISIBLE);
                    // Expanded uses the measured height; collapsed uses the fixed 50dp height.
                    mKeywordArea.getLayoutParams().height = expanded ? mKeywordAreaHeight : SIMPLE_KEYWORD_ITEM_HEIGHT;
                } else {
                    mKeywordCenterLine.setVisibility(View.GONE);
                    mKeywordArea.setVisibility(View.GONE);
                }
			}
		});
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the spinner and closes any open disable or keyword dialog before the activity
		// leaves the foreground.
		stopLoadingAnimation();
		if (mDisableDialog != null) {
			if (mDisableDialog.isShowing()) {
				mDisableDialog.dismiss();
			}
		}
		if (mKeywordDialog != null) {
            if (mKeywordDialog.isShowing()) {
                mKeywordDialog.dismiss();
            }
        }
		mKeywordManager.setListener(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The reset runs only once per flag set, because the flag is cleared first.
		if (mIsChangeFunction) {
			mIsChangeFunction = false;
			InterceptManager.getInstance().reset("NotificationPolicySettingActivity.onStop");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared database helper instance when the activity is destroyed.
		InterceptDatabaseHelper.getInstance().close();
	}
	
	@Override
	public void onBackPressed() {
		finish();	
		// Uses the same exit transition as the back button in the title bar.
		overridePendingTransition(R.anim.ac, R.anim.ad);
	}
	
	@Override
	public void finish() {
		if( mIsFinishExpand) {		
			mIsFinishExpand = false;
			NotifExpandActivity.sendBroadCastFinishExpandActivity();
		}
		super.finish();
	}
	

	/**
	 * Applies only when launched with "from" 4 or 5 and a non-empty "key_pkg_name" extra, which is
	 * compared with each entry's title. Example: from = 4, title "X", entries X at priority 1 and
	 * Y at priority 3, mIsAllShown true: X is set to 3 and "X" becomes a text keyword with no
	 * toast, and Y is set to 1. With from = 5, X keeps its priority. The same list is returned
	 * after the provider is refreshed.
	 */
	final List<TagGroup> updateRcmdBeanToHighlight(List<TagGroup> groups) {
		final Intent intent = getIntent();
		int from = intent.getIntExtra("from", 0);
		String title = intent.getStringExtra("key_pkg_name");
		if (from == FROM_IM_RECOMMEND || from == FROM_RECOMMEND) {
			if (!TextUtils.isEmpty(title)) {
				for (Iterator<TagGroup> i = groups.iterator(); i.hasNext();) {
					for (NotificationEntry j : i.next().getItems()) {
						if (title != null && title.equals(j.getTitle())) {
							if (from != FROM_IM_RECOMMEND) {
								if(j.getPriority() != 3) {
									if (mDataAdapter != null)
										mDataAdapter.setPolicyConfig(j, 3, false);
									// The keyword is added even when no adapter exists yet,
									// although the priority change needs the adapter.
									KeywordStore.getInstance().addTextKeyword(j.getTitle());
								}
							}
							if( !mIsAllShown ) {
								ToastUtils2.show(getString(R.string.d8));
							}
						} else if (mIsAllShown
								&& j.getPriority() != 1 && mDataAdapter != null) {
							mDataAdapter.setPolicyConfig(j, 1, false);
						}
					}
				}
    			// Writes the possibly changed groups back to the provider, then redraws the list.
    			SettingDataProvider.getInstance().refreshSettingGroups(this, groups);
    			if (mDataAdapter != null)
    				mDataAdapter.notifyDataSetChanged();
	    		if( mIsAllShown)
	    			mIsAllShown = false;  //make sure to do it only once
			}
		}
		return groups;
	}

	@Override
	public void onQueryFinished(List<TagGroup> groups) {
		mDataAdapter = new NotificationPolicyListAdapter(this, getApplicationContext(), groups);
		// The highlight pass runs on the adapter's groups before the adapter is attached, so the
		// first drawing already shows the changed priorities.
		updateRcmdBeanToHighlight(mDataAdapter.getGroups());
		mSettingListView.setAdapter(mDataAdapter);
		// Every group is expanded, and the group-click listener in initViews consumes clicks, so
		// groups cannot be collapsed.
		for (int i = 0; i < mDataAdapter.getGroupCount(); i++) {
			mSettingListView.expandGroup(i);
		}
		
		// Keeps the static switch copy in step with the stored preference after each load.
		mIsSwitchChecked = NotiPrefs.getInstance().isInterceptApplied();
		InterceptNotifier.getInstance().showDetection();
		stopLoadingAnimation();
	}
	
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		// back button
		case R.id.b0:
			finish();
			overridePendingTransition(R.anim.ac, R.anim.ad);
			break;
			
			// main switch
		case R.id.s1:
			// While interception is reported active, tapping the main switch shows a dialog with a
			// single dismiss button instead of the on/off menu.
			if (NotificationInterceptUtils.isInterceptActive()) {
	            final CommonDialog dialog = new CommonDialog(NotificationPolicySettingActivity.this);
	            dialog.setType(4);
	            dialog.setTitle(R.string.a0e);
	            dialog.setMessage(R.string.a0d);
	            dialog.setNegativeButton(R.string.a0c, new View.OnClickListener() {
	                public void onClick(View view) {
	                    dialog.dismiss();
	                }
	            }, 1);
	            dialog.show();
	               
			} else {
			    toggleMenu(view);
			}
			break;
			
			// keyword
        case R.id.a_q:
            // Clicks arriving during an animation are dropped, so the open flag always matches the
            // last animation started.
            if (!mIsAnimating) {
                mIsOpenKeywordLayout = !mIsOpenKeywordLayout;
                doKeywordLayoutAnimation();
            }
            break;

            // keyword switch
        case R.id.a_l:
            mKeywordRedPointView.setVisibility(View.GONE);
            // The CheckBox has already toggled itself before onClick runs, so during an animation
            // this click is undone by flipping it back.
            if (!mIsAnimating) {
                boolean isChecked = ((CheckBox) view).isChecked();
                // The panel is shown or hidden with animation before the new state is stored and
                // reported.
                onKeywordSwitchToggled((CheckBox) view, true);
                mKeywordManager.applyInterceptEnabled(isChecked);
                reportItem(isChecked ? (byte) 9 : (byte) 10);
            } else {
                mKeywordCheckBox.setChecked(!mKeywordCheckBox.isChecked());
            }
            break;

            // add keyword
        case R.id.a_y:
            // When hasKeywords reports true, only a toast is shown; otherwise any open keyword
            // dialog is dismissed first, so mKeywordDialog holds at most one dialog.
            if (mKeywordManager.hasKeywords()) {
                ToastUtils2.show(getString(R.string.e3));
            } else {
                if (mKeywordDialog != null && mKeywordDialog.isShowing()) {
                    mKeywordDialog.dismiss();
                }
                mKeywordDialog = DialogFactory.createTypedDialog(this, 1, null);
                reportItem((byte) 11);
            }
            break;
            
		default:
			break;
		}
	}
	
	public void showFeedBackActivity() {
	}

	/**
	 * Requires the list view, because the spinner runnable is posted through it.
	 */
	private void startLoadingAnimation() {
		if ((mSettingListView != null) && (!mIsLoadingIconPlaying)) {
			mSettingListView.post(mLoadingRunnable);
			mIsLoadingIconPlaying = true;
		}
	}

	/**
	 * Safe to call when nothing is running; it removes a pending runnable, hides and stops the
	 * icon, and clears the playing flag.
	 */
	private void stopLoadingAnimation() {
		if (mSettingListView != null) {
			mSettingListView.removeCallbacks(mLoadingRunnable);
		}
		if (mLoadingIcon != null) {
			mLoadingIcon.setVisibility(View.GONE);
			mLoadingIcon.clearAnimation();
		}
		if (mLoadingIconContainer != null) {
			mLoadingIconContainer.setVisibility(View.GONE);  
		}
		mIsLoadingIconPlaying = false;
	}
	
	private void initData() {
		// get group data
		mSettingProcessor = new SettingQueryLoader(getApplicationContext());
		mSettingProcessor.setListener(this);
	}

	private void initViews() {
		findViewById(R.id.b0).setOnClickListener(this);
		findViewById(R.id.s1).setOnClickListener(this);

		mTitleText = (TextView) findViewById(R.id.a7p);

		mSettingListView = (ExpandableListView) findViewById(R.id.a81);
		// Returning true consumes group clicks, which keeps the groups expanded by onQueryFinished
		// open.
		mSettingListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		mLoadingIcon = (ImageView) findViewById(R.id.a84);
		mLoadingIconContainer = findViewById(R.id.a83);
		mLoadingIconContainer.setOnClickListener(this);

		// Created once here; showDisableDialog sets its texts and buttons each time it is shown.
		mDisableDialog = new CommonDialog(NotificationPolicySettingActivity.this);
		mDisableDialog.setType(4);

		// Evaluated once per activity creation, so the outcome stays fixed until the activity is
		// recreated.
		mNeedToShowFeedbackDialog = isFeedbackDialogEnabled();
		
		// header view
		initHeaderViews();
	}
	
	/**
	 * Header rows appear in this order: main switch, keyword panel, optional rich-notification
	 * switch, ongoing switch. mHeaderViews follows the same order.
	 */
	private void initHeaderViews() {
		View mainSwitchView = getLayoutInflater().inflate(R.layout.g9, mSettingListView, false);
		TypefacedTextView text = (TypefacedTextView)mainSwitchView.findViewById(R.id.a_j);
		text.setText(getString(R.string.dr));
		mSettingListView.addHeaderView(mainSwitchView);
		mHeaderViews.add(mainSwitchView);
		initKeywordSwitchView();
		
		// Where rich notifications are supported, the first time the row is shown it also turns
		// the feature on; once the shown flag is set, the row stays visible even if support is
		// later absent.
		if (NotiConfig.isRichNotiSupported()) {
            if (!NotiPrefs.getInstance().isSmartNotiShown()) {
                NotiPrefs.getInstance().setSmartNotiEnabled(true);
            }
            NotiPrefs.getInstance().setSmartNotiShown(true);
            initRichNotificationSwitchView();
        } else if (NotiPrefs.getInstance().isSmartNotiShown()) {
            initRichNotificationSwitchView();
        }
		
		initNotificationOnGoingSwitchView();
	}
	
	private void initKeywordSwitchView() {
		// The keyword model is created here, so everything that touches mKeywordManager depends on
		// initViews having run.
		mKeywordManager = new InterceptSettingsModel();
		View keywordSwitchView = getLayoutInflater().inflate(R.layout.g_, mSettingListView, false);
		
		mKeywordSwitchItem = keywordSwitchView.findViewById(R.id.a_k); 
		// Set customizable item
		mKeywordFlowLayout = (FlowLayout)keywordSwitchView.findViewById(R.id.aa1);
        mKeywordArea = keywordSwitchView.findViewById(R.id.a_q);
        mKeywordArea.setOnClickListener(this);

        mOpenKeywordIcon = (TextView)keywordSwitchView.findViewById(R.id.a_r);
        mOpenKeywordIcon.setText(R.string.a1j);

        mKeywordCheckBox = (CheckBox)keywordSwitchView.findViewById(R.id.a_l);
        mKeywordCheckBox.setChecked(mKeywordManager.isEnabled());
        mKeywordCheckBox.setOnClickListener(this);

        mKeywordCenterLine = keywordSwitchView.findViewById(R.id.a_p);

        keywordSwitchView.findViewById(R.id.a_y).setOnClickListener(this);

        // Expand layout
        mKeywordExpandLayout = keywordSwitchView.findViewById(R.id.a_u);
        mKeywordExpandLayout.setOnClickListener(this);

        // Collapse layout
        mKeywordCollapseLayout = keywordSwitchView.findViewById(R.id.a_s);
        mKeywordCollapseTitle = (TextView)keywordSwitchView.findViewById(R.id.a_t);
        // Sets the collapsed summary from the current keywords before the row is first drawn.
        updateKeywordCollapseTitle();

        mKeywordRedPointView = keywordSwitchView.findViewById(R.id.a_n);

		mSettingListView.addHeaderView(keywordSwitchView);
		mHeaderViews.add(keywordSwitchView);
	}

    private void initRichNotificationSwitchView() {
        View richNotificationView = getLayoutInflater().inflate(R.layout.gb, mSettingListView, false);

        // Set title
        TextView textView = (TextView)richNotificationView.findViewById(R.id.aa7);
        textView.setText(getString(R.string.e7));
        // Set summary
        textView = (TextView)richNotificationView.findViewById(R.id.aa8);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.e8));

        CheckBox checkBox = (CheckBox)richNotificationView.findViewById(R.id.aa5);
        checkBox.setChecked(NotiPrefs.getInstance().isSmartNotiEnabled());
        checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
        		// Writes the checkbox state straight to the preference, with no report and no
        		// dependency on the main switch.
        		NotiPrefs.getInstance().setSmartNotiEnabled(((CheckBox)v).isChecked());
			}
		});

        mSettingListView.addHeaderView(richNotificationView);
        mHeaderViews.add(richNotificationView);
    }

	private void initNotificationOnGoingSwitchView() {
		View ongoingSwitchView = getLayoutInflater().inflate(R.layout.gb, mSettingListView, false);
		
		((TextView)ongoingSwitchView.findViewById(R.id.aa7)).setText(getString(R.string.e6));
		mOngoingSwitchItem = (RelativeLayout)ongoingSwitchView.findViewById(R.id.aa4);
		mOngoingCheckBox = (CheckBox)ongoingSwitchView.findViewById(R.id.aa5);
		mOngoingCheckBox.setChecked(NotiPrefs.getInstance().isOngoingTypeEnabled());
		mOngoingCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				NotiPrefs.getInstance().setOngoingTypeEnabled(isChecked);
				// The ongoing preference and the permanent-notification defend mode change
				// together, then the action is reported.
				PermanentNotificationManager.getInstance().setDefendMode(isChecked);
				reportItem(isChecked ? (byte) 21 : (byte) 22);
			}
		});
		// Hide extend text view.
		ongoingSwitchView.findViewById(R.id.aa9).setVisibility(View.GONE);
		mSettingListView.addHeaderView(ongoingSwitchView);
		mHeaderViews.add(ongoingSwitchView);
	}
	
    /**
     * With no keywords the collapsed row shows a placeholder string; otherwise it shows a
     * formatted string built from the joined keyword text.
     */
    final void updateKeywordCollapseTitle() {
        if (mKeywordManager.getKeywords().isEmpty()) {
            mKeywordCollapseTitle.setText(getString(R.string.dy));
        } else {
            mKeywordCollapseTitle.setText(getString(R.string.dz, mKeywordManager.getKeywordsText()));
        }
    }
    
    final void addKeywordView(NotificationInterceptKeyword keyword) {
        // Each chip is inflated against the flow layout so its layout attributes resolve, but it
        // is added by hand below.
        final TextView keywordView = (TextView)getLayoutInflater().inflate(R.layout.ga, mKeywordFlowLayout, false);
        keywordView.setText(keyword.getKeyword());
        keywordView.setTag(keyword);
        keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKeywordDialog != null && mKeywordDialog.isShowing()) {
                    mKeywordDialog.dismiss();
                }
                // The keyword is read from the chip's tag when clicked, so the dialog always gets
                // the keyword this chip was built for.
                mKeywordDialog = DialogFactory.createRemoveKeywordDialog(NotificationPolicySettingActivity.this, (NotificationInterceptKeyword)keywordView.getTag(), null);
                reportItem((byte) 13);
            }
        });
        keywordView.setClickable(true);
        mKeywordViewMap.put(keyword, keywordView);
        int padding = ViewUtils.dpToPx(NotificationPolicySettingActivity.this, 6.0f);
        SizedLayoutParams params = new SizedLayoutParams(padding, padding);
        // Inserted at position 0 with 6dp spacing on both axes, then the panel height is measured
        // again after layout.
        mKeywordFlowLayout.addView(keywordView, 0, params);
        measureKeywordAreaHeight();
    }
    
    /**
     * Looks up the map key whose text and insert time match the given keyword, then removes its
     * chip and entry; if no chip matches, nothing changes.
     */
    final void removeKeywordView(NotificationInterceptKeyword keyword) {
        for (NotificationInterceptKeyword k : mKeywordViewMap.keySet()) {
            if (k.getKeyword().equals(keyword.getKeyword()) && k.getInsertTime() == keyword.getInsertTime()) {
                keyword = k;
                break;
            }
        }
        if (mKeywordViewMap.containsKey(keyword)) {
            mKeywordFlowLayout.removeView(mKeywordViewMap.get(keyword));
            // Measuring only registers a layout listener, so calling it before the map entry is
            // removed still measures the layout without that chip.
            measureKeywordAreaHeight();
            mKeywordViewMap.remove(keyword);
        } 
    }
    
    private void measureKeywordAreaHeight() {
        measureKeywordAreaHeight(false, null);
    }
    
    private void measureMaxKeywordAreaHeight(ActionCallback measureCompleted) {
        measureKeywordAreaHeight(true, measureCompleted);
    }
    
    /**
     * Measures on the next global layout pass through a one-shot listener, then runs the optional
     * callback once.
     */
    private void measureKeywordAreaHeight(final boolean remainTheMaxValue, final ActionCallback measureCompleted) {
        mKeywordArea.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private ActionCallback mMeasureCompleted = measureCompleted;
                    @Override
                    public void onGlobalLayout() {
                        int height = mKeywordArea.getHeight();
                        int minHeight = ViewUtils.dpToPx(NotificationPolicySettingActivity.this, 84f);
                        // Example at 2x density: the floor is 84dp = 168px, so a measured 120px is
                        // stored as 168px.
                        if (height <= minHeight) {
                            height = minHeight;
                        }
                        if (remainTheMaxValue) {
                            if (height > mKeywordAreaHeight) {
                                mKeywordAreaHeight = height;
                            }
                        } else {
                            mKeywordAreaHeight = height;
                        }
                        // Removing the listener inside the callback keeps each call measuring
                        // exactly once.
                        removeOnGlobalLayoutListener(mKeywordArea, this);
                        if (mMeasureCompleted != null) {
                            mMeasureCompleted.onResult();
                        }
                    }
                });
    }
	
	/**
	 * Unchecking and then rechecking from the preference leaves the checkbox equal to the stored
	 * ongoing state, and it is usable only while interception is applied.
	 */
	final void checkEnableOngoingFunction() {
		if (mOngoingCheckBox.isChecked())
			mOngoingCheckBox.setChecked(false);

		if (NotiPrefs.getInstance().isOngoingTypeEnabled()) {
			mOngoingCheckBox.setChecked(true);
		}
		
		boolean interceptEnabled = NotiPrefs.getInstance().isInterceptApplied();
		mOngoingCheckBox.setEnabled(interceptEnabled);
		mOngoingSwitchItem.setAlpha(interceptEnabled ? 1.0f : 0.3f);
	}

	/**
	 * Resyncs the keyword checkbox with the model without animation: an enabled filter shows the
	 * panel at the 50dp collapsed height, a disabled one hides it. If both the box and the model
	 * are on, it goes off then on.
	 */
	final void checkEnableKeywordFunction() {
        if (mKeywordCheckBox.isChecked()) {
            mKeywordCheckBox.setChecked(false);
            onKeywordSwitchToggled(mKeywordCheckBox, false);
        }
        if (mKeywordManager.isEnabled()) {
            mKeywordCheckBox.setChecked(true);
            onKeywordSwitchToggled(mKeywordCheckBox, true);
        }

        boolean interceptEnabled = NotiPrefs.getInstance().isInterceptApplied();
        mKeywordCheckBox.setEnabled(interceptEnabled);
        mKeywordSwitchItem.setAlpha(interceptEnabled ? 1.0f : 0.3f);
        
        // The red point is visible only when its own rule holds and interception is applied.
        mKeywordRedPointView.setVisibility(shouldShowRedPoint() && interceptEnabled ? View.VISIBLE : View.INVISIBLE);
	}
	
    final void onFunctionSwitchToggled(boolean isChecked) {
        // The preference is written first, so the adapter reset and the header refreshes below
        // read the new state.
        NotiPrefs.getInstance().applyInterceptManager(isChecked, true);
        if (mDataAdapter != null) {
            mDataAdapter.resetAllStates();
            mDataAdapter.notifyDataSetChanged();
        }
        checkEnableOngoingFunction();
        if (isChecked) {

            // The day counter starts on the first enable while it reads zero.
            if (NotiPrefs.getInstance().getTotalDateDays() == 0) {
                NotiPrefs.getInstance().updateTotalDateCount(false);
            }

            if (FlowActions.isListenerEnabled()) {
                NotificationInterceptPermanentReceiver.initExpandHistoryRouter();
            }
            
            checkEnableKeywordFunction();
            reportItem((byte) 3);
        } else {
            // Interception is already stored as off here; the dialog's dismiss listener either
            // keeps it off and clears data or turns it back on.
            showDisableDialog();
            mIsUpdateCheckBox = true;
            checkEnableKeywordFunction();
            reportItem((byte) 8);
        }
        updateHeaderViewState();
    }
    
    /**
     * Checked shows the center line and area; with animation it grows from 0 to the measured
     * height and marks the panel open. Unchecked hides the line and, with animation, shrinks the
     * area to 0 before hiding it.
     */
    private void onKeywordSwitchToggled(CheckBox keywordSwitch, boolean animate) {
        if (keywordSwitch.isChecked()) {
            mKeywordCenterLine.setVisibility(View.VISIBLE);
            mKeywordArea.setVisibility(View.VISIBLE);
            if (animate) {
                mIsOpenKeywordLayout = true;
                // The inner layouts switch to expanded 37 ms after the height animation starts.
                mKeywordArea.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandKeywordArea();
                        mOpenKeywordIcon.setText(R.string.a1s);
                    }
                }, 37L);
                animateViewHeight(mKeywordArea, 0, mKeywordAreaHeight, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Returning to WRAP_CONTENT after the animation lets later chips grow the
                        // panel.
                        mKeywordArea.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                });
            } else {
                mKeywordArea.getLayoutParams().height = SIMPLE_KEYWORD_ITEM_HEIGHT;
            }
        } else {
            mKeywordCenterLine.setVisibility(View.GONE);

            if (animate) {
                // The shrink starts from the height the panel currently uses: measured when open,
                // 50dp when collapsed.
                animateViewHeight(mKeywordArea, mIsOpenKeywordLayout ? mKeywordAreaHeight : SIMPLE_KEYWORD_ITEM_HEIGHT, 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mKeywordArea.setVisibility(View.GONE);
                        mKeywordArea.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                });
            } else {
                mKeywordArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Animates between 50dp and the measured height according to the already-flipped open flag,
     * swapping the inner layouts and arrow text 37 ms after the animation starts.
     */
    private void doKeywordLayoutAnimation() {
        if (mIsOpenKeywordLayout) {
            // Open keyword layout animation
            mKeywordArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandKeywordArea();
                    mOpenKeywordIcon.setText(R.string.a1s);
                }
            }, 37L);
            animateViewHeight(mKeywordArea, SIMPLE_KEYWORD_ITEM_HEIGHT, mKeywordAreaHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mKeywordArea.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            });
        } else {
            // Close keyword layout animation
            mKeywordArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collapseKeywordArea();
                    mOpenKeywordIcon.setText(R.string.a1j);
                }
            }, 37L);
            animateViewHeight(mKeywordArea, mKeywordAreaHeight, SIMPLE_KEYWORD_ITEM_HEIGHT, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mKeywordArea.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            });
        }
        // Runs at once, before the delayed swap, so the collapsed summary reflects the current
        // keywords.
        updateKeywordCollapseTitle();
    }
    
    /**
     * Sets the view's height on every animation frame and requests layout. The caller's listener
     * is added before the one that clears mIsAnimating, and the flag is set just before start.
     */
    private void animateViewHeight(final View view, int fromHeight, int toHeight,
            Animator.AnimatorListener listener) {
        final ValueAnimator animator = new ValueAnimator();
        animator.setDuration(EXPAND_ANIMATION_DURATION);
        animator.setIntValues(fromHeight, toHeight);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator va) {
                view.getLayoutParams().height = (Integer)va.getAnimatedValue();
                view.requestLayout();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mIsAnimating = false;
            }
        });
        mIsAnimating = true;
        animator.start();
    }

    final void expandKeywordArea() {
        mKeywordCollapseLayout.setVisibility(View.GONE);
        mKeywordExpandLayout.setVisibility(View.VISIBLE);
    }

    final void collapseKeywordArea() {
        mKeywordCollapseLayout.setVisibility(View.VISIBLE);
        mKeywordExpandLayout.setVisibility(View.GONE);
    }

    /**
     * API 16 and later use removeOnGlobalLayoutListener; earlier versions use the deprecated
     * removeGlobalOnLayoutListener.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    final void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }
    
    private boolean shouldShowRedPoint() {
        return !mKeywordManager.isEnabled() && NotiPrefs.getInstance().getRedPointShowCount() < MAX_SHOW_RED_POINT_COUNT;
    }
	
    /**
     * Attached only between onResume and onPause; each change updates a chip and the collapsed
     * summary, then reports the action.
     */
    private KeywordListener mOnKeywordChangedListener = new KeywordListener() {
        @Override
        public void onKeywordAdded(NotificationInterceptKeyword keyword) {
            addKeywordView(keyword);
            updateKeywordCollapseTitle();
            reportItem((byte) 12);
        }
        @Override
        public void onKeywordRemoved(NotificationInterceptKeyword keyword) {
            removeKeywordView(keyword);
            updateKeywordCollapseTitle();
            reportItem((byte) 14);
        }
    };
	
	/**
	 * Values other than 2 and 3 leave mReportFrom as it was, and an open event is reported
	 * whenever an intent is present.
	 */
	protected void setFromByIntent() {
        Intent intent = getIntent();
        if(intent != null) {
            int from = intent.getIntExtra("from", 0);
            if(from == FROM_FIXED_ENTRY) {
                mReportFrom = 1;
            } else if(from == FROM_BOX_SETTING) {
                mReportFrom = 2;
            }
            reportItem((byte) 1);
        }
    }
	
	/**
	 * Every report pairs the current source value with the action code.
	 */
	final void reportItem(byte action) {
        final AntinotiSettingEvent event = new AntinotiSettingEvent(mReportFrom, action);
        EventReporter.getInstance().report(event);
	}
	
	
	/**
	 * The message shows the total clean count and the day count in colored text, and a stored day
	 * count of 0 is shown as 1.
	 */
	private void showDisableDialog() {
		if (mDisableDialog != null) {
			mDisableDialog.setTitle((CharSequence) getString(R.string.d5));
			int totalDateDays = NotiPrefs.getInstance()
					.getTotalDateDays();
			mDisableDialog
					.setMessage(Html.fromHtml(getString(
							R.string.d6,
							ColorUtils.colorText(
									String.valueOf(NotiPrefs
											.getInstance()
											.getTotalCleanCount()),
									"267bda"),
							ColorUtils.colorText(String
									.valueOf((totalDateDays == 0 ? 1
											: totalDateDays)), "267bda"))));

			// The two buttons only set isDisableFunction and dismiss; the dismiss listener does
			// the real work, so any other way of closing the dialog counts as keeping interception
			// on.
			mDisableDialog.setNegativeButton(
					getString(R.string.d4), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isDisableFunction = false;
							if (mDisableDialog.isShowing()) {
								mDisableDialog.dismiss();
							}
						}
					}, 1);

			mDisableDialog.setNeutralButton(
					getString(R.string.gt),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isDisableFunction = true;
							if (mDisableDialog.isShowing()) {
								mDisableDialog.dismiss();
							}
						}
					});

			mDisableDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Confirmed: interception stays off, backed-up notifications are
							// deleted on a background thread, intercepted ones and the permanent
							// notification are cleared, and the counters are updated.
							if (isDisableFunction) {
								NotiPrefs.getInstance().applyInterceptManager(false,  true);
								BackgroundThread.post(new Runnable() {
									@Override
									public void run() {
										BackupNotificationDao.deleteAll();
									}
								});
								NotificationInterceptor2.getInstance().clearAll();
								NotificationInterceptPermanentReceiver.sendBrodCastCancelPermanentNotify();
								NotiPrefs.getInstance().updateTotalCleanCount(true);
								NotiPrefs.getInstance().updateTotalDateCount(true);
								reportItem((byte) 2);
								if (mNeedToShowFeedbackDialog && NetworkUtil.isNetworkAvailable(NotificationPolicySettingActivity.this)) {
									reportItem((byte) 16);
								}
							} else {
								// Not confirmed: interception is applied again, undoing the early
								// off write in onFunctionSwitchToggled.
								NotiPrefs.getInstance().applyInterceptManager(
										true,  true);
								if(mDataAdapter != null) {
									mDataAdapter.notifyDataSetChanged();
								}
							}
							isDisableFunction = false;
							
							// Both branches then refresh the header rows, keyword panel and
							// ongoing switch from the stored state.
							updateHeaderViewState();
							checkEnableKeywordFunction();
							checkEnableOngoingFunction();
							mDisableDialog.dismiss();
						}
					});
			mDisableDialog.show();
		}
	}
	
	public PopupWindow mMenuPop = null;	 // 弹出菜单
    private View mMenuLayout;

    /**
     * Creates the popup on first use and labels its single item according to whether interception
     * is applied; each call toggles between showing and dismissing.
     */
    public void toggleMenu(final View v) {
        if(v == null){
            return;
        }
        
        if (mMenuPop == null) {
            initMenu();
        } 

        final TextView ds = (TextView) mMenuLayout.findViewById(R.id.a6t);
        if (NotiPrefs.getInstance().isInterceptApplied()) {
            ds.setText(getResources().getText(R.string.dq));
        } else {
            ds.setText(getResources().getText(R.string.ds));
        }

        if (mMenuPop.isShowing()) {
            mMenuPop.setFocusable(false);
            mMenuPop.dismiss();
        } else {
            // Offsets use integer math: a 300px-wide, 100px-high view gives x = 300 / 50 * 10 = 60
            // and y = 100 * 14 / 10 = 140.
            mMenuPop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT,
                    v.getWidth() / 50 * 10,
                    v.getHeight() * 14 / 10);
            mMenuPop.showAsDropDown(v);
            mMenuPop.setFocusable(true);
        }
    }

    /**
     * The popup wraps its content, has no background drawable and is focusable; a touch anywhere
     * on its layout dismisses it and consumes the event.
     */
    private void initMenu() {
        LayoutInflater inflater = LayoutInflater
                .from(NotificationPolicySettingActivity.this);
        mMenuLayout = inflater.inflate(R.layout.ft, null);
        mMenuPop = new PopupWindow(mMenuLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mMenuPop.setBackgroundDrawable(null);
        mMenuPop.setAnimationStyle(R.style.ch);
        mMenuPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        mMenuLayout.setFocusableInTouchMode(true);
        mMenuLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mMenuPop != null && mMenuPop.isShowing()) {
                    mMenuPop.dismiss();
                }
                return true;
            }
        });
        mMenuPop.update();   
        
        mMenuLayout.findViewById(R.id.a6s).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenuPop != null) {
                            mMenuPop.dismiss();
                        }
                        // Flips the stored state and routes it through onFunctionSwitchToggled,
                        // which shows the disable dialog when the new state is off.
                        mIsSwitchChecked = !NotiPrefs.getInstance().isInterceptApplied();
                        onFunctionSwitchToggled(mIsSwitchChecked);
                    }
                });
        
    }

    /**
     * Passes the configured value, 10 by default, to ActivityStarter.isProbabilityHit, which
     * decides whether the feedback path is enabled.
     */
    private boolean isFeedbackDialogEnabled() {
 		return ActivityStarter.isProbabilityHit(AppConfig.getInt(
 				"notification_cfg",
 				NOTIFICATION_INTERCEPT_FEEDBACK_SWITCH_KEY, 10));
    }
	
}
