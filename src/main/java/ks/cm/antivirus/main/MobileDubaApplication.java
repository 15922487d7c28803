/*
 * Sets up per-process state for the Android application before other startup work runs. The
 * constructor publishes the singleton and, on API 23 and later, hands string resource ids to
 * PermissionManager. attachBaseContext exits the process on a version mismatch, then reads the
 * process name, classifies it through RuntimeCheck and initializes the crash handler. onCreate
 * passes that name to a MobileDubaApplicationProxy, which runs the process-specific startup, and
 * later locale changes are recorded here and forwarded to the same proxy.
 */
package ks.cm.antivirus.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alterel.security.util.PackageInfoUtil;
import com.cmsecurity.notimanager.R;
import android.support.multidex.MultiDexApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import ks.cm.antivirus.common.utils.PermissionManager;

public class MobileDubaApplication extends MultiDexApplication {
    public static final boolean IS_BETA = false;
    /**
     * Compared with the installed package's version code at attach time, and Long.valueOf parses
     * it back, so it must stay a plain decimal number.
     */
    public static final String NEW_BUILD_NUM = String.valueOf(10003019);
    public static final String TAG = "MobileDubaApplication";
    private Handler uiHandler;
    private MobileDubaApplicationProxy appProxy;
    private String mProcName;
    private final int mIntroPageFlag = 2;
    private long mlStartTimeMS = 0L;
    private Locale mPhoneLocale = null;
    /**
     * Set in the constructor, so getInstance already returns it during attachBaseContext, where
     * RuntimeCheck's static initializer reads it.
     */
    private static MobileDubaApplication theApp;
    /**
     * Static, so setStartFrom on any instance changes what every getStartFrom call in the process
     * returns; the value is -1 until set.
     */
    private static int startFrom = -1;

    public Locale GetPhoneLocale() {
    	// Until onConfigurationChanged records a non-null locale, the locale of the current
    	// resource configuration is read on every call.
    	if (mPhoneLocale == null) {
    		return getResources().getConfiguration().locale;
    	}
    	return mPhoneLocale;
    }

    public static MobileDubaApplication getInstance() {
        return theApp;
    }

    public MobileDubaApplication() {
        theApp = this;
        mlStartTimeMS = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The six-slot texts array is indexed by PermissionManager's constants, so the order
            // of the assignments below does not matter; this runs only from API 23, where runtime
            // permissions exist.
            int[] guides = new int[] {R.string.yr, R.string.ys, R.string.yt, R.string.yu};
            int[] texts = new int[6];
            texts[PermissionManager.INDEX_FIRST] = R.string.yl;
            texts[PermissionManager.INDEX_SECOND] = R.string.ym;
            texts[PermissionManager.INDEX_FOURTH] = R.string.yo;
            texts[PermissionManager.INDEX_THIRD] = R.string.yn;
            texts[PermissionManager.INDEX_FIFTH] = R.string.yp;
            texts[PermissionManager.INDEX_SIXTH] = R.string.yq;
            PermissionManager.init(R.string.yv, guides, texts);
        }
    }

    private void checkIsMainDexInstallSuccess(Context context) {
        long lSysVerCode = PackageInfoUtil.getVersionCode(context);
        long lCurVerCode = Long.valueOf(NEW_BUILD_NUM);

        // Runs before super.attachBaseContext, so a mismatch ends the process with status -1
        // before the base context is attached or any startup work happens.
        if (lCurVerCode != lSysVerCode) {
            Log.e(TAG, "CRITICAL ERROR!!! lSysVerCode " + lSysVerCode + " != lCurVerCode " + lCurVerCode);
            System.exit(-1);
        }
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        checkIsMainDexInstallSuccess(base);
        super.attachBaseContext(base);
        uiHandler = new Handler(base.getMainLooper());
        // readProcessName calls getPackageName and getApplicationInfo, so it needs the base
        // context attached on the line above.
        mProcName = readProcessName();
        // Must come before any RuntimeCheck query, including those made in onCreate and in
        // getCurProcessName.
        RuntimeCheck.detectProcess(mProcName);
        final MyCrashHandler crashHandler = MyCrashHandler.getInstance();
        crashHandler.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The proxy is built once per application object and reuses the process name read in
        // attachBaseContext.
        if (appProxy == null) {
            appProxy = new MobileDubaApplicationProxy(this, mProcName, mIntroPageFlag);
        }

        appProxy.onAppCreate();
    }

    public long getProcessStartTimeMS() {
        return mlStartTimeMS;
    }

    public static void startDefendService() {
        MobileDubaApplicationProxy.startDefendTask();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A null configuration or locale leaves both the stored locale and the proxy untouched.
        if (newConfig != null && newConfig.locale != null) {
            mPhoneLocale = newConfig.locale;
            appProxy.onLocaleChanged(newConfig.locale);
        }
    }

    public File getExternalFilesRootDir() {
        File dir = null;
        // Returns null when no directory is available or when any of the three caught exceptions
        // is thrown.
        try {
            dir = super.getExternalFilesDir(null);
        } catch (final NullPointerException e) {  /* eat it */ }
          catch (final SecurityException e) { /* eat it */ }
          catch (final ArrayIndexOutOfBoundsException e) { /* eat it */ }
        return dir;
    }

    public String getCurProcessName() {
        // The checks run in this order and the first true flag wins; any other process, such as
        // one detected as AppLock, gets the bare package name.
        if (RuntimeCheck.isDefendServiceProcess()) {
            return PackageInfoUtil.getPackageName(this) + ":DefendService";
        } else  if (RuntimeCheck.isMainProcess()) {
            return PackageInfoUtil.getPackageName(this);
        } else if (RuntimeCheck.isCrashReportProcess()) {
            return PackageInfoUtil.getPackageName(this) + ":CrashReport";
        } else if (RuntimeCheck.isScanServiceProcess()) {
            return PackageInfoUtil.getPackageName(this) + ":ScanService";
        }
        return PackageInfoUtil.getPackageName(this);
    }

    /**
     * Reads the first line of /proc/self/cmdline. trim() strips trailing NUL padding. If the file
     * is missing, empty, unreadable or names no process of this package, it falls back to
     * ApplicationInfo.processName.
     */
    public String readProcessName() {
        try {
            File f = new File("/proc/self/cmdline");
            if (f.exists() && !f.isDirectory()) {
                BufferedReader bf = null;
                try {
                    bf = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
                    String name = bf.readLine();
                    // The prefix check runs on the whole first line before trimming; when it
                    // fails, the reader is closed and the method falls through to the
                    // ApplicationInfo fallback.
                    if (!TextUtils.isEmpty(name) && name.startsWith(getPackageName())) {
                        name = name.trim();
                        return name;
                    }
                } catch (Exception e) {
                     e.printStackTrace();
                } finally {
                     if (bf != null) {
                         try {
                             bf.close();
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                     }
                }
                return getApplicationInfo().processName;
            }
        } catch (Throwable e) {
            throw e;
        }
        return getApplicationInfo().processName;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public void setStartFrom(int startFrom) {
        MobileDubaApplication.startFrom = startFrom;
    }
}
