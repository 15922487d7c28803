/*
 * Runs the app-lock camera work in the process that the static checks look for, the package name
 * plus ":AppLock". Callers use the static helpers, which build an intent carrying an action and
 * three boolean extras and pass it to startService. onStartCommand then hands a take-picture
 * request to the LockScreenManager that onCreate built, or stops the service and exits the
 * process. The static liveness checks scan the running process list instead of asking the service.
 */
package ks.cm.antivirus.applock.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.Process;

import java.util.List;

import ks.cm.antivirus.applock.report.AppLockPhotoReport;
import ks.cm.antivirus.applock.ui.LockScreenManager;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * APP锁监控进程服务类
 */
public class AppLockService extends Service {

    private static final String TAG = "AppLockService";

    
    /**
     * Built in onCreate through init, so it is set before any onStartCommand reaches
     * processStartCommand.
     */
    private LockScreenManager mAppLockCameraController;
    /**
     * Evaluated once when the class loads, so the application instance must already exist then.
     * For example, package "p" gives "p:AppLock".
     */
    private static final String PROCESS_NAME = MobileDubaApplication.getInstance().getPackageName() + ":AppLock";
	
	/** extra keys for services */
	public static final String EXTRA_LAUNCH_FOR_APPLOCK = "extra_launch_for_applock";
	/**
	 * Read with a default of true when absent, as is EXTRA_LAUNCH_FOR_APPLOCK.
	 */
	public static final String EXTRA_PORTRAIT_MODE = "extra_portrait_mode";
	
	/**
	 * Read with a default of false when absent.
	 */
	public static final String EXTRA_LAUNCH_FOR_EXPERIENCE = "extra_launch_for_experience";

	@SuppressWarnings("unused")
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is reached only through
        // startService.
        return null; 
    } 

    @Override
    public void onCreate() { 
        super.onCreate();
        init();
    }

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
  
    @Override
    public void onLowMemory() {
        
    }

    @Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any exception while handling one, ends in START_NOT_STICKY, so the
        // system does not recreate the service after killing it.
        if (intent != null) {
            try {
                return processStartCommand(intent, flags, startId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Service.START_NOT_STICKY;
    }

    private void init() {
        mAppLockCameraController = new LockScreenManager(getBaseContext());
    }

    private int processStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (action != null) {
            AppLogger.log("AppLockService action = " + action);
            // Actions are compared ignoring case, and any action other than the two known ones is
            // ignored.
            if (ServiceActions.takePictureAction.equalsIgnoreCase(action)) {
                // AppLockService.startTakePicture
            	boolean bLaunchForApplock = intent.getBooleanExtra(EXTRA_LAUNCH_FOR_APPLOCK, true);
            	boolean bPortraitMode = intent.getBooleanExtra(EXTRA_PORTRAIT_MODE, true);
				boolean bLaunchForExperience = intent.getBooleanExtra(EXTRA_LAUNCH_FOR_EXPERIENCE, false);
				mAppLockCameraController.start(bLaunchForApplock, bPortraitMode, bLaunchForExperience);
            } else if (ServiceActions.endServiceAction.equalsIgnoreCase(action)) {
                // endService
              stopSelf();
              // Exiting ends the whole process right after stopSelf, taking down anything else
              // running in it.
              System.exit(0); 
            }
        }
		return Service.START_NOT_STICKY;
    }

	/**
	 * Returns true as soon as any running process has the service's process name, ignoring case. A
	 * null process list gives false.
	 */
	public static boolean isAppLockServiceAlive(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (RunningAppProcessInfo proc : procs) {
                if (PROCESS_NAME.equalsIgnoreCase(proc.processName)) {
                    return true;
                }
            }
        }

        return false;
    }
	
	public static boolean isAppLockServiceProcess(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Stays empty when no running process has this pid, and the name comparison below then
            // returns false.
            String mypackage = "";

            List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
            for (RunningAppProcessInfo procInfo : procs) {
                if (procInfo.pid == pid) {
                    mypackage = procInfo.processName;
                    break;
                }
            }
        
            if (PROCESS_NAME.equalsIgnoreCase(mypackage)) {
                AppLogger.log("AppLockService isAppLockServiceProcess = true");
                return true;
            }
        } catch (Throwable thr) {
        }
        return false;
    }
	
	public static boolean isTakingPicutue(Context context) {
	    // Only tells whether the service process exists, not whether a capture is actually in
	    // progress.
	    return isAppLockServiceAlive(context);
    }
	
	/**
	 * 手机防盗拍照
	 * @param context
	 */
	public static void startTakePictureFindPhone(Context context){
		// Reports a photo event built from the stored intruder mode and picture package name, then
		// requests a portrait capture launched for app lock.
		AppLockReporter.reportEvent(new AppLockPhotoReport(
				AppLockPrefs.getInstance().getIntruderMode() + 2,
				  AppLockPrefs.getInstance().getPicPackageName()), 2);
		startTakePicture(context, true, true);
		AppLogger.log("AppLockService startTakePictureFindPhone");
	}
	
	
	/**
	 * APPLock 防盗拍照
	 * @param context
	 */
	public static void startTakePictureForAppLockIntruder(Context context, boolean needOrientation,int type){
		// The caller's type goes into the report unchanged, and needOrientation becomes the
		// portrait-mode extra.
		AppLockReporter.reportEvent(new AppLockPhotoReport(type,
				AppLockPrefs.getInstance().getPicPackageName()), 2);
		startTakePicture(context, true, needOrientation);
	}
	
	public static void startTakePicture(Context context, boolean bLaunchForAppLock, boolean bPortraitMode) {
		startTakePicture(context, bLaunchForAppLock, bPortraitMode, false);
	}
	
	public static void startTakePicture(Context context, boolean bLaunchForAppLock, boolean bPortraitMode, boolean bExperienceMode) {
		
		AppLogger.log("AppLockService startTakePicture");
        try{
              // The extras set here are the ones processStartCommand reads. Any exception from
              // startService is printed and dropped.
              Intent intent = new Intent(context, AppLockService.class);
              intent.setAction(ServiceActions.takePictureAction);
              intent.putExtra(EXTRA_LAUNCH_FOR_APPLOCK, bLaunchForAppLock);
              intent.putExtra(EXTRA_PORTRAIT_MODE, bPortraitMode);
              intent.putExtra(EXTRA_LAUNCH_FOR_EXPERIENCE, bExperienceMode);
              context.startService(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    public static void endService(Context context) {
    	try{
	        Intent intent = new Intent(context, AppLockService.class);
	        // On arrival this action makes the service stop itself and exit its process.
	        intent.setAction(ServiceActions.endServiceAction);
	        context.startService(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
    
}
