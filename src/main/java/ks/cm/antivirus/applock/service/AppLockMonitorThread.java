/*
 * Runs the app-lock polling loop on its own thread and listens for top-app events. run() first
 * initializes the service and registers a listener. The listener keeps topPackage current and
 * informs the top-app observer, the scan helper and the notification interceptor. The loop then
 * refreshes the service's foreground components, hands the pending or front component to the lock
 * manager, and sleeps between passes. begin(), pause() and end() steer the loop through the
 * enabled and ended flags and wake it through the shared lock monitor. Each check and its sleep
 * run while holding the foregroundComponents monitor.
 */
package ks.cm.antivirus.applock.service;

import android.content.ComponentName;
import android.os.Build;

import com.alterel.security.util.DeviceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.event.ComponentInfo2;
import ks.cm.antivirus.applock.event.EventListener;
import ks.cm.antivirus.applock.event.EventTypes;
import ks.cm.antivirus.applock.event.InstanceHolder;
import ks.cm.antivirus.applock.util.AppCategoryMatcher;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.scan.filelistener.core.TopAppObserver;
import ks.cm.antivirus.utils.DeviceStateUtil;

class AppLockMonitorThread extends Thread {

    final AppLockService2 service;
    /**
     * Starts false, but the constructor sets it to true, so the loop polls as soon as the thread
     * runs; while it is false the loop waits on lock.
     */
    private AtomicBoolean enabled = new AtomicBoolean(false);
    /**
     * Once set, the next pass that finds enabled false leaves the loop instead of waiting.
     */
    private AtomicBoolean ended = new AtomicBoolean(false);
    
    /**
     * Monitor that the paused loop waits on and that begin() and end() notify.
     */
    private final Object lock = new Object();
    
    private final long pollInterval;
    private long lastTime;
    private boolean wasForeground;
    /**
     * Package of the last non-null top component reported by the listener; it starts empty, so the
     * first non-null event with a package name always counts as a change.
     */
    String topPackage;

    public AppLockMonitorThread(final AppLockService2 service) {
        super();
        this.service = service;
        this.pollInterval = 1000L;
        this.lastTime = 0L;
        this.wasForeground = false;
        this.topPackage = "";
        this.setName("AppLockMonitor:MonitorThread");
        this.enabled.set(true);
    }

    @Override
    public synchronized void start() {
        super.start();
    }
    
