/*
 * Guide screen for one app's notifications, with two modes picked by the fromNoti launch extra: a
 * general app mode and, for value 3, the mIsFromImNotify mode. onCreate cancels a notification,
 * fills icons and texts, and wires three buttons. The try button turns on interception and leads
 * to the policy page, the demo button posts a mock priority notification built from a hand-made
 * StatusBarNotification, and the close button finishes. When the notification listener is off,
 * clickAction registers a ConfirmCallback and opens listener settings, and that callback later
 * calls launchNotificationPolicySetting. mPageReport and mResultWayReport are set once in onCreate
 * and tag the enable-process reports.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.UserHandle;
import android.app.Notification;
import android.app.PendingIntent;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.CallbackExecutor;
import ks.cm.antivirus.common.utils.ConfirmCallback;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.model.NotificationInfo;
import ks.cm.antivirus.report.AntinotiEnableProcessEvent;
import ks.cm.antivirus.report.AntinotiRecommendEvent;

public class NotifyHighlightGuideActivity extends KsBaseActivity {
    /**
     * These zero values fill the mock StatusBarNotification and also serve as the request code and
     * flags of its PendingIntent.
     */
    private static final int DEFAULT_PID = 0;
    private static final int DEFAULT_UID = 0;
    private static final int DEFAULT_ID = 0;
    private static final int DEFAULT_SCORE = 0;
    private static final String LOG_TAG = "NotifyHighlightGuideActivity";
    private static final String KEY_PKG_NAME = "key_pkg_name";
    private static final String KEY_APP_NAME = "key_app_name";
    private static final String KEY_TRIGGER_FROM = "from";
    private static final String KEY_NOTI_FROM = "key_noti_from";
    /**
     * Image-loader URI for a bundled drawable. It replaces the app icon in the mIsFromImNotify
     * mode and is handed to the mock priority notification in that mode.
     */
    private static final String ICON_URL = "drawable://2130837900";
    /**
     * Tag carried by the mock notification from the demo button.
     */
    private static final String DEFAULT_TAG = "tag_try_me";

    /**
     * The dialog last created by clickAction. One still showing is dismissed before a new one
     * replaces it.
     */
    private InterceptDialogHelper mKeywordDialog;

    /**
     * Shared with the ConfirmCallback instances. Each try click resets it to false, onResult sets
     * it to true after confirming, and isCanceled returns it.
     */
    boolean mCancelMonitorNotificationIntercept = false;
    boolean mIsFromImNotify = false;
    /**
     * Report codes fixed in onCreate. mPageReport is 5 in the mIsFromImNotify mode and 3
     * otherwise. mResultWayReport is 3 when fromNoti is 1 and 4 otherwise.
     */
    byte mPageReport = 0;
    byte mResultWayReport = 0;
    private ImageView mIVBGVibration = null;

    /**
     * NEW_TASK lets a non-activity context start the screen. fromNoti picks the mode: 3 selects
     * the mIsFromImNotify mode, and 1 only changes the result-way code.
     */
    public static Intent createLaunchIntent(Context context, String pkgName, String appName, int fromNoti) {
        Intent intent = new Intent(context, NotifyHighlightGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PKG_NAME, pkgName);
        intent.putExtra(KEY_APP_NAME, appName);
        intent.putExtra(KEY_NOTI_FROM, fromNoti);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g0);

        Intent intent = getIntent();
        // With no intent, the bare layout stays on screen and no button handlers are wired.
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0, which gives result way 4, page 3 and the general mode. A
        // value of 3 gives result way 4, page 5 and the mIsFromImNotify mode.
        int fromNoti = intent.getIntExtra(KEY_NOTI_FROM, 0);
        mResultWayReport = fromNoti == 1 ? (byte) 3 : (byte) 4;
        mIsFromImNotify = fromNoti == 3;
        mPageReport = mIsFromImNotify ? (byte) 5 : (byte) 3;

        // Cancels notification 513 in the mIsFromImNotify mode and 512 otherwise.
        if (mIsFromImNotify) {
            NotificationHelper.getInstance().cancelNotification(513);
        } else {
            NotificationHelper.getInstance().cancelNotification(512);
        }

        final String pkgName = intent.getStringExtra(KEY_PKG_NAME);
        String appName = intent.getStringExtra(KEY_APP_NAME);

        // Sends the recommend event with a reason code derived from fromNoti and the target
        // package.
        AntinotiRecommendEvent.report(
                AntinotiRecommendEvent.toReasonCode(fromNoti),
                (byte) 2,
                pkgName
        );

        // The background image is loaded asynchronously from a remote URL into its view.
        mIVBGVibration = (ImageView) findViewById(R.id.a7t);
        ImageLoader.getInstance().displayImage("http://img.assets.example/res/drawable/notification_highlight_page_vib_bg_0233fdf0-9a6e-11e5-a837-0800200c9a66.png",
                mIVBGVibration);

        final ImageView appIcon = (ImageView) findViewById(R.id.a7u);
        final ImageView appIconInGuide = (ImageView) findViewById(R.id.a7v);
        // A missing package throws before any icon is set, so in either mode both views keep their
        // layout images.
        try {
            Drawable appIconDrawable = getPackageManager().getApplicationIcon(pkgName);
            // In the mIsFromImNotify mode the top icon shows the bundled drawable, while the guide
            // icon still shows the app's own icon.
            if (mIsFromImNotify) {
                ImageLoader.getInstance().displayImage(ICON_URL, appIcon);
            } else {
                appIcon.setImageDrawable(appIconDrawable);
            }
            appIconInGuide.setImageDrawable(appIconDrawable);
        } catch (PackageManager.NameNotFoundException e) {
            // ignores app not found exception
        }
        initView(appName);

        TextView tryButton = (TextView) findViewById(R.id.a7z);
        // Only the mIsFromImNotify mode relabels the try button.
        if (mIsFromImNotify) {
            tryButton.setText(getString(R.string.ds));
        }
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 2 is reported before clickAction, which may finish this activity.
                AntinotiEnableProcessEvent.report(mPageReport, (byte) 2, pkgName, mResultWayReport);
                clickAction(pkgName);
            }
        });
        ((TextView)findViewById(R.id.a80)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The demo button reports action 3, then builds a NotificationInfo that is never
                // posted by any real app.
                AntinotiEnableProcessEvent.report(mPageReport, (byte) 3, pkgName, mResultWayReport);
                // Generate a mock notification info object
                NotificationInfo tmpNotificationInfo = new NotificationInfo();

                SpannedString title;
                SpannedString subTitle;
                // The mIsFromImNotify mode uses fixed strings. The general mode formats the app
                // name into an HTML subtitle, so a null appName is formatted as the text "null".
                if (mIsFromImNotify) {
                    String titleText = ColorUtils.colorText(NotifyHighlightGuideActivity.this.getContext(),
                            getString(R.string.a9u),
                            R.color.hd);
                    title = new SpannedString(Html.fromHtml(titleText));
                    subTitle = new SpannedString(getString(R.string.df));
                } else {
                    String titleText = ColorUtils.colorText(NotifyHighlightGuideActivity.this.getContext(),
                            getString(R.string.db),
                            R.color.hd);
                    title = new SpannedString(Html.fromHtml(titleText));
                    subTitle = new SpannedString(Html.fromHtml(String.format(getString(R.string.da), appName)));
                }
                tmpNotificationInfo.setTitle(title);
                tmpNotificationInfo.setText(subTitle);
                Notification tmpSystemNotification = new Notification();
                // An empty intent with request code and flags 0 gives the mock notification a
                // content intent.
                tmpSystemNotification.contentIntent = PendingIntent.getActivity(NotifyHighlightGuideActivity.this, DEFAULT_ID,
                        new Intent(), DEFAULT_ID);

                // A UserHandle is read from a pooled parcel that was given DEFAULT_UID. The parcel
                // is recycled right after.
                Parcel p = Parcel.obtain();
                p.writeInt(DEFAULT_UID);
                UserHandle userHandle = UserHandle.readFromParcel(p);
                p.recycle();
                // Target package as the package, this app as the op package, fixed id, tag, uid,
                // pid and score, and the current time as post time.
                StatusBarNotification tmpSystemStatusBarNotification = new StatusBarNotification(
                        pkgName,
                        getApplicationContext().getPackageName(),
                        DEFAULT_ID,
                        DEFAULT_TAG,
                        DEFAULT_UID,
                        DEFAULT_PID,
                        DEFAULT_SCORE,
                        tmpSystemNotification,
                        userHandle,
                        System.currentTimeMillis());
                tmpNotificationInfo.setNotification(tmpSystemStatusBarNotification);

                // Posts through the application context rather than this activity, and passes the
                // bundled icon URI only in the mIsFromImNotify mode.
                PriorityNotifier.showPriorityNotification(
                        MobileDubaApplication.getInstance(),
                        tmpNotificationInfo,
                        mIsFromImNotify ? ICON_URL : null,
                        true,
                        null
                        );
            }
        });
        IconFontTextView ivClose = (IconFontTextView) findViewById(R.id.b0);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Action 1 is reported only after every button is wired, and only when an intent was
        // present.
        AntinotiEnableProcessEvent.report(mPageReport, (byte) 1, pkgName, mResultWayReport);
    }

    /**
     * In the mIsFromImNotify mode three labels get fixed strings. Otherwise only the app-name
     * label is set, and a null appName leaves it blank.
     */
    private void initView(String appName) {
        if (mIsFromImNotify) {
            initImAppView();
        } else {
            ((TextView) findViewById(R.id.a7w)).setText(appName);
        }
    }

    private void initImAppView() {
        ((TextView) findViewById(R.id.a7s)).setText(getString(R.string.dg));
        ((TextView) findViewById(R.id.a7w)).setText(getString(R.string.a9u));
        ((TextView) findViewById(R.id.a7x)).setText(getString(R.string.df));
    }

    /**
     * Both branches run the same enable steps. If interception is not applied, it is applied and
     * the start broadcast is sent. Then, if the listener is enabled, the policy page opens
     * directly; if not, a ConfirmCallback is registered and listener settings open. The
     * mIsFromImNotify branch first shows keyword dialog type 3 and runs these steps only when a
     * keyword is confirmed, storing it if it is non-empty.
     */
    final void clickAction(final String pkgName) {
        if (mIsFromImNotify) {
            // Dismissing an open dialog first keeps at most one dialog showing across repeated
            // taps.
            if (mKeywordDialog != null
                    && mKeywordDialog.isShowing()) {
                mKeywordDialog.dismiss();
            }
            mKeywordDialog = DialogFactory.createTypedDialog(NotifyHighlightGuideActivity.this, 3, new KeywordConfirmListener() {

                @Override
                public void onKeywordConfirmed(String keyword) {
                    AntinotiEnableProcessEvent.report(mPageReport, (byte) 4, pkgName, mResultWayReport);
                    mCancelMonitorNotificationIntercept = false;

                    // 先开通知拦截
                    if (!NotiPrefs.getInstance().isInterceptApplied()) {
                        // Applies only when interception is off, so a repeat tap does not send the
                        // start broadcast again.
                        NotiPrefs.getInstance().applyInterceptManager(true, false);
                        FlowActions.sendStartFunctionBroadcast();
                    }

                    if (FlowActions.isListenerEnabled()) {
                        // An empty or null keyword is skipped, but the flow still goes on to the
                        // policy page.
                        if (!TextUtils.isEmpty(keyword)) {
                            KeywordStore.getInstance().addKeyword(keyword);
                        }
                        launchNotificationPolicySetting(pkgName);
                    } else {
                        // isSatisfied needs both interception applied and the listener enabled.
                        // onResult stores the keyword and moves on only when confirmed.
                        CallbackExecutor.execute(new ConfirmCallback() {
                            @Override
                            public void onResult(boolean confirmed) {
                                if (confirmed) {
                                    // The keyword is stored only on confirmation, so declining the
                                    // listener grant leaves no keyword behind.
                                    if (!TextUtils.isEmpty(keyword)) {
                                        KeywordStore.getInstance().addKeyword(keyword);
                                    }
                                    mCancelMonitorNotificationIntercept = true;
                                    // This branch runs only when mIsFromImNotify is true, and the
                                    // field is set only in onCreate, so the first code here is 6.
                                    AntinotiEnableProcessEvent.report(
                                            mIsFromImNotify ? (byte) 6 : (byte) 4,
                                            (byte) 2,
                                            pkgName,
                                            mResultWayReport);
                                    launchNotificationPolicySetting(pkgName);
                                }
                            }

                            @Override
                            public boolean isCanceled() {
                                return mCancelMonitorNotificationIntercept;
                            }

                            @Override
                            public boolean isSatisfied() {
                                return NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                        // Action 1 is reported before leaving for the system listener settings.
                        // Action 2 follows from onResult once it is confirmed.
                        AntinotiEnableProcessEvent.report(
                                mIsFromImNotify ? (byte) 6 : (byte) 4,
                                (byte) 1,
                                pkgName,
                                mResultWayReport);
                        FlowActions.openListenerSettings();
                    }
                }
            });
        } else {
            // General mode: no dialog, so the enable steps run on the tap itself.
            mCancelMonitorNotificationIntercept = false;
            if (!NotiPrefs.getInstance().isInterceptApplied()) {
                NotiPrefs.getInstance().applyInterceptManager(true, false);
                FlowActions.sendStartFunctionBroadcast();
            }

            if (FlowActions.isListenerEnabled()) {
                launchNotificationPolicySetting(pkgName);
            } else {
                CallbackExecutor.execute(new ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            mCancelMonitorNotificationIntercept = true;
                            // Here mIsFromImNotify is false, so the page code is 4.
                            AntinotiEnableProcessEvent.report(
                                    mIsFromImNotify ? (byte) 6 : (byte) 4,
                                    (byte) 2,
                                    pkgName,
                                    mResultWayReport);
                            launchNotificationPolicySetting(pkgName);
                        }
                    }

                    @Override
                    public boolean isCanceled() {
                        return mCancelMonitorNotificationIntercept;
                    }

                    @Override
                    public boolean isSatisfied() {
                        return NotiPrefs.getInstance().isInterceptApplied() && FlowActions.isListenerEnabled();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                AntinotiEnableProcessEvent.report(
                        mIsFromImNotify ? (byte) 6 : (byte) 4,
                        (byte) 1,
                        pkgName,
                        mResultWayReport);
                FlowActions.openListenerSettings();
            }
        }
    }

    /**
     * 跳转到通知策略页
     */
    final void launchNotificationPolicySetting(String pkgName) {
        // 开启关键字拦截
        if (mIsFromImNotify) {
            // Keyword interception is switched on only for the mIsFromImNotify mode. The general
            // mode leaves that setting as it is.
            NotiPrefs.getInstance().setKeywordInterceptEnabled(true);
        }

        // finish comes before the start call, so this screen leaves the back stack while the
        // context still launches the next page.
        finish();

        Intent i = new Intent(this, NotificationPolicySettingActivity.class);
        // The trigger code is 5 in the mIsFromImNotify mode and 4 otherwise. The package is passed
        // under the same key this screen reads.
        i.putExtra(KEY_TRIGGER_FROM, mIsFromImNotify ? 5 : 4);
        i.putExtra(KEY_PKG_NAME, pkgName);
        ActivityStarter.startActivitySafely(NotifyHighlightGuideActivity.this, i);
    }

    /**
     * Gives the base activity one view id, R.id.fm.
     */
    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.fm};
    }
}
