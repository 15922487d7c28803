/*
 * Keeps a map from locked package name to the AppSwitchListener strategy that handles it, and
 * routes foreground component changes to those strategies. onComponentChanged is the main entry.
 * It drops lock-screen and null-package events. It then either posts a lock event for a package
 * that should be locked but has no entry, or tells the old foreground entry it is left and the new
 * one it is entered, then records the new foreground. lockApp and unlockApp edit the map and then
 * call refreshLocks, which keeps the myfiles and package installer entries in the right types.
 * Every public method is synchronized on the instance.
 */
package ks.cm.antivirus.applock;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alterel.thread.SharedAsyncThread;

import ks.cm.antivirus.applock.event.ComponentInfo2;
import ks.cm.antivirus.applock.event.InstanceHolder;
import ks.cm.antivirus.applock.monitor.AppLaunchListener;
import ks.cm.antivirus.applock.monitor.AppLockState;
import ks.cm.antivirus.applock.monitor.AppSwitchListener;
import ks.cm.antivirus.applock.monitor.MyFilesWatcher;
import ks.cm.antivirus.applock.monitor.SettingsAdminWatcher;
import ks.cm.antivirus.applock.monitor.UninstallAwareAppLockState;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.CompatUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockManager {
    /**
     * Given to every strategy created here; local variables named listener in onComponentChanged
     * shadow it.
     */
    private AppLockListener listener;
    private KeyguardManager keyguardManager;
    /**
     * Set only by setForeground and nulled by clearForeground. Its package picks the entry told
     * onLeaveApp and the entry flagged true in notifyForeground and notifyBackground.
     */
    private ComponentName foregroundComponent;
    /**
     * Component whose event was last posted from the lock branch of onComponentChanged;
     * setForeground resets it to null, so the next locked component always posts.
     */
    private ComponentName lastComponent;

    // locked package name to its locking strategy
    private ArrayMap<String , AppSwitchListener> lockedApps = new ArrayMap<>();

    /**
     * True between lockDefaultApps and clearTemporaryLocks, while the map holds temporary
     * AppLaunchListener entries; setSettingsLock does nothing during that time.
     */
    private boolean suspended = false;
    private boolean lockAll = false; // "Lock all" setting

    public AppLockManager(AppLockListener listener) {
        this.listener = listener;
        keyguardManager = (KeyguardManager) MobileDubaApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        lockAll = AppLockPrefs.getInstance().isUniversalMode();
    }

    public synchronized void setLockAll(boolean lockAll) {
        this.lockAll = lockAll;
    }

    public synchronized void lockApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        // Ends any suspended state first, dropping every entry placed while it lasted, before the
        // real entry is added.
        clearTemporaryLocks();

        // On releases after KitKat, or on documents-UI devices after Jelly Bean MR2, the downloads
        // UI is stored under the documents UI key; shouldLock exempts that package on the same
        // builds.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || (CompatUtils.isDocumentsUiDevice && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)) && "com.android.providers.downloads.ui".equals(pkg)) {
            // Lock the documents UI in place of the downloads UI
            pkg = "com.android.documentsui";
        }
        AppSwitchListener switchListener;
        // Settings packages get a SettingsAdminWatcher in the relocked state, and every other
        // package an AppLockState; put replaces any existing strategy for the key.
        if (SettingsAdminWatcher.isSettingsPackage(pkg)) {
            switchListener = new SettingsAdminWatcher(listener, true);
            ((SettingsAdminWatcher) switchListener).relock();
        } else {
            switchListener = new AppLockState(pkg, listener);
        }
        lockedApps.put(pkg, switchListener);
        // Runs after each key change, so the myfiles and package installer entries match the new
        // map.
        refreshLocks();
    }

    public synchronized void unlockApp(String pkg) {
        // The settings watcher is kept but marked inactive
        if (pkg.equals("com.android.settings")) {
            AppSwitchListener state = lockedApps.get(pkg);
            if (state != null && state instanceof SettingsAdminWatcher) {
                ((SettingsAdminWatcher) state).setActive(false);
                return;
            }
        }
        AppSwitchListener appState = lockedApps.remove(pkg);
        if (appState != null && appState instanceof AppLockState) {
            ((AppLockState) appState).relock();
        }
        refreshLocks();
    }

    public synchronized void stopAllLocks() {
        // Relocks AppLockState and SettingsAdminWatcher entries but leaves the map itself
        // unchanged, unlike clearLockedApps.
        for (AppSwitchListener al : lockedApps.values()) {
            if (al instanceof AppLockState) {
                ((AppLockState) al).relock();
            } else if (al instanceof SettingsAdminWatcher) {
                ((SettingsAdminWatcher) al).relock();
            }
        }
    }

    public synchronized void clearLockedApps() {
        lockedApps.clear();
    }

    public synchronized boolean isLockActive() {
        // Unlike hasNoLockedApps, this is false while suspended: after lockDefaultApps the map is
        // non-empty, yet no lock is active.
        return !suspended && !lockedApps.isEmpty();
    }

    public synchronized boolean hasNoLockedApps() {
        return (lockedApps == null ? true : lockedApps.isEmpty());
    }

    public synchronized void notifyForeground() {
        // With no foreground recorded, pkg is null and every entry receives false.
        String pkg = foregroundComponent != null ? foregroundComponent.getPackageName() : null;
        if (lockedApps != null) {
            for (String p : lockedApps.keySet()) {
                if (p != null) {
                    AppSwitchListener appState = lockedApps.get(p);
                    if (appState != null) {
                        appState.onScreenOff(p.equals(pkg));
                    }
                }
            }
        }
    }

    public synchronized void notifyBackground() {
        String pkg = foregroundComponent != null ? foregroundComponent.getPackageName() : null;
        if (lockedApps != null) {
            for (String p : lockedApps.keySet()) {
                if (p != null) {
                    AppSwitchListener appState = lockedApps.get(p);
                    if (appState != null) {
                        appState.onScreenOn(p.equals(pkg));
                    }
                }
            }
        }
    }

    public synchronized void applyLockState(String pkg, boolean canEnter) {
        int globalMode = AppLockPrefs.getInstance().getGlobalLockMode();

        // With lock-all on and a nonzero global mode, every entry takes the global mode. Otherwise
        // only the entry for pkg gets its own mode, and a missing entry is skipped by applyLock's
        // null check.
        if (lockAll && globalMode != 0) {
            for (AppSwitchListener state : lockedApps.values()) {
                applyLock(state, globalMode, canEnter);
            }
        } else {
            applyLock(lockedApps.get(pkg), AppLockPrefs.getInstance().getLockModeFor(pkg), canEnter);
        }
    }

    private synchronized void applyLock(AppSwitchListener state, int mode, boolean canEnter) {
        if (state != null) {
            // AppLockState takes canEnter as its toast flag plus the mode, a SettingsAdminWatcher
            // is enabled, a MyFilesWatcher is disabled, and other types are left alone.
            if (state instanceof AppLockState) {
                ((AppLockState) state).setShowToast(canEnter);
                ((AppLockState) state).setLockState(mode);
            } else if (state instanceof SettingsAdminWatcher) {
                ((SettingsAdminWatcher) state).enable();
            } else if (state instanceof MyFilesWatcher) {
                ((MyFilesWatcher) state).disable();
            }
        }
    }

    public synchronized void enableLockFor(String pkg) {
        AppSwitchListener state = lockedApps.get(pkg);
        if (state != null) {
            enableLockEntry(state);
        }
    }

    public synchronized void enableLockEntry(AppSwitchListener state) {
        if (state != null && state instanceof AppLockState) {
            ((AppLockState) state).allowEnter();
        }
    }

    public synchronized void disableLockFor(String pkg) {
        AppSwitchListener state = lockedApps.get(pkg);
        if (state != null) {
            disableLockEntry(state);
        }
    }

    public synchronized void disableLockEntry(AppSwitchListener state) {
        if (state != null && state instanceof AppLockState) {
            ((AppLockState) state).markPendingRelock();
        }
    }

    // When this method is called, a temporary relock prevent is set. The locks
    // must be cleared manually
    // with [[clearTemporaryLocks]] when the relock needs to be enabled again.
    public synchronized void lockDefaultApps() {
        // Returns unchanged when already suspended, when AppLockPrefs reports activation, or when
        // AppLockHelper.needsSetup is false.
        if (suspended || AppLockPrefs.getInstance().isActivated()) {
            return;
        }

        if (!AppLockHelper.needsSetup()) {
            return;
        }

        suspended = true;

        for (String app : AppCategoryMatcher.getDefaultLockedApps()) {
            AppLaunchListener obj = new AppLaunchListener();
            lockedApps.put(app, obj);
        }
    }

    public synchronized void clearTemporaryLocks() {
        // Clears the whole map, not only the default entries; does nothing when not suspended.
        if (suspended) {
            lockedApps.clear();
            suspended = false;
        }
    }

    public synchronized void setSettingsLock(boolean activate) {
        if (suspended) {
            return;
        }

        SettingsAdminWatcher watcher;
        // An existing SettingsAdminWatcher is reused. An entry of another type is replaced by a
        // watcher built with true, and a missing entry by one built with false.
        if (lockedApps.containsKey("com.android.settings")) {
            AppSwitchListener state = lockedApps.get("com.android.settings");

            if (state instanceof SettingsAdminWatcher) {
                watcher = (SettingsAdminWatcher) state;
            } else { // Replace an entry of the wrong type
                lockedApps.remove("com.android.settings");
                watcher = new SettingsAdminWatcher(listener, true);
                lockedApps.put("com.android.settings", watcher);
            }
        } else {
            watcher = new SettingsAdminWatcher(listener, false);
            lockedApps.put("com.android.settings", watcher);
        }
        watcher.setEnabled(activate);
    }

    private void ensurePackageInstallerLock() {
        // Acts only when the package installer key already exists: lockApp stores it as an
        // AppLockState, and this replaces it with an UninstallAwareAppLockState. Nothing is added
        // when the key is absent.
        if (lockedApps.containsKey("com.android.packageinstaller")) {
            if (lockedApps.containsKey("com.android.packageinstaller") && (lockedApps.get("com.android.packageinstaller") instanceof UninstallAwareAppLockState)) {
                return;
            }

            // The existing state is of the wrong type
            UninstallAwareAppLockState state = new UninstallAwareAppLockState("com.android.packageinstaller", listener);
            lockedApps.put("com.android.packageinstaller", state);
        }
    }

    public synchronized void onComponentChanged(ComponentName cn, String callerPackage, boolean checkActivity) {
        // While the keyguard check is enabled and the lock screen is up, only camera components
        // pass; everything else returns before any state or callback changes.
        if (AppLockHelper.isKeyguardCheckEnabled() && isKeyguardLocked() && !AppLockHelper.isCameraComponent(cn)) {
            // Ignore component changes while on the lock screen
            return;
        }

        String pkgName = cn.getPackageName();

        if (pkgName == null) {
            return;
        }

        // Exempt components are only passed to the foreground app's listener
        if (isExempt(cn)) {
            if (foregroundComponent != null) {
                AppSwitchListener listener = lockedApps.get(foregroundComponent.getPackageName());
                if (listener != null) {
                    listener.onActivityShown(cn);
                }
            }
            return;
        }

        // Calls the field callback; from the next line on, listener names the map entry for the
        // new package.
        listener.onLockReset();

        AppSwitchListener listener = lockedApps.get(cn.getPackageName());

        // Only a package that shouldLock accepts and that has no strategy entry takes the posting
        // branch; packages with entries go to the enter and leave branch.
        boolean lockPackage = shouldLock(cn) && listener == null;
        if ((isOwnPackage(pkgName) && checkActivity) || lockPackage) {
            // No event is posted again for the same package as the last component
            boolean isEmptyActivity = (lastComponent != null && cn != null ? cn.getPackageName().equalsIgnoreCase(lastComponent.getPackageName()) : false);
            setLastComponent(cn);
            if (!isEmptyActivity) {
                postLockEvent(cn, callerPackage);
            }
        } else {
            // The leaving entry is told before the entering one, and both see the old foreground
            // because setForeground runs after them.
            if (foregroundComponent != null) {
                AppSwitchListener topListener = lockedApps.get(foregroundComponent.getPackageName());
                if (topListener != null) {
                    topListener.onLeaveApp(foregroundComponent, cn);
                }
            }

            if (listener != null) {
                listener.onEnterApp(cn, foregroundComponent);
            }

            setForeground(cn);
            postLockEvent(cn, callerPackage);
        }
    }

    private void postLockEvent(final ComponentName cn, final String callerPackage) {
        // Built and posted on the shared app-lock async thread, so callers do not wait on
        // InstanceHolder. The caller package fills both parts of the parent name, and a null
        // caller gives a null parent.
        SharedAsyncThread.getAppLockAsync().post(new Runnable() {
            @Override
            public void run() {
                ComponentName parent = (callerPackage != null) ? new ComponentName(callerPackage, callerPackage) : null;
                InstanceHolder.getInstance().post(new ComponentInfo2(cn, parent));
            }
        });
    }

    private boolean isKeyguardLocked() {
        try {
            // A null manager or any exception counts as not locked, so component changes keep
            // being processed.
            return (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode());
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isExempt(ComponentName name) {
        return false;
    }

    private void setForeground(ComponentName foreground) {
        this.foregroundComponent = foreground;
        this.lastComponent = null;
    }

    /**
     * Synchronized, like the methods that read foregroundComponent.
     */
    public synchronized void clearForeground() {
        this.foregroundComponent = null;
    }

    private void setLastComponent(ComponentName last) {
        this.lastComponent = last;
    }

    private boolean shouldLock(ComponentName componentName) {
        // The first matching check decides. Null, the documents UI exemption, and phone packages
        // that are not launcher components are not locked. The named lock-screen class and
        // excluded components are locked. Any other package is locked unless it is ignored, a
        // Google services package or a launcher component.
        if (componentName == null) {
            return false;
        }
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || (CompatUtils.isDocumentsUiDevice && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)) && "com.android.documentsui".equals(componentName.getPackageName())) {
            return false;
        }
        String processName = componentName.getPackageName();

        if (isPhonePackage(componentName.getPackageName()) && !AppLockHelper.isLauncherComponent(componentName)) {
            return false;
        }

        if ("com.miui.home.lockscreen.LockscreenActivity".equals(componentName.getClassName())) {
            return true;
        }

        if (isExcludedComponent(componentName)) {
            return true;
        }

        return (!(AppCategoryMatcher.isIgnoredPackage(processName) || AppLockHelper.isGoogleServicesPackage(processName) || AppLockHelper
                .isLauncherComponent(componentName)));
    }

    private boolean isOwnPackage(String pkg) {
        return pkg.equals(MobileDubaApplication.getInstance().getPackageName());
    }

    private boolean isExcludedComponent(ComponentName component) {
        return isMonitorActivity(component) || isEmptyScreen(component);
    }

    private boolean isEmptyScreen(ComponentName component) {
        return "ks.cm.antivirus.applock.lockscreen.ui.AppLockEmptyScreenActivity".equalsIgnoreCase(component.getClassName());
    }

    private boolean isPhonePackage(final String packageName) {
        // Substring match: any package name merely containing either fragment counts.
        return !TextUtils.isEmpty(packageName) && (packageName.contains("com.android.phone") || packageName.contains("incallui"));
    }

    private boolean isMonitorActivity(ComponentName component) {
        if ("com.estrongs.android.pop".equals(component.getPackageName())) {
            // ES File Explorer install / uninstall monitor activities
            if ("com.estrongs.android.pop.app.InstallMonitorActivity".equals(component.getClassName())
                    || "com.estrongs.android.pop.app.UninstallMonitorActivity".equals(component.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void refreshLocks() {
        updateMyFilesLock();
        ensurePackageInstallerLock();
    }

    private void updateMyFilesLock() {
        // When MyFilesWatcher.needsWorkaround is true, a MyFilesWatcher is stored unless one is
        // already there. When it is false, the key is removed only if it holds a MyFilesWatcher,
        // so an AppLockState from lockApp survives.
        if (MyFilesWatcher.needsWorkaround(lockedApps)) {
            if (!lockedApps.containsKey("com.sec.android.app.myfiles") || !(lockedApps.get("com.sec.android.app.myfiles") instanceof MyFilesWatcher)) {
                MyFilesWatcher watcher = new MyFilesWatcher(listener);
                lockedApps.put("com.sec.android.app.myfiles", watcher);
            }
        } else {
            if (lockedApps.containsKey("com.sec.android.app.myfiles") && lockedApps.get("com.sec.android.app.myfiles") instanceof MyFilesWatcher) {
                lockedApps.remove("com.sec.android.app.myfiles");
            }
        }
    }
}