    /**
     * The flag is set before notifying because a loop woken while enabled is still false runs one
     * pass and then waits again. Any exception while notifying is stored in prefs as the crash
     * status.
     */
    public void begin() {
        this.enabled.set(true);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            AppLockPrefs.getInstance().setMonitorThreadCrashStatus(e.toString());
            e.printStackTrace();
        }
        AppLogger.log("AppLockMonitor begin, enabled:" +  this.enabled.get());
    }
    
    /**
     * Only clears the flag; the loop finishes its current pass and sleep, then waits at the top of
     * the next iteration.
     */
    public void pause() {
        this.enabled.set(false);
        AppLogger.log("AppLockMonitor pause thread");
    }
    
    /**
     * ended is set before pause() clears enabled, so the loop never waits again once it sees the
     * cleared flag. A waiting loop is woken, runs one more check and sleep, then breaks; a
     * sleeping loop breaks at its next pass.
     */
    public void end() {
        this.ended.set(true);
        this.pause();
        synchronized (lock) {
            lock.notifyAll();
        }
        AppLogger.log("AppLockMonitor end");
    }
    
    @Override
    public void run() {

        // Initialization runs on this thread before the listener is registered or any pass runs.
        service.initialize();
        
        AppLockHelper.refreshLauncherPackages();
        
        // Fast mode holds above KitKat or when the device needs the process-list check. It gives
        // checkInterval 200 and fastCheckInterval 100; otherwise they are 100 and 50.
        final boolean fastMode = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || DeviceUtils.needsProcessListCheck();
        
        final int checkInterval = fastMode ? 200 : 100;
        final int fastCheckInterval = checkInterval / 2;
        // Sleep used when no lock is active: 5000 ms when the device should throttle, else 2000 in
        // fast mode or 1000 otherwise. All intervals are computed once per run.
        final int betweenAppCheckInterval = DeviceStateUtil
                .shouldThrottle(service.context) ? 5000
                : fastMode ? 2000 : 1000;
        // Read once; when set, each handled top-app event records the service live time.
        final boolean debugMode = ActivityStarter
                .isEnabled(6);

        // Tracks the top app and forwards every change
        InstanceHolder.getInstance().register(new EventListener() {
            @Override
            public void onComponentEvent(ComponentInfo2 info) {
                if (info.state == EventTypes.TYPE_FIRST) {
                    // Any exception from these calls is swallowed, so one bad event does not stop
                    // later ones.
                    try {
                        ComponentName primary = info.polymerizeComponent;
                        // lastTopPackage keeps the current value when primary is null or
                        // unchanged, so onAppLeft then gets the current top package. With top "a",
                        // an event for "b" sends "a"; a repeat event for "b" sends "b".
                        String lastTopPackage = topPackage;
                        if(primary != null && !topPackage.equals(primary.getPackageName())) {
                            lastTopPackage = topPackage;
                            topPackage = primary.getPackageName();
                            AppLogger.log("Top app changed from " + lastTopPackage + " to: " + topPackage);
                        }

                        // The observer and the scan helper get primary even when it is null.
                        TopAppObserver.onTopAppChanged(primary);
                        if(service.scanHelper != null) {
                            service.scanHelper.onComponentChanged(primary);
                        }
                        
                        if(service.notificationInterceptor != null) {
                            service.notificationInterceptor.onAppLeft(lastTopPackage);
                        }
                        
                        if(debugMode) {
                            GlobalPref.getInstance().markServiceLiveTime();
                        }
                    } catch(Exception e) {
                    }
                }
            }
        });
        
        AppLogger.log("AppLockMonitor starting loop");

        while (true) {

            // Read before any wait, so the first pass after resuming uses the value from before
            // the pause.
            final boolean lockerActive = service.appLockManager.isLockActive();
            
            if (!enabled.get()) {
                try {
                    if (!ended.get()) {
                        synchronized (lock) {
                            AppLogger.log("AppLockMonitor going to wait on mLockThread");
                            // An interrupt here ends the loop; an interrupt during the sleep below
                            // is only printed, and the loop goes on.
                            lock.wait();
                            AppLogger.log("AppLockMonitor mLockThread notified");
                        }
                    } else {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            
            // Refreshes AppLockService2.foregroundComponents, which is read below under its
            // monitor.
            service.refreshForegroundComponents();
            
            synchronized (AppLockService2.foregroundComponents) {
                
                // A pending component takes precedence over the foreground list. It is checked
                // with no secondary package, and checkIntruder does not run for it.
                if (service.pendingComponent != null) {

                    final ComponentName primary = service.pendingComponent;
                    service.appLockManager.onComponentChanged(primary, null, service.specialModeActive);

                } else if (AppLockService2.foregroundComponents != null
                        && AppLockService2.foregroundComponents.size() > 0) {
    
                    final ComponentName primary = AppLockService2.foregroundComponents.get(0);
                    // The component at index 1 may be null; when it is not, its package is passed
                    // on as the secondary.
                    final ComponentName secondary = AppLockService2.foregroundComponents.get(1);
                    final String actualSecondary = secondary != null ? secondary.getPackageName() : null;
                    
                    service.appLockManager.onComponentChanged(primary, actualSecondary, service.specialModeActive);
                    
                    // The intruder check runs only while a lock is active.
                    if(lockerActive) {
                        service.checkIntruder(primary);
                    }
                }
                
                try {
                    // While a lock is active, the sleep is fastCheckInterval when the pending
                    // package needs a fast check, else checkInterval. Without an active lock it is
                    // betweenAppCheckInterval. E.g. outside fast mode, with such a pending
                    // package, the sleep is 50 ms.
                    if(lockerActive) {
                        if(service.pendingComponent != null && AppCategoryMatcher.needsFastCheck(service.pendingComponent.getPackageName())) {
                            Thread.sleep(fastCheckInterval);
                        } else {
                            Thread.sleep(checkInterval);
                        }
                    } else {
                        Thread.sleep(betweenAppCheckInterval);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Reached only through a break.
        AppLogger.log("AppLockMonitor loop ended");
    }
}
