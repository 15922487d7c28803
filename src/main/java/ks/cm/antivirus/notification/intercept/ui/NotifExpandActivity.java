/*
 * Shows the notification box: grouped notifications in a swipe-dismissable expandable list, plus
 * an empty-state card, a clear-all button and a settings entry. onCreate runs initData before
 * initView, because initView binds the ListItemAnimator that initData creates. The loader reports
 * through RefreshDataCallback, which fills the adapter and posts the empty or non-empty state to
 * UiHandler on the main looper; the handler then toggles the list, the empty card and the clear
 * button. GroupActionListener records which group's text field has focus and changes group levels.
 * dispatchTouchEvent reads that shared focus state, and mGroupAnimationFinished gates it until
 * onConfirm runs.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.notification.intercept.animation.ListItemAnimator;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.dispatch.DataCallback;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationDataLoader;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.report.BoxReport;
import ks.cm.antivirus.notification.intercept.report.PermissionReport;
import ks.cm.antivirus.notification.intercept.utils.LocalBroadcastUtils;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.notification.intercept.widget.DismissActivityListener;
import ks.cm.antivirus.notification.intercept.widget.NotificationBoxRelativeLayout;
import ks.cm.antivirus.notification.intercept.widget.SwipeDismissExpandableListView;
import android.widget.ExpandableListView;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import android.os.Message;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptRecordStore;
import ks.cm.antivirus.utils.ToastUtils2;
import ks.cm.antivirus.notification.intercept.dispatch.NotificationInterceptor2;

/**
 * 通知展开Activity
 */
public class NotifExpandActivity extends BaseBlurWallpaperActivity implements View.OnClickListener, DismissActivityListener {
    private static final String TAG = "NotifExpandActivity";

    /**
     * Also receives the adapter as its swipe-dismiss callback, so a swiped row is handed to the
     * adapter to remove.
     */
    SwipeDismissExpandableListView mNotifListView = null;
    private LinearLayout mCleanNotifOut = null;
    private LinearLayout settingLayout = null;
    private LinearLayout clearAllLayout = null;

    /**
     * Package-private so the static nested listeners, which hold only an activity reference, can
     * reach it.
     */
    InterceptListAdapter mAdapter = null;

    private LinearLayout mEmptyLayout = null;
    private View lineView = null;

    /**
     * Created in initData, which also sets its callback; data is requested on each onStart, so the
     * list reloads every time the activity becomes visible.
     */
    NotificationDataLoader mProcessor = null;
    private NotifExpandReceiver mNotificationDataRefreshReceiver;
    private View convertView = null;
    private NotifDateView dateUi = null;
    private static final int MSG_UI_REFRESH_NOTIFICATION_BOX = 1;
    private static final int MSG_UI_REFRESH_NOTIFICATION_ADAPTER = 2;
    private ListItemAnimator mNotifExpand;
    /**
     * Holds the last non-empty list handed to the adapter; an empty load leaves the previous value
     * in place.
     */
    List<NotificationGroup> m_Data = null;

    /**
     * Written by GroupActionListener.onItemChanged and cleared by dispatchTouchEvent once it
     * resets the group.
     */
    boolean mHasFocusOnInterceptText;
    /**
     * Child position of the focused field; dispatchTouchEvent maps 1 to level 2 and every other
     * value to level 0.
     */
    int mCurrentFocusInterceptTextType = 0;
    /**
     * Stays -1 until the first focus event supplies a real group position.
     */
    int mCurrentFocusGroupPosition = -1;
	/**
	 * Pop-card type carried in the message's arg1; only this value makes the empty card visible.
	 */
	private static final int TYPE_POP_CARD_ICON = 1;
	private static final int TYPE_POP_CARD_INVALID = -1;
	/**
	 * Cleared when a focus reset or page change starts and set again by onConfirm, so
	 * touch-outside resets cannot overlap a running group transition.
	 */
	boolean mGroupAnimationFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand because NotifDateView in initData needs the root view, so
        // setContentView must run before initData.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        convertView = inflater.inflate(R.layout.g2, null);
        setContentView(convertView);
        initData();
        initView();

        initReceiver();
        // The dialog appears only when isInterceptActive returns true; its single button only
        // dismisses it.
        if (NotificationInterceptUtils.isInterceptActive()) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setStyle(4);
            commonDialog.setTitleText(R.string.a0e);
            commonDialog.setContentText(R.string.a0d);
            commonDialog.setPositiveButton(R.string.a0c, new DismissClick(this, commonDialog), 1);

            commonDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the shown date is current after the box comes back to the
        // foreground.
        dateUi.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The router can reuse a running instance with only NEW_TASK, so the new intent is stored
        // to make later getIntent calls see the latest launch.
        setIntent(intent);
    }

    /**
     * Sends the box count from the loader and the record count from InterceptManager in one
     * report, followed by a separate box report.
     */
    private void reportPermanentNotificationClick() {
    	int boxft = mProcessor.getCount();
    	int iconft = InterceptManager.getInstance().getRecords().size();
    	new PermissionReport((byte) 2, iconft, boxft).send();
    	new BoxReport((byte) 1, "").send();
    }

    /**
     * Listens for two local actions. The second is the one sendBroadCastFinishExpandActivity
     * sends. The registration is undone in onDestroy.
     */
    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cmsecurity.notimanager.local_broadcast_notification_intercept_newly");
        intentFilter.addAction("cmsecurity.notimanager.local_broadcast_expand_activity_finish");
        LocalBroadcastUtils.registerReceiver(mNotificationDataRefreshReceiver, intentFilter);
    }

    private void initView() {
        mNotifListView = (SwipeDismissExpandableListView) findViewById(R.id.a8a);

        NotificationBoxRelativeLayout notifBox = (NotificationBoxRelativeLayout) findViewById(R.id.a85);
        notifBox.setDismissActivityListener(this);

        mCleanNotifOut = (LinearLayout) findViewById(R.id.a8c);
        mCleanNotifOut.setOnClickListener(this);

        // The adapter shares the loader's refresh callback, so adapter-triggered reloads go
        // through the same empty/non-empty handling.
        mAdapter = new InterceptListAdapter(this, requestDataRefreshCallback);
        mAdapter.setListener(mNotificationGroupActionListener);

        mNotifListView.setAdapter(mAdapter);
        mNotifListView.setOnDismissCallback(mAdapter);

        settingLayout = (LinearLayout) findViewById(R.id.a88);
        settingLayout.setOnClickListener(this);

        mEmptyLayout = (LinearLayout) findViewById(R.id.a8e);

        clearAllLayout = (LinearLayout) findViewById(R.id.a8b);
        lineView       = findViewById(R.id.n3);

        // Binds the animator to the list so the clear-all click can animate the rows away through
        // the adapter.
        mNotifExpand.setListView(mNotifListView);

        // GroupClickConsumer consumes every header tap, so the user cannot collapse groups;
        // expansion happens only in onDataLoaded.
        mNotifListView.setOnGroupClickListener(new GroupClickConsumer(this));

	}

    /**
     * Hides the list and the clear button for every type. Only TYPE_POP_CARD_ICON also shows the
     * empty card, so any other type leaves both hidden.
     */
    private void showPopCardAfterClear(int type){
    	mNotifListView.setVisibility(View.GONE);
    	judgeShowCleanBtn(true);
        switch(type){
	        case TYPE_POP_CARD_ICON:
	        	setEmptyLayoutVisibility(View.VISIBLE);
	        	break;
	        default:
	        	break;
        }
    }

    private void setEmptyLayoutVisibility(int type){
    	mEmptyLayout.setVisibility(type);
    	if(type == View.VISIBLE){
    		TextView txtTitle = ((TextView)findViewById(R.id.a8f));
    		// The colour stops at 0.499 and 0.5 make a sharp step between the two alpha levels at
    		// the middle of a 180dp span. CLAMP keeps the end colours past that width.
    		LinearGradient linearGradient = new LinearGradient(0, 0, DimenUtils.dpToPx(180),
    				0,new int[]{ 0x22ffffff,0x22ffffff, 0x11ffffff, 0x11ffffff}, new float[]{ 0.1f, 0.499f, 0.5f, 0.9f},Shader.TileMode.CLAMP );//产生一个线性渐变
    		txtTitle.getPaint().setShader(linearGradient);
    		TextView txtScan = ((TextView)findViewById(R.id.a8g));
    		txtScan.setAlpha(0.5f);
    		// The total clean count is coloured green and inserted into a formatted string
    		// rendered as HTML.
    		String cleanCount = ColorUtils.colorText(String.valueOf(NotiPrefs.getInstance().getTotalCleanCount()), "15cd67");
    		txtScan.setText(Html.fromHtml(getString(R.string.d7, cleanCount)));
    	}
    }

	/**
	 * Must run on the main thread because it touches views; showEmptyNotificationBox reaches it
	 * through UiHandler.
	 */
	final void refreshNotificationBox(boolean isEmpty, int type) {
		if (isEmpty) {
			showPopCardAfterClear(type);
		} else {
    		mNotifListView.setVisibility(View.VISIBLE);
            setEmptyLayoutVisibility(View.GONE);
            judgeShowCleanBtn(false);
		}
	}

	final void showEmptyNotificationBox(boolean isEmpty, int type) {
		// Only posts a message, so it can be called from any thread. The type goes in arg1 and the
		// boxed isEmpty goes in obj, matching what handleMessage unpacks.
		mUIHandler.sendMessage(mUIHandler.obtainMessage(MSG_UI_REFRESH_NOTIFICATION_BOX, type, 0, isEmpty));
	}

	@SuppressWarnings("deprecation")
	@Override
    protected void onStart() {
        super.onStart();


        mProcessor.requestData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so no broadcast reaches a
        // destroyed activity.
        unregisterReceiver();
        dateUi.release();
    }

    private void unregisterReceiver(){
        if(mNotificationDataRefreshReceiver != null){
        	LocalBroadcastUtils.unregisterReceiver(mNotificationDataRefreshReceiver);
        }
    }

    private void initData(){
        // The application context is passed so the loader and date view do not hold on to the
        // activity.
        mProcessor = new NotificationDataLoader(getApplicationContext());
        dateUi = new NotifDateView(getApplicationContext(), convertView);
        mNotificationDataRefreshReceiver = new NotifExpandReceiver(this);
        mProcessor.setCallback(requestDataRefreshCallback);

        mNotifExpand = new ListItemAnimator();

        NotiPrefs prefs = NotiPrefs.getInstance();
        // Counts each creation of the activity, not each resume.
        prefs.setIntoActivityCount(prefs.getIntoActivityCount() + 1);
    }

    /**
     * Instance initializers run at construction, before onCreate, so initData and initView receive
     * an already-built callback.
     */
    private DataCallback requestDataRefreshCallback = new RefreshDataCallback(this);

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.a88: {
            // The settings entry opens the policy settings screen with from set to 3 and sends a
            // box report.
            Intent intent = new Intent(NotifExpandActivity.this, NotificationPolicySettingActivity.class);
            intent.putExtra("from", 3);
            startActivity(intent);
            new BoxReport((byte) 3, "").send();
            break;
        }
        case R.id.a8c: {
            if (mAdapter != null) {
                // Clear-all hands the animator to the adapter with true, and the adapter drives
                // the row removal animation.
                mAdapter.setDataObserver(mNotifExpand, true);
                new BoxReport((byte) 4, "").send();
            }
            break;
        }
        default:
            break;
        }
    }

    private void showFeedBackActivity() {
    }

    /**
     * Hides or shows the clear-all row and its divider together; the visibility checks avoid
     * setting a value that is already in place.
     */
    private void judgeShowCleanBtn(boolean isHide) {
        if (isHide) {
            if (clearAllLayout.getVisibility() == View.VISIBLE) {
                clearAllLayout.setVisibility(View.GONE);
            }
            lineView.setVisibility(View.GONE);
        } else {
            if (clearAllLayout.getVisibility() == View.GONE) {
                clearAllLayout.setVisibility(View.VISIBLE);
            }
            lineView.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(11)
    @Override
    public void onDismissActivity() {
        // Called by NotificationBoxRelativeLayout, which received this activity as its dismiss
        // listener in initView.
        finish();
    }

    /**
     * Bound to the main looper, so messages posted from any thread update views on the UI thread.
     */
    private Handler mUIHandler = new UiHandler(this, Looper.getMainLooper());

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press outside the focused EditText, resets the focused group if it has focus and no
        // transition is running. The event is consumed so the press does nothing else. Example:
        // focus on child 1 of group 4 sets group 4 to level 2, flags it and pushes that state to
        // the adapter.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    if (mHasFocusOnInterceptText && mGroupAnimationFinished) {
                        mHasFocusOnInterceptText = false;
                        int level = 0;
                        // Blocks further resets until onConfirm reports that the group transition
                        // has finished.
                        mGroupAnimationFinished = false;
                        if (mCurrentFocusInterceptTextType == 1) {
                            level = 2;
                        } else if (mCurrentFocusInterceptTextType == 3) {
                            level = 0;
                        }
                        if (mAdapter != null) {
                            NotificationGroup group = mAdapter.getGroupItem(mCurrentFocusGroupPosition);
                            group.setLevel(level);
                            group.setFlag(true);
                            mAdapter.setGroupState(mCurrentFocusGroupPosition, level);
                            return true;
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private NotifExpandCallback mNotificationGroupActionListener = new GroupActionListener(this);

    /**
     * Lets other components close the box by sending the finish action that initReceiver
     * subscribed to.
     */
    public static void sendBroadCastFinishExpandActivity(){
        Intent i = new Intent();
        i.setAction("cmsecurity.notimanager.local_broadcast_expand_activity_finish");
        LocalBroadcastUtils.sendLocalBroadcast(i);
    }

    static class DismissClick implements View.OnClickListener {
        final NotifExpandActivity activity;
        final CommonDialog dialog;

        DismissClick(NotifExpandActivity notifExpandActivity, CommonDialog commonDialog) {
            this.activity = notifExpandActivity;
            this.dialog = commonDialog;
        }

        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

    static class GroupClickConsumer implements ExpandableListView.OnGroupClickListener {
        final NotifExpandActivity activity;

        GroupClickConsumer(NotifExpandActivity notifExpandActivity) {
            this.activity = notifExpandActivity;
        }

        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            return true;
        }
    }

    /**
     * Feeds loader results into the activity. Every branch reports emptiness through
     * showEmptyNotificationBox, so view changes always happen on the UI handler.
     */
    static class RefreshDataCallback implements DataCallback {
        final NotifExpandActivity activity;

        RefreshDataCallback(NotifExpandActivity notifExpandActivity) {
            this.activity = notifExpandActivity;
        }

        public void onLoadStart() {
        }

        public void onDataLoaded(List<NotificationGroup> datas, boolean isForceUpdate) {
            // A null or empty list, or a missing adapter, shows the empty card with type 1.
            if (datas == null || this.activity.mAdapter == null || datas.size() <= 0) {
                this.activity.showEmptyNotificationBox(true, 1);
                return;
            }
            this.activity.showEmptyNotificationBox(false, -1);
            this.activity.m_Data = datas;
    	    this.activity.mAdapter.setGroups(this.activity.m_Data);
            this.activity.mAdapter.notifyDataSetChanged();
            int groupCount = this.activity.mAdapter.getGroupCount();
            // Expands each group. On a forced update, special groups keep their current state:
            // with three groups and group 1 special, only groups 0 and 2 are expanded.
            for (int index = 0; index < groupCount; index++) {
                    if (!isForceUpdate || !this.activity.mAdapter.isSpecialGroup(index)) {
                        this.activity.mNotifListView.expandGroup(index);
                    }
            }
        }

        public void onRulesLoaded(List<NotificationMessage> list) {
            // Only toggles the empty state from the database query and leaves the adapter
            // untouched.
            List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> datas = this.activity.mProcessor.queryByList(list);
            if (datas == null || datas.size() <= 0) {
                this.activity.showEmptyNotificationBox(true, 1);
            } else {
                this.activity.showEmptyNotificationBox(false, -1);
            }
        }

        public void onItemLoaded(NotificationMessage item) {
            // A null item is ignored and leaves the current state as it is.
            if (item != null) {
                List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> datas = this.activity.mProcessor.queryByItem(item);
                if (datas == null || datas.size() <= 0) {
                    this.activity.showEmptyNotificationBox(true, 1);
                } else {
                    this.activity.showEmptyNotificationBox(false, -1);
                }
            }
        }

        public void onLoadFinished() {
        }

        public void onCountChanged(int count) {
        }
    }

    static class UiHandler extends Handler {
        final NotifExpandActivity activity;

        UiHandler(NotifExpandActivity notifExpandActivity, Looper looper) {
            super(looper);
            this.activity = notifExpandActivity;
        }

        /**
         * For MSG_UI_REFRESH_NOTIFICATION_BOX obj must be a Boolean (isEmpty) and arg1 the pop
         * card type.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UI_REFRESH_NOTIFICATION_BOX:
                    this.activity.refreshNotificationBox(((Boolean) msg.obj).booleanValue(), msg.arg1);
                    return;
                case MSG_UI_REFRESH_NOTIFICATION_ADAPTER:
                    if (this.activity.mAdapter != null) {
                        this.activity.mAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Handles user actions on groups. It updates the shared focus and transition fields on the
     * activity, changes group levels in the adapter, and saves per-package intercept choices on
     * worker threads.
     */
    static class GroupActionListener implements NotifExpandCallback {
        final NotifExpandActivity activity;

        GroupActionListener(NotifExpandActivity notifExpandActivity) {
            this.activity = notifExpandActivity;
        }

        /**
         * Marks the record as user-modified so it is saved as the user's own choice. The save runs
         * on the calling thread, so callers run it off the UI thread.
         */
        void saveInterceptRecord(int operate, String pkg) {
            InterceptConfig config = new InterceptConfig();
            config.setPackageName(pkg);
            config.setInterceptType(operate);
            config.setUserModified(Boolean.valueOf(true));
            InterceptRecordStore.getInstance().save(config);
        }

        public void onItemChanged(int groupPosition, int childPosition, boolean isGainedForcus) {
            if (this.activity.mAdapter != null) {
                // Focus state is recorded only while an adapter exists; without one, the earlier
                // values remain.
                this.activity.mHasFocusOnInterceptText = isGainedForcus;
                this.activity.mCurrentFocusInterceptTextType = childPosition;
                this.activity.mCurrentFocusGroupPosition = groupPosition;
            }
        }

        public void onSelected(int groupPosition) {
            if (this.activity.mAdapter != null) {
                NotificationGroup group = this.activity.mAdapter.getGroupItem(groupPosition);
                if (group != null) {
                    int currentLevel = group.getLevel();
                    int level = 0;
                    // Toggles the level: 0 becomes 3, 2 becomes 1, and any other level becomes 0.
                    if (currentLevel == 0) {
                        level = 3;
                    } else if (currentLevel == 2) {
                        level = 1;
                    }
                    group.setLevel(level);
                    this.activity.mAdapter.setGroupState(groupPosition, level);
                }
            }
        }

        public void onPageChanged(int groupPosition, int childPosition) {
            int action = 0;
            if (this.activity.mAdapter != null) {
                // Set before the page change so dispatchTouchEvent cannot reset this group until
                // onConfirm.
                this.activity.mGroupAnimationFinished = false;
                NotificationGroup group = this.activity.mAdapter.getGroupItem(groupPosition);
                String toastText = "";
                final String pkg = getGroupPackageName(group);
                // Child 1 saves intercept type 0, sends report 9 and leaves level 0. Child 3 saves
                // type 1, sends report 8 and sets level 2. Any other child shows an empty toast
                // and sets level 0.
                if (childPosition == 1) {
                    toastText = this.activity.getResources().getString(R.string.d3, new Object[]{getAppLabel(group)});
                    // The database write runs on its own named thread so the UI thread is not
                    // blocked by the save and settings refresh.
                    new Thread(new StoreInterceptType0Task(this, pkg), "noti_asyncUpdateConfig").start();
                    new BoxReport((byte) 9, pkg).send();
                } else if (childPosition == 3) {
                    toastText = this.activity.getResources().getString(R.string.d2, new Object[]{getAppLabel(group)});
                    action = 2;
                    new Thread(new StoreInterceptType1Task(this, pkg), "noti_asyncUpdateConfig").start();
                    new BoxReport((byte) 8, pkg).send();
                }
                ToastUtils2.show(toastText);
                group.setLevel(action);
                this.activity.mAdapter.setGroupState(groupPosition, action);
            }
        }

        public void onConfirm() {
            this.activity.mGroupAnimationFinished = true;
        }

        private String getAppLabel(NotificationGroup group) {
            ApplicationInfo appInfo = null;
            String label = null;
            // Falls back to the package name when the package is not installed; a null group
            // yields null.
            if (group != null) {
                String pkg = getGroupPackageName(group);
                label = pkg;
                PackageManager pm = this.activity.getPackageManager();
                try {
                    appInfo = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                }
                if (appInfo != null) {
                    label = (String) pm.getApplicationLabel(appInfo);
                } else {
                    label = pkg;
                }
            }
            return label;
        }

        /**
         * The package name is the key of the group's first message; an empty group or a null first
         * message gives "".
         */
        private String getGroupPackageName(NotificationGroup group) {
            if (group.getItems().size() > 0) {
                NotificationMessage message = group.getItems().get(0);
                if (message != null) {
                    return message.getKey();
                }
            }
            return "";
        }
    }

    static class StoreInterceptType0Task implements Runnable {
        final GroupActionListener listener;
        final String packageName;

        StoreInterceptType0Task(GroupActionListener callback, String str) {
            this.listener = callback;
            this.packageName = str;
        }

        public void run() {
            // Saves first and then refreshes, so the interceptor rereads settings that already
            // include this record.
            this.listener.saveInterceptRecord(0, this.packageName);
            NotificationInterceptor2.getInstance().refreshSettings();
        }
    }

    static class StoreInterceptType1Task implements Runnable {
        final GroupActionListener listener;
        final String packageName;

        StoreInterceptType1Task(GroupActionListener callback, String str) {
            this.listener = callback;
            this.packageName = str;
        }

        public void run() {
            // Same order as the type 0 task, but the package is saved with intercept type 1.
            this.listener.saveInterceptRecord(1, this.packageName);
            NotificationInterceptor2.getInstance().refreshSettings();
        }
    }
}
