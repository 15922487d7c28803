/*
 * Tracks which package is in front from window events and acts only on the com.facebook.orca
 * package. All event handling runs under mComponentLock. A state change for a new package replaces
 * the current component and tells AppLockService2 the top component: that package's name, or null
 * for any other package. consumePendingBack fires the listener at once if that package is current;
 * otherwise it sets a flag that the next switch to that package consumes. One shared instance
 * comes from getInstance.
 */
package ks.cm.antivirus.applock.accessibility;

import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.applock.service.AppLockService2;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.main.MobileDubaApplication;

public class WindowDefender {

    private static final String TAG = WindowDefender.class.getSimpleName();

    /**
     * Sentinel compared by identity in notifyServiceWindow, where it becomes a null top component.
     */
    private static final ComponentRecord EMPTY_COMPONENT = new ComponentRecord();

    private static final Singleton<WindowDefender> INSTANCE = new Singleton<WindowDefender>() {

        @Override
        protected WindowDefender createInstance() {
            return new WindowDefender();
        }

    };

    private ComponentRecord mCurrentComponent;
    private final Object mComponentLock = new Object();
    /**
     * Last package recorded by a window-state change; null until the first tracked state event.
     */
    private ComponentRecord mPreviousComponent = null;

    /**
     * Set by consumePendingBack when the watched package is not current; cleared only after the
     * back fires.
     */
    private boolean mPendingBack;

    private BackEventListener mListener;

    /**
     * Follows whether the last update made the watched package current; isFacebookForeground reads
     * it without taking mComponentLock.
     */
    private boolean mIsFacebookForeground;

    public WindowDefender() {
        mCurrentComponent = EMPTY_COMPONENT;
        mPendingBack = false;
        mListener = null;
        mIsFacebookForeground = false;
    }

    public static WindowDefender getInstance() {
        return INSTANCE.get();
    }

    public void setBackEventListener(BackEventListener listener) {
        mListener = listener;
    }

    private boolean isDialogWindow(String pkgName, String className) {
        // True only for this app's own package with one of four dialog or layout class names;
        // empty names never match.
        boolean ret = !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className) && AppLockHelper.isOwnPackage(pkgName) && (className.equals("android.app.Dialog") || className.equals("android.app.AlertDialog") || className.equals("ks.cm.antivirus.common.ui.ShowDialog") || className.equals("android.widget.RelativeLayout"));

