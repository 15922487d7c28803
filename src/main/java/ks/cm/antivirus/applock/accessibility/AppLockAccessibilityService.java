/*
 * Accessibility service that passes window-state and window-content events to the shared
 * WindowDefender singleton and performs the system Back action when WindowDefender asks for it.
 * The constructor registers the instance as WindowDefender's back listener, so the most recently
 * constructed service receives back requests. A start command with the action "back" hands the
 * request to WindowDefender. WindowDefender either triggers Back at once or stores the request
 * until the watched package comes to the front. On levels below JELLY_BEAN_MR2, notification
 * events also go to an ILockerNotificationListener when one is set.
 */
package ks.cm.antivirus.applock.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.locker.sdk.logic.service.ILockerNotificationListener;

public class AppLockAccessibilityService extends AccessibilityService implements BackEventListener {

    private static final String LOG_TAG = AppLockAccessibilityService.class.getSimpleName();

    /**
     * Intent action that onStartCommand treats as a back request.
     */
    public static final String BACK = "back";

    /**
     * The same object every other caller of WindowDefender.getInstance() gets; the window state
     * lives there, not in this service.
     */
    private WindowDefender mAppLockAccessibilityWindowDefender = null;

    private boolean mIsbound = false;
    private boolean mIsRegistered = false;

    private ServiceConnection mConnection = null;
    private Intent mIntent = new Intent("action_accessibility_screensaver_service_connection");
    private ILockerNotificationListener mListener = null;

    public AppLockAccessibilityService() {
        mAppLockAccessibilityWindowDefender = WindowDefender.getInstance();
        mAppLockAccessibilityWindowDefender.setBackEventListener(this);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        // Only these event types are delivered; onAccessibilityEvent acts on window state, window
        // content and, on older levels, notification changes.
        info.eventTypes = AccessibilityEvent.TYPE_VIEW_FOCUSED | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
                | AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED
                | AccessibilityEvent.TYPE_WINDOWS_CHANGED;

        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_VISUAL;

        // A zero timeout asks the system to deliver events without a batching delay, so window
        // changes reach WindowDefender promptly.
        info.notificationTimeout = 0;

        info.flags = AccessibilityServiceInfo.DEFAULT | AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS
                | AccessibilityServiceInfo.FLAG_REPORT_VIEW_IDS;

        setServiceInfo(info);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) return;

        String pkgName = (String) event.getPackageName();
        int eventTyp = event.getEventType();
        String className = (String) event.getClassName();

        // Other event types are not routed to WindowDefender; package and class names are passed
        // on as they are, including null.
        if (eventTyp == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            mAppLockAccessibilityWindowDefender.onWindowStateChanged(pkgName, className);
        } else if (eventTyp == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
            mAppLockAccessibilityWindowDefender.onWindowContentChanged(pkgName, className);
        }

        // Notification events are forwarded only below JELLY_BEAN_MR2 and only when a listener is
        // set; a RemoteException from the listener is printed and dropped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (eventTyp == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
                if (mListener != null) {
                    try {
                        mListener.onNotificationPostedByAccessibilityService(event);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    @TargetApi(value = android.os.Build.VERSION_CODES.JELLY_BEAN)
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system passes when it restarts a sticky service, is ignored.
        if (intent != null) {
            String action = intent.getAction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (TextUtils.equals(action, BACK)) {

                    // Backs out at once over a Messenger window, else when one next shows.
                    mAppLockAccessibilityWindowDefender.consumePendingBack();
                }
            }
        }
        return START_STICKY;
    }

    @Override
    @TargetApi(value = android.os.Build.VERSION_CODES.JELLY_BEAN)
    public void onBackEvent() {
        // Called through WindowDefender; the global Back action's result does not change anything
        // here.
        if (!performGlobalAction(GLOBAL_ACTION_BACK)) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The registration flag is set only below JELLY_BEAN_MR2, and only once per instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!mIsRegistered) {
                mIsRegistered = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
