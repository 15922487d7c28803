/*
 * Shows a full-screen overlay lock screen over a locked app or an incoming call, then hides it,
 * either at once or after an animation. Each show first builds the window and inflated view if
 * needed, attaches the window through the base overlay class, and then sets the inner lock view's
 * mode and target. When the lock view reports a package change, the controller maps the view's
 * mode to one LockModeListener callback and starts an animated hide. Key events go to the overlay
 * manager first and then to the lock view. The animating flag lets only one animated hide run at a
 * time.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.alterel.security.util.DimenUtils;
import com.alterel.thread.SharedAsyncThread;
import com.cmsecurity.notimanager.R;

import java.util.Arrays;
import java.util.TimeZone;

import ks.cm.antivirus.applock.accessibility.WindowDefender;
import ks.cm.antivirus.applock.event.InstanceHolder;
import ks.cm.antivirus.applock.event.ComponentInfo2;
import ks.cm.antivirus.applock.event.EventTypes;
import ks.cm.antivirus.applock.lockscreen.overlay.OverlayManager;
import ks.cm.antivirus.applock.report.timing.TimingTracker;
import ks.cm.antivirus.applock.util.AppLockActionReport;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.CallInfo;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.applock.config.AppLockConfig;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.MyCrashHandler;

/**
 * 应用锁锁屏界面, 拦截系统事件, Overlay 层实现
 *
 */
public class AppLockScreenController extends OverlayWindow {
    private static Object instanceLock = new Object();
    private static AppLockScreenController instance = null;
    /**
     * This is a second, separate controller, also created lazily under instanceLock;
     * getAltInstance never returns the primary instance.
     */
    private static AppLockScreenController pendingInstance = null;