        return ret;
    }

    private void notifyServiceWindow(ComponentRecord component) {

        AppLockService2 service = AppLockService2.getInstance();
        if (service != null) {
            // Nothing is reported while AppLockService2 has no instance.
            service.setTopComponent(component == EMPTY_COMPONENT ? null : new ComponentName(component.getPackageName(), component.getClassName()));
        }
    }

    private boolean isFacebookComponent(ComponentRecord component) {
        return TextUtils.equals(component.getPackageName(), "com.facebook.orca");
    }

    private void checkPendingBack(ComponentRecord component) {
        boolean shouldBack = component != null && isFacebookComponent(component);
        // Fires at most once per request, because the flag is cleared right after the listener
        // runs.
        if (mPendingBack && shouldBack) {
            triggerBackEvent();
            mPendingBack = false;
        }
    }

    private void triggerBackEvent() {
        if (mListener != null) {
            mListener.onBackEvent();
        }
    }

    private boolean isLauncherOrRecents(String pkgName, String className) {
        boolean systemRecents = (TextUtils.equals(pkgName, "com.android.systemui") && TextUtils.equals(className, "com.android.systemui.recents.RecentsActivity"));

        // getDefaultLauncher can return null, and then only a null class name matches.
        return TextUtils.equals(className, getDefaultLauncher()) || systemRecents;
    }

    private boolean shouldIgnoreWindow(String pkgName, String className) {
        // Here isOwnPackage holds whether the package is com.android.systemui.
        final boolean isOwnPackage = TextUtils.equals(pkgName, "com.android.systemui");
        final boolean isLauncher = isLauncherOrRecents(pkgName, className);
        final boolean isRecents = isOwnPackage && TextUtils.equals(className, "com.android.systemui.recents.RecentsActivity");
        final boolean isFrameLayout = isOwnPackage && TextUtils.equals(className, "android.widget.FrameLayout");

        // Only own-package dialogs and the systemui FrameLayout are ignored; the launcher, recents
        // and every other window return false and are tracked.
        if (isDialogWindow(pkgName, className) || isFrameLayout) {
            return true;
        }

        if (isLauncher || isRecents) {
            return false;
        }

        return false;
    }

    private void updateCurrentComponent(String pkgName, String className) {
        mCurrentComponent = new ComponentRecord(pkgName, className);
        // The pending back is checked before the top component is reported, so a stored request
        // fires as soon as the watched package becomes current.
        checkPendingBack(mCurrentComponent);
        if (isFacebookComponent(mCurrentComponent)) {
            notifyServiceWindow(mCurrentComponent);
            mIsFacebookForeground = true;
        } else {
            notifyServiceWindow(EMPTY_COMPONENT);
            mIsFacebookForeground = false;
        }
    }

    private String getDefaultLauncher() {
        final MobileDubaApplication instance = MobileDubaApplication.getInstance();
        String name = null;
        // Resolves the home activity on every call, so each shouldIgnoreWindow call does this
        // lookup.
        ResolveInfo info = AppLockHelper.queryHomeResolveInfo(instance);
        if (info != null && info.activityInfo != null) {
            name = info.activityInfo.name;
        }
        return name;
    }

    public void onWindowStateChanged(String pkgName, String className) {
        boolean samePkg = false;
        boolean samePkgAsPre = false;

        synchronized (mComponentLock) {
            boolean isFacebook = TextUtils.equals(pkgName, "com.facebook.orca");
            boolean isLayoutVeiwGroup = TextUtils.equals(className, "android.view.ViewGroup");
            // Facebook windows are only tracked through their ViewGroup events.
            if (isFacebook && !isLayoutVeiwGroup) {
                return;
            }
            if (!shouldIgnoreWindow(pkgName, className)) {

                // Only package names are compared. Example: with current and previous both A, an
                // event for B moves both records to B, and a second B event with another class
                // changes nothing.
                samePkg = TextUtils.equals(mCurrentComponent.getPackageName(), pkgName);

                if (mPreviousComponent != null) {
                    samePkgAsPre = TextUtils.equals(mPreviousComponent.getPackageName(), pkgName);
                }

                if (!samePkg) {
                    updateCurrentComponent(pkgName, className);
                }

                if (!samePkgAsPre) {
                    mPreviousComponent = new ComponentRecord(pkgName, className);
                }
            }
        }
    }

    public void onWindowContentChanged(String pkgName, String className) {
        boolean samePkgAsPre = false;
        boolean samePckAsCur = false;

        synchronized (mComponentLock) {
            // Unlike state changes, content changes for the watched package are not limited to
            // ViewGroup classes.
            if (!shouldIgnoreWindow(pkgName, className)) {

                if (mPreviousComponent != null) {
                    samePkgAsPre = TextUtils.equals(mPreviousComponent.getPackageName(), pkgName);
                }

                samePckAsCur = TextUtils.equals(mCurrentComponent.getPackageName(), pkgName);

                // A content change can only switch the current component to the package last
                // recorded by a state change, and only when that package is not already current.
                if (samePkgAsPre && !samePckAsCur) {
                    updateCurrentComponent(pkgName, className);
                }
            }
        }
    }

    boolean consumePendingBack() {
        boolean handled = false;
        synchronized (mComponentLock) {
            // Returns true when Back was triggered now, false when it was stored for later.
            if (isFacebookComponent(mCurrentComponent)) {
                triggerBackEvent();
                handled = true;

            } else {
                mPendingBack = true;
                handled = false;
            }
        }
        return handled;
    }

    public boolean isFacebookForeground() {
        return mIsFacebookForeground;
    }
}
