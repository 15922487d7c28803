/*
 * Runs the long-lived background service that brings up the app's protection components and routes
 * start commands to them. onCreate first compares the installed version code with the stored one
 * and may exit the process. It then starts the watchdog thread, the IPC server socket, the
 * broadcast receivers and the app lock monitor, and on a separate thread starts the schedulers,
 * cloud config, push and native process managers; onDestroy tears these down. onStartCommand sends
 * intents carrying a "command" extra to the app lock monitor, intents the vault controller accepts
 * to the vault, and everything else to a push engine dispatch on an executor, and it returns
 * START_STICKY.
 */
package ks.cm.antivirus.defend;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.security.threading.CmsExecutors;
import com.alterel.security.util.SecurityCheckUtil;
import com.alterel.thread.BackgroundThread;
import com.cmcm.nativeproc.NativeProcManager;
import com.ijinshan.utils.log.FileLog;

import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenController;
import ks.cm.antivirus.applock.service.AppLockService2;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.PendingResourceDownloader;
import ks.cm.antivirus.cloudconfig.CloudConfigManager;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.defend.receiver.SystemEventReceiver;
import ks.cm.antivirus.defend.schedule.ScanScheduler;
import ks.cm.antivirus.defend.schedule.UpdateCheckThread;
import ks.cm.antivirus.push.api.ScanEngine;
import ks.cm.antivirus.push.api.RegistrationCallback;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.gcmbridge.EngineHolder;
import ks.cm.antivirus.main.ANRChecker;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.provider.SettingDataProvider;
import ks.cm.antivirus.notification.intercept.utils.LocalBroadcastUtils;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;
import ks.cm.antivirus.remote.RemoteBinderHolder;
import ks.cm.antivirus.pushmessage.PushMessageManager;
import ks.cm.antivirus.pushmessage.gcm.PushReporter;
import ks.cm.antivirus.scheduletask.ScheduleTaskManager;
import ks.cm.antivirus.ipc.server.IpcServerSocket;
import ks.cm.antivirus.update.manager.UpdateManager;
import ks.cm.antivirus.utils.WatchdogUtils;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.watcher.ScanReceiver;

/**
 * Starts the watchdog, the IPC server, the receivers and the app lock monitor.
 */
public class DefendService extends Service {