    /**
     * Set on every attach; the unlock handler reports the time elapsed since then.
     */
    long showTime;
    private ComponentName lockComponent;
    private boolean initialized = false;
    AppLockScreenView lockScreenView;
    OverlayManager keyboardHandler = null;
    /**
     * True while an animated hide runs; cleared by attachView and by the animation end.
     */
    boolean animating = false;
    private ComponentName currentComponent = null;
    /**
     * Time of the last show report, used to send at most one report per second.
     */
    private long lastEventTime = 0;
    /**
     * Read and written only through synchronized accessors; attachView clears it together with
     * lockedComponent.
     */
    private boolean locked = false;
    private ComponentName lockedComponent = null;
    LockModeListener callback;
    // 窗口事件 输入
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The overlay manager sees each key first, and only keys it does not consume reach the
            // lock view. The listener is installed in attachView, after initialization has built
            // lockScreenView.
            if (keyboardHandler != null) {
                if (keyboardHandler.dispatchKey(keyCode, event)) {
                    return true;
                }
            }
            return lockScreenView.dispatchKeyEvent(event);
        }
    };

    private LockScreenListener lockListener = new LockScreenListener() {
        @Override
        public void onPackageChanged(String pkgName) {
            reportLockedApp(pkgName);
            // Math.abs keeps the duration positive even if the wall clock moved backwards.
            long duration = Math.abs(System.currentTimeMillis() - showTime);
            AppLockReporter.reportEventWithSuffix(new AppLockActionReport(24, String.valueOf(duration)), 2, 'a');

            if (null != callback) {
                // Mode 0 comes from showForApp and mode 1 from showIncomingCall; any mode not
                // listed fires no callback, but the hide below still runs.
                switch (getMode()) {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                        callback.onUnlockSuccess(pkgName);
                        break;
                    case 2:
                        callback.onRecovery();
                        break;
                    case 3:
                        callback.onCancel();
                        break;
                    case 4:
                        callback.onTimeout();
                        break;
                }
            }

            // Starts after the listener is notified; if an animated hide is already running, this
            // call does nothing more.
            hideWithAnimation(LockScreenMode.EnteringApp, null);
            if ((getMode() == 0)
                    && AppLockDeviceUtils.isFeatureDisabled()
                    && !UsageStatsHelper.hasFullUsageAccess()
                    && AppLockPrefs.getInstance().getUsageSpecificDevicesRecommendShowTime() < AppLockConfig.getUsageWhenUnlock()
                    && !isSameDay(System.currentTimeMillis(), AppLockPrefs.getInstance().getUsageSpecificDevicesRecommendShowDate())) {

            }
        }

        @Override
        public void onDismiss() {
            // Dismissing sends the user to the home screen instead of back to the locked app.
            AppLockHelper.openHomeScreen(context2);
        }
    };

    private boolean fullscreenFlag = false;
    private PowerManager powerManager;
    Context context2;
    private Handler handler2;

    /**
     * Private, so controllers come only from the two factory methods; the Handler uses the main
     * looper whatever thread builds the controller.
     */
    private AppLockScreenController(Context context) {
        super(context);
        context2 = context;
        handler2 = new Handler(context.getMainLooper());
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public static AppLockScreenController getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new AppLockScreenController(context);
            }

            return instance;
        }
    }

    public static AppLockScreenController getAltInstance(Context context) {
        synchronized (instanceLock) {
            if (pendingInstance == null) {
                pendingInstance = new AppLockScreenController(context);
            }

            return pendingInstance;
        }
    }

    /**
     * Clears overlays and the menu without detaching the window; lockScreenView is used unguarded,
     * so the controller must already be initialized.
     */
    public void performSystemAction() {
        if (keyboardHandler != null) {
            keyboardHandler.clearOverlays();
        }
        lockScreenView.dismissMenu();
    }

    public void onResume() {
        lockScreenView.onHide();
    }

    /**
     * Any exception here, such as a null inflated view reaching findViewById, propagates to
     * ensureInitialized, which leaves initialized false and lockScreenView possibly null.
     */
    private void initLockView() {

        ActivityStarter.init();

        DisplayMetrics dm = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(dm);

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.layoutParams.flags |= ActivityStarter.extraWindowFlags;
        }

        setPortraitOrientation();

        view = ViewInflater.inflate(context2, R.layout.b6);
        if (view != null) {
            view.setFocusableInTouchMode(true);
        }

        lockScreenView = (AppLockScreenView) view.findViewById(R.id.jf);
        lockScreenView.setLockScreenListener(lockListener);
        keyboardHandler = new OverlayManager(context2, (FrameLayout) lockScreenView.findViewById(R.id.jz));

        /**
         * 兼容
         */
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lockScreenView.getLayoutParams();
        // The top margin keeps the lock content below the status bar, or uses a fixed dimension on
        // devices flagged as special.
        if (!AppLockHelper.isSpecialDevice()) {
            params.topMargin = DimenUtils.getStatusBarHeight();
        } else {
            params.topMargin = (int) context2.getResources().getDimension(R.dimen.gl);
        }
    }

    public void onStop() {
        if (lockScreenView != null) {
            lockScreenView.stopThread();
        }
    }

    @Override
    public void attachView() {
        // super.attachView adds the window only when it is not already attached, but the resets
        // below run on every call, so a repeated show still clears the state.
        super.attachView();
        // Clearing this makes a pending animation end skip its hide, so an old hide cannot remove
        // a newly shown screen.
        animating = false;

        if (lockScreenView != null) {
            lockScreenView.clearPackage();
        }

        if (view != null) {
            view.setOnKeyListener(keyListener);
        }

        setLocked(false, null);
        onShown();
        showTime = System.currentTimeMillis();
    }

    private void onShown() {
    }

    public synchronized void setLocked(boolean lock, ComponentName lockedComponent) {
        locked = lock;
        this.lockedComponent = lockedComponent;
    }

    public synchronized boolean isLocked() {
        return locked;
    }

    public synchronized ComponentName getLockedComponent() {
        return lockedComponent;
    }

    public void showForApp(ComponentName componentName, boolean activity) {
        TimingTracker.getInstance().onToggle(0);

        long time = System.currentTimeMillis();

        // ensureInitialized is synchronized and checks the flag again; this unsynchronized check
        // only avoids the call.
        if (!initialized) {
            ensureInitialized();
        }

        if (view != null) {
            view.setBackgroundColor(Color.BLACK);
        }

        // A null here means initialization threw, so nothing is attached or reported.
        if (lockScreenView == null) {
            AppLogger.log("Failed to lock: Null lockscreenview, init failed.");
            return;
        }

        lockComponent = componentName;
        currentComponent = componentName;
        // The window is attached before the lock view is configured, so a failure in the block
        // below returns with the window still shown and timing paused.
        attachView();

        try {
            lockScreenView.setMode(0);
            lockScreenView.setLockPackageName(componentName);
            lockScreenView.onPrepareShow();
            lockScreenView.reportShowIfAllowed();
            lockScreenView.activate();
        } catch (Exception e) {
            MyCrashHandler.getInstance().handleServiceCrash(e);
            TimingTracker.getInstance().countPause();
            e.printStackTrace();
            AppLogger.log("Failed to lock: lockscreenview onshow exception " + Arrays.toString(e.getStackTrace()));
            return;
        }

        // Reported only when the screen is on, the window is attached, and at least a second has
        // passed: a show at 5000 ms sets lastEventTime, a repeat at 5600 ms (600 < 1000) is
        // skipped, and one at 6100 ms is reported.
        if (powerManager != null && powerManager.isScreenOn() && isAttached()) {
            if (Math.abs(System.currentTimeMillis() - lastEventTime) >= 1000) {
                lastEventTime = System.currentTimeMillis();
                AppLockReporter.reportAppLockByUser(5,
                        11,
                        currentComponent.getPackageName(),
                        currentComponent.getClassName(),
                        activity, 0);
            }
        }

        AppLogger.log("showForAppLock " + componentName + " spends " + (System.currentTimeMillis() - time));
    }

    private void setPortraitOrientation() {
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Same sequence as showForApp with mode 1 and the caller's contact info, but the report is
     * sent on every call without the one-second limit.
     */
    public void showIncomingCall(String number) {
        if (!initialized) {
            ensureInitialized();
        }

        if (lockScreenView == null) {
            AppLogger.log("Failed to lock: Null lockscreenview, init failed.");
            return;
        }

        attachView();
        CallInfo callInfo = AppLockHelper.lookupContact(number);

        lockScreenView.setMode(1);
        lockScreenView.setLockPackageName("IncomingCall");
        lockScreenView.onPrepareShow();
        lockScreenView.reportShowIfAllowed();
        lockScreenView.setCallingInfo(callInfo);
        lockScreenView.activate();
        AppLockReporter.reportAppLock(5, 11, 0);
    }

    /**
     * Delegates to the lock view, so it needs an initialized controller.
     */
    public int getMode() {
        return lockScreenView.getMode();
    }

    /**
     * Overlays and the lock view are released before the window is removed, and postOverlayRemoval
     * runs only after removal.
     */
    @Override
    public void detachView() {
        if (keyboardHandler != null) {
            keyboardHandler.clearOverlays();
        }

        if (lockScreenView != null) {
            lockScreenView.release();
        }

        if (view != null) {
            view.setOnKeyListener(null);
        }

        super.detachView();

        if (lockScreenView != null) {
            lockScreenView.postOverlayRemoval();
        }

        TimingTracker.getInstance().countResume();
    }

    /**
     * Both timestamps use the offset of the default zone at day1, so the result compares Julian
     * day numbers computed with the same offset.
     */
    private boolean isSameDay(long day1, long day2) {
        long offset = TimeZone.getDefault().getOffset(day1);
        int d1 = Time.getJulianDay(day1, offset);
        int d2 = Time.getJulianDay(day2, offset);
        return d1 == d2;
    }

    /**
     * Runs on the shared app-lock background thread; the package name serves as both package and
     * class of the posted component.
     */
    private void reportLockedApp(final String pkgName) {
        if (pkgName == null) return;
        SharedAsyncThread.getAppLockAsync().post(new Runnable() {
            public void run() {
                ComponentName componentName = new ComponentName(pkgName, pkgName);
                InstanceHolder.getInstance().post(new ComponentInfo2(componentName, componentName, EventTypes.TYPE_THIRD));
            }
        });
    }

    /**
     * Mode None hides at once, and any other mode animates first. The callback gets false only
     * when another animated hide is already running; otherwise it gets true once the hide has
     * happened or been skipped.
     */
    public void hideWithAnimation(LockScreenMode mode, final ResultCallback resultCallback) {
        if (mode == LockScreenMode.None) {
            hideAndReset();
            if (resultCallback != null) {
                resultCallback.onResult(true);
            }
        } else {
            if (!animating) {
                animating = true;
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
                return;
            }

            lockScreenView.animateWithState(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // If a new show cleared animating while the animation ran, the screen must
                    // stay, so this only reports success.
                    if (!animating) {
                        if (resultCallback != null) {
                            resultCallback.onResult(true);
                        }
                        return;
                    }
                    animating = false;
                    hideAndReset();
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            }, mode);
        }
    }

    /**
     * Detaches first, then resets the lock view, which must therefore exist.
     */
    public void hideAndReset() {
        detachView();
        lockScreenView.reset();
    }

    public void setCallback(LockModeListener callback) {
        this.callback = callback;
    }

    /**
     * Synchronized so that concurrent first shows build the view only once; exceptions are
     * swallowed, leaving initialized false so the next show tries again.
     */
    public synchronized void ensureInitialized() {
        try {
            if (!initialized) {
                initLockView();
                initialized = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dropping the view and clearing the flag makes the next show inflate again.
     */
    public void releaseView() {
        try {
            if (initialized && view != null) {
                view = null;
                initialized = false;
            }
        } catch (Exception e) {
        }
    }

    public void setThemeId(int themeId) {
        if (lockScreenView != null) {
            lockScreenView.onFrameChanged(themeId);
        }
    }

    public void setLockMessage(String subscriber, boolean enable) {
        if (lockScreenView != null) {
            lockScreenView.onPackageStateChanged(subscriber, enable);
        }
    }

    public void setPasswordVisible(boolean show) {
        if (lockScreenView != null) {
            lockScreenView.setFingerprintEnabled(show);
        }
    }

    @Override
    protected void updateLayoutParams() {
        super.updateLayoutParams();
        if (!this.fullscreenFlag) {
            this.layoutParams.flags = 256;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.layoutParams.flags |= ActivityStarter.extraWindowFlags;
            }
        } else {
            this.layoutParams.flags = 256;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.layoutParams.flags |= ActivityStarter.extraWindowFlags;
            }

            // A pending setFullscreen adds 8 (FLAG_NOT_FOCUSABLE) and is then cleared, so it
            // affects only one attach.
            this.layoutParams.flags |= 8;
            this.fullscreenFlag = false;
        }

        if (currentComponent != null) {
            // For this package, when WindowDefender reports it in the foreground, both the window
            // type and the non-focusable flag are overridden.
            if (TextUtils.equals(currentComponent.getPackageName(), "com.facebook.orca") && WindowDefender.getInstance().isFacebookForeground()) {
                this.layoutParams.type = 2007;
                this.layoutParams.flags |= 8;
            }
        }
    }

    /**
     * Takes effect only at the next attach, because updateLayoutParams clears it.
     */
    public void setFullscreen() {
        this.fullscreenFlag = true;
    }
}