    private IpcServerSocket mIpcServer;
    private SystemEventReceiver mSysReceiverManager;
    private SysEventReceiver mSysEventReceiver = new SysEventReceiver();
    /**
     * Handles the two notification-intercept actions registered in
     * registerNotificationInterceptReceiver; an intent with no action, or with any other action,
     * is ignored.
     */
    private BroadcastReceiver mNotificationEventReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(TextUtils.isEmpty(action)) return;
			switch(action){
			case "intent_start_prefetch_setting":
				// The update flag defaults to false, so without it prefetchSettingProvider only
				// fetches if no prefetch has been posted yet.
				boolean isUpdate=intent.getBooleanExtra("intent_start_prefetch_update", false);
				prefetchSettingProvider(isUpdate);
				break;
			case "intent_start_function_service":
				InterceptManager.getInstance().reset(":DefendService");
				break;
			}
			
		}
    	
    };
    
    /**
     * Static, so one receiver object is shared by every instance of the service; regEvent
     * registers it and unregEvent removes it.
     */
    private static final ScanReceiver sScanReceiver = new ScanReceiver();

    /**
     * Exposes the shared receiver typed as Object.
     */
    public static Object getScanRecevier() {
        return sScanReceiver;
    }

    public static final String EXTRA_SERVICE_CALLER = "extra_srv_caller";
    public static final String EXTRA_SERVICE_FROM = "extra_service_start_from";
    public static final String EXTRA_SERVICE_CMS_PROTECTING_TOAST = "extra_service_cms_protecting_toast";
    /**
     * Used when the service was started by a null intent or by one without EXTRA_SERVICE_CALLER.
     */
    public static final int CALLER_UNKNOWN = 99;
    public static final int CALLER_DEFEND_SERVICE_CTRL = 2;
    public static final int CALLER_VAULT_SERVICE_CLIENT = 4;
    public static final int CALLER_CMSECURITY_API_SERVICE = 5;
    public static final int CALLER_APPLOCK_SERVICE_CLIENT = 6;
    public static final int CALLER_APPLOCK_WATCH_DOG_ALARM_IMPL = 7;
    public static final int CALLER_SCAN_MAIN_ACTIVITY = 13;

    private static final String TAG = "DefendService";
    private AppLockService2 mAppLockMonitor;

    /**
     * Starts the watchdog on its own thread so onCreate does not wait for it.
     */
    private void launchWatchdog() {
        new Thread("DefendServiceImpl:Start") {

            @Override
            public void run() {
               WatchdogUtils.startWatchdog(false);
            }
        }.start();
    }
    
	/**
	 * Compares three versions: the stored one, the build number compiled into the app, and the
	 * installed package's versionCode, which stays 0 if the lookup fails.
	 */
	private void verifyVersionNumber() {
		long orgVer = GlobalPref.getInstance().getCommonSelfCrashVersion();
		long newVer = Long.valueOf(MobileDubaApplication.NEW_BUILD_NUM);
		PackageManager pm = MobileDubaApplication.getInstance().getPackageManager();
		long resVer = 0;
		if (null != pm) {
			try {
				resVer = 
					pm.getPackageInfo(MobileDubaApplication.getInstance().getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			} catch (Throwable e) {
			}
		}
		// The process exits only when the installed version is known, is newer than the stored one
		// and differs from the build number. Example: stored 100, build 200 and installed 300
		// stores 300 and exits; on the next start 300 is not less than 300, so startup continues.
		if (resVer != 0) {
			if (orgVer < resVer) {
				if (resVer != newVer) {
					// Storing the installed version before exiting is what stops the same mismatch
					// from ending the process on every start.
					GlobalPref.getInstance().setCommonSelfCrashVersion(resVer);
					SystemClock.sleep(500);
					Log.e(TAG, "CRITICAL ERROR **** VERSION REPLACE FAILED ****");
					Log.e(TAG, "CRITICAL ERROR " + orgVer + " " + newVer + " " + resVer);
					System.exit(-1);
				} 
			}
		}
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start command records the caller; later starts leave sServiceCaller and
        // the flag unchanged.
        if (!sServiceStarted.get()) {
            sServiceStarted.set(true);
            sServiceCaller = null != intent ? intent.getIntExtra(EXTRA_SERVICE_CALLER, CALLER_UNKNOWN) : CALLER_UNKNOWN;
            AppLogger.log("DefendService is started by " + sServiceCaller);
        }

        SecurityCheckUtil.checkIntent(intent);
        VaultController vaultController = VaultManager.getInstance();
        // Routing order matters: a "command" extra wins over the vault check, and a command intent
        // is dropped if the monitor has not been created.
        if (intent != null && intent.hasExtra("command")) {
            if (mAppLockMonitor != null) {
                mAppLockMonitor.onStartCommand(intent, flags, startId);
            }
        } else if (intent != null && vaultController != null
                && vaultController.accepts(intent)) {
            vaultController.onStartCommand(intent, flags, startId);
        } else {
            onStartCommandDefault(intent);
        }
        // START_STICKY asks the system to restart the service after it is killed. Such restarts
        // can pass a null intent, which falls through to onStartCommandDefault.
        return START_STICKY;
    }
    
    /**
     * Set on the first onStartCommand and never reset in this class, so isServiceStarted stays
     * true for the rest of the process, even after onDestroy.
     */
    private static AtomicBoolean sServiceStarted = new AtomicBoolean(false);
    private static int sServiceCaller = 0;

    public static boolean isServiceStarted() {
        return sServiceStarted.get();
    }

    @Override
    public void onCreate() {
	// Runs first so that a version mismatch ends the process before any receiver, socket or thread
	// is started.
	verifyVersionNumber();
        launchWatchdog();
        initIpcServer();
        regEvent();
        initAppLockMonitor();
        asyncInit();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        uninitIpcServer();
        unregEvent();
        clearAppLockRes();
        uninitAppLockMonitor();
        DefendManager.release();
        DefendManager.getInstance().stop();
        AppLogger.log("DefendService onDestroy at " + System.currentTimeMillis());
        FileLog.getInstance().log("DefendService onDestroy");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only a bind intent with IsRemoteDataBind set to true gets the remote binder; other binds
        // receive null, so no connection is delivered to them.
        return intent.getBooleanExtra("IsRemoteDataBind", false) ? RemoteBinderHolder.getInstance().getBinder() : null;
    }

    @Override
    public void onLowMemory() {
        FileLog.getInstance().log("DefendService onLowMemory\n");
        AppLogger.log("DefendService onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onRebind(Intent intent) {
        FileLog.getInstance().log("DefendService onRebind\n");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FileLog.getInstance().log("DefendService onUnbind\n");
        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Starts KeepForegroundActivity, which finishes in its own onCreate.
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        Intent i = new Intent(this, KeepForegroundActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityStarter.startActivitySafely(MobileDubaApplication.getInstance(), i);
    }

    private void initIpcServer() {
        // The socket object is created once and reused; init runs only where isSupported reports
        // true.
        if (mIpcServer == null)
            mIpcServer = new IpcServerSocket("_IJINSHAN_IPC_SERVER_SOCKET_INTL_SECURITY_NOTI_MANAGER");
        if (mIpcServer.isSupported()) {
            mIpcServer.init();
            FileLog.getInstance().log("DefendService onCreate IPCServerSocket.getInstance().Init succeed\n");
        }
    }

    private void uninitIpcServer() {
        if (mIpcServer != null) {
            mIpcServer.close();
            // Nulling the field lets a later initIpcServer create a fresh socket.
            mIpcServer = null;
        }
    }

    private void initAppLockMonitor() {
        AppLogger.log("DefendService wake up at " + System.currentTimeMillis());
        mAppLockMonitor = new AppLockService2(this);
        // Starts the monitor with a null intent, the same path onStartCommand takes for an intent
        // without a command.
        mAppLockMonitor.onStartCommand(null, 0, 0);
    }

    private void uninitAppLockMonitor() {
        if (mAppLockMonitor != null) {
            Intent intent = new Intent();
            // Sends command 35 through the monitor's normal command entry point during teardown.
            intent.putExtra("command", 35);
            mAppLockMonitor.onStartCommand(intent, 0, 0);
        }
        if (AppLockPrefs.getInstance().isActivated()) {
        }
    }

    private void clearAppLockRes() {
        // Both lock screen controllers are stopped only while app lock is activated.
        if (AppLockPrefs.getInstance().isActivated()) {
            AppLockScreenController.getInstance(MobileDubaApplication.getInstance()).onStop();
            AppLockScreenController.getAltInstance(MobileDubaApplication.getInstance()).onStop();
        }
    }

    private void asyncInit() {
        // Everything here runs in this order on one new thread, after onCreate has returned.
        new Thread("DefendService:asyncInit") {
            @Override
            public void run() {
                ScanScheduler.getInstance().schedule(0,true);
                ScanScheduler.getInstance().start();
                UpdateCheckThread.getInstance(getApplicationContext());
                initCloudConfig();
                PushMessageManager.getInstance().start();
                ScheduleTaskManager.getInstance().start();
                ANRChecker.getInstance().start(new ANRChecker.ANRListener() {
                    @Override
                    public void onAnrDumped(String report) {
                        FileLog.getInstance().log(report);
                    }
                });
                NativeProcManager.getInstance().start();
                // Posts the pending resource download to the background handler to run 10000 ms
                // (10 seconds) later, so the init thread does not wait for it.
                BackgroundThread.getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PendingResourceDownloader.downloadPending();
					}
				}, 10000);
            }
        }.start();
    }

    final void initCloudConfig() {
        // The listener is added before load is called, so it is already in place when the
        // configuration loads. When it runs, it records the update time, reinitializes PathUtils
        // and starts the update manager.
        CloudConfigManager.getInstance().addListener(new Runnable() {
            public void run() {
                GlobalPref.getInstance().setCloudUpdateTime(System.currentTimeMillis());
                PathUtils.init(getApplicationContext());
                UpdateManager.getInstance().start();
            }
        });
        CloudConfigManager.getInstance().load();
    }

    private void registerNotificationInterceptReceiver(){
    	// Registration failures are swallowed, so service creation continues without the
    	// notification-intercept receiver.
    	try{
	    	IntentFilter filter=new IntentFilter();
	    	filter.addAction("intent_start_prefetch_setting");
	    	filter.addAction("intent_start_function_service");
	    	registerReceiver(mNotificationEventReceiver, filter);
    	}catch(Exception e){
    		
    	}
    }
    private void unregisterNotificationInterceptReceiver(){
    	// Errors such as unregistering a receiver that was never registered are swallowed here.
    	try{
    		unregisterReceiver(mNotificationEventReceiver);
    	}catch(Exception e){
    		
    	}
    }
    
    private void regEvent() {

        // unregEvent unregisters this same object and calls quitThread on it, so unregEvent must
        // only run after this has.
        mSysReceiverManager = new SystemEventReceiver(true,
                mSysEventReceiver, "DefendService:SysEventReceiver");
        mSysReceiverManager.register();
        registerNotificationInterceptReceiver();
        initFilter();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        registerReceiver(sScanReceiver, filter);
    }

    private void unregEvent() {
        // Relies on regEvent having run in onCreate, because mSysReceiverManager is not
        // null-checked here.
        mSysReceiverManager.unregister();
        mSysReceiverManager.quitThread();
        unregisterNotificationInterceptReceiver();
        unregisterReceiver(sScanReceiver);
    }

    /**
     * Shared by all callers, and set as soon as a prefetch is posted rather than when it finishes.
     */
    private static boolean isPrefetched = false;
	static synchronized void prefetchSettingProvider(final boolean isUpdate){
		// Example: the first call with isUpdate false posts a fetch, a second such call does
		// nothing, and a call with isUpdate true posts another fetch. The method is static
		// synchronized, so two callers cannot both see the flag unset.
		if(!isPrefetched || isUpdate){
			BackgroundThread.post(new Runnable(){
				@Override
				public void run() {
					SettingDataProvider.getInstance().getSettingGroupList(MobileDubaApplication.getInstance());
				}
				
			});
			isPrefetched = true;
		}
	}
	
    private void initFilter(){
    	// Registers a new receiver with the local broadcast mechanism each time it runs.
    	NotificationInterceptPermanentReceiver mPermanentReceiver=new NotificationInterceptPermanentReceiver();
    	IntentFilter mFilter = new IntentFilter();  
        mFilter.addAction("cmsecurity.notimanager.local_broadcast_notification_intercept_newly");
        LocalBroadcastUtils.registerReceiver(mPermanentReceiver, mFilter);
    }
    
    private void onStartCommandDefault(Intent intent) {
        // The engine dispatch runs on the shared executor rather than the main thread, and any
        // Throwable is caught so a failure never reaches the executor thread.
        CmsExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ScanEngine scanEngine = EngineHolder.getInstance();
                    if (null != scanEngine) {
                        scanEngine.dispatch(DefendService.this, new RegistrationCallback() {
                            @Override
                            public void onRegistered(String id) {
                                PushReporter.reportRegId(id);
                            }

                            @Override
                            public void onRegisterStarted() {
                                // Records when registration began; a successful registration
                                // reports the id, and a failed one is ignored.
                                GlobalPref.getInstance().setGetGcmRegisterTime(System.currentTimeMillis());
                            }

                            @Override
                            public void onRegisterFailed(Exception ex) {
                            }
                        });
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

}
