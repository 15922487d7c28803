/*
 * Runs the process-specific startup that the application hands over from onCreate. onAppCreate
 * preloads some classes, stops early in the manage-space process and otherwise does the shared
 * setup, then branches on RuntimeCheck. The main process applies the saved language, configures
 * cloud settings, starts the defend poll and sets up the image loader. The defend-service process
 * installs the version-change handler, saves the version code, configures cloud settings, may
 * update cloud assets and sets up the image loader and splash. The scan-service process starts a
 * worker thread, and the nested classes bridge debug flags and version changes to GlobalPref.
 */
package ks.cm.antivirus.main;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alterel.AppDebug;
import com.alterel.security.threading.CmsExecutors;
import com.alterel.security.util.DimenUtils;
import com.ijinshan.cloudconfig.core.CloudConfigManager;
import com.ijinshan.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.DeepCloudConfigUpdater;

import java.util.Locale;

import ks.cm.antivirus.common.ChannelUtils;
import ks.cm.antivirus.common.cloud.CloudAssetUpdater;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.imageloader.AppImageDownloader;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.splash.SplashManager;
import ks.cm.antivirus.ui.UiInitializer;
import ks.cm.antivirus.vault.VaultManager;

import org.apache.http.impl.client.DefaultHttpClient;
import android.os.RemoteException;
import android.os.SystemClock;
import com.alterel.security.util.PackageInfoUtil;
import ks.cm.antivirus.defend.IDefendService;
import com.alterel.callback.ProcessListener;
import ks.cm.antivirus.utils.VersionUtils;
import ks.cm.antivirus.neweng.ApkResultManager;

public class MobileDubaApplicationProxy {

    private static final String TAG = MobileDubaApplicationProxy.class.getSimpleName();
    final int startMode;

    private final Context context;
    private final String procName;

    public MobileDubaApplicationProxy(final Context context, final String procName,
            final int startMode) {
        this.context = context;
        this.procName = procName;
        this.startMode = startMode;
    }

    public static void startDefendTask() {
        // DefendManager is initialized before the poll is queued, because the poll asks it for the
        // defend service.
        DefendManager.getInstance().init(MobileDubaApplication.getInstance().getApplicationContext());

        Runnable runnable = new DefendModePollTask();
        // The poll sleeps between attempts, so it is handed to the executor instead of running on
        // the caller's thread.
        CmsExecutors.getExecutor().execute(runnable);
    }

    private void preloadLibraries() {
        try {
            final String classname = "android.os.AsyncTask";
            // Loads AsyncTask and runs its static initialization on the calling thread; any
            // failure, including a missing class, is ignored.
            Class.forName(classname);
        } catch (Throwable e) {
        }
        new DefaultHttpClient();
    }

    private void initCloudFlags() {
        AppDebug.setDebugEnabled(false);
    }

    private void registerPrefListener() {
        AppDebug.setProcessListener(new PrefProcessListener(this));
    }

    private void initMainProcess() {
        ActivityStarter.applySavedLanguage();

        initCloudConfig();
        startDefendTask();

        final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.imageDownloader(new AppImageDownloader(context));
        // LIFO makes the image loader serve the most recently queued request first.
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());
        onVersionCheck(true, false);
    }

    private void initUiProcess() {
        GlobalPref.getInstance().setVersionListener(new VersionChangeHandler(this));

        GlobalPref.getInstance().saveVersionCodeAsync(context);
        onVersionCheck(false, true);

        initCloudConfig();
        // Cloud assets are updated here only when GlobalPref's first-update check returns true.
        if (GlobalPref.getInstance().checkFirstUpdateCloudAsset()) {
            CloudAssetUpdater.getInstance().update();
        }

        final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.imageDownloader(new AppImageDownloader(context));
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(config.build());

        // 初始化闪屏
        SplashManager.init();
    }

    private void startWorkerThread() {
        final Thread thread_ap = new Thread(new ScanWorkerTask(this));

        thread_ap.setName("MobileDubaApplication:onCreate");
        thread_ap.start();
    }

    public void onAppCreate() {
        preloadLibraries();

        // The manage-space process gets only the class preloading; none of the cloud, dimension,
        // UI or process-specific setup runs there.
        if (RuntimeCheck.isManageSpaceProcess()) {
            return;
        }

        initCloudFlags();
        registerPrefListener();
        CloudConfigManager.init(context);
        DimenUtils.init(context);
        initUiComponents();

        // At most one branch runs, and a process with none of these three flags gets only the
        // common setup above.
        if (RuntimeCheck.isMainProcess()) {
            initMainProcess();
        } else if (RuntimeCheck.isDefendServiceProcess()) {
            initUiProcess();
        } else if (RuntimeCheck.isScanServiceProcess()) {
            startWorkerThread();
        }
    }

    public void onLocaleChanged(final Locale newLocale) {
        // When the app follows the system language, the new locale's language and country are
        // applied; otherwise the saved choice is reapplied over the system change.
        if (GlobalPref.getInstance().isFollowSystemLanguage()) {
            ActivityStarter.applyLanguage(
                    new LanguageInfo(
                            MobileDubaApplication.getInstance().getApplicationContext(),
                            newLocale.getLanguage(), newLocale.getCountry()),
                    MobileDubaApplication.getInstance().getApplicationContext());
        } else {
            ActivityStarter.applySavedLanguage();
        }
    }

    private void initUiComponents() {
        try {
            final UiInitializer uiHelper = new UiInitializer();
            uiHelper.init();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    final void initCloudConfig() {
        // Main and scan-service processes get networkConnection true and isDefendServiceProcess
        // false, and only the defend-service process gets the reverse.
        final boolean isDefendServiceProcess = RuntimeCheck.isDefendServiceProcess();
        configureCloud(!isDefendServiceProcess, isDefendServiceProcess);
    }

    // Cloud Config
    private void configureCloud(final boolean networkConnection,
            final boolean isDefendServiceProcess) {
        CloudConfigManager.configure(ChannelUtils.getChannel(), "cmsecurity", false, true);
        DeepCloudConfig.getInstance().init(networkConnection, isDefendServiceProcess);
        // Only the defend-service process forces a DeepCloudConfig refresh and, further down,
        // starts AppConfig; when called through initCloudConfig, both checks give the same answer.
        if (isDefendServiceProcess) {
            DeepCloudConfig.getInstance().refresh();
        }

        DeepCloudConfigUpdater.getInstance().update();
        CloudConfigManager.update();

        if (RuntimeCheck.isDefendServiceProcess()) {
            AppConfig.init();
            AppConfig.start();
        }
    }

    private void onVersionCheck(final boolean firstInit, final boolean defendProcess) {
    }

    final void flushVault() {
        final VaultController vaultController =
                VaultManager.getController();
        if (vaultController != null) {
            vaultController.flush();
        }
    }

    static final class DefendModePollTask implements Runnable {
        @Override
        public void run() {
            // Poll the defend service a few times until it reports a known mode
            for (int i = 0; i < 5; ++i) {
                try {
                    String pkg = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance()
                            .getApplicationContext());
                    IDefendService service = DefendManager.getInstance().getDefendService();
                    // A missing service counts as mode 0, and like any mode other than 1 or 2 it
                    // leads to another attempt; at most five attempts run, with a 500 ms sleep
                    // after each one that does not end the loop, about 2.5 s in total.
                    int mode = service != null ? service.getDefendMode(pkg) : 0;
                    if (1 == mode) {
                        // Mode 1 starts defending for this package and ends the poll; mode 2 ends
                        // it without any call.
                        service.startDefend(pkg);
                        break;
                    } else if (2 == mode) {
                        break;
                    }
                } catch (RemoteException e) {
                    // A remote failure is printed, and the attempt still counts toward the five.
                    e.printStackTrace();
                }
                SystemClock.sleep(500);
            }
        }
    }

    static class PrefProcessListener implements ProcessListener {
        final MobileDubaApplicationProxy proxy;

        PrefProcessListener(final MobileDubaApplicationProxy owner) {
            super();
            proxy = owner;
        }

        @Override
        public void onEvent(final String key, final int flag) {
            // Debug process flags are stored as ints in GlobalPref under the caller's key, and
            // query reads them back with the caller's default.
            GlobalPref.getInstance().putInt(key, flag);
        }

        @Override
        public int query(final String key, final int defalut) {
            return GlobalPref.getInstance().getInt(key, defalut);
        }
    }

    static class VersionChangeHandler implements GlobalPref.OnVersionChangedListener {
        final MobileDubaApplicationProxy proxy;

        VersionChangeHandler(final MobileDubaApplicationProxy owner) {
            super();
            proxy = owner;
        }

        @Override
        public void onVersionChanged(final int curVersion) {
            // Unlike onVersionChangedFrom, this path imports prefs and sets the intro flag without
            // comparing any versions.
            GlobalPref.getInstance().importPrefs();
            GlobalPref.getInstance().migrateVersion(VersionUtils.formatVersion(curVersion));

            GlobalPref.getInstance().setIntroPageFlag(proxy.startMode);
            proxy.flushVault();
        }

        @Override
        public void onVersionChangedFrom(final int oldVersion, final int curVersion) {
            GlobalPref.getInstance().migrateVersion(VersionUtils.formatVersion(curVersion));
            // OLD and NEW drop the last four digits and MAJOR drops the last seven. For example,
            // going from 9990000 to 10003019 gives OLD 999 and NEW 1000; with start mode 2 above a
            // stored flag of 1, the intro page is set to show again. MAJOR is 0, which is below 3,
            // so the anti-scan time is reset too.
            final int OLD = oldVersion / 10000;
            final int NEW = curVersion / 10000;
            final int MAJOR = oldVersion / 10000000;
            // The intro reset needs both growth in those upper digits and a start mode above the
            // stored flag, so an equal or higher stored flag keeps its state.
            if (NEW > OLD && proxy.startMode > GlobalPref.getInstance().getIntroPageFlag()) {
                GlobalPref.getInstance().setIntroPageFlag(proxy.startMode);
                GlobalPref.getInstance().setIntroPageShowed(false);
            }
            if (MAJOR < 3) {
                GlobalPref.getInstance().resetAntiScanTime();
            }
            GlobalPref.getInstance().setAboutWechatNew(false);
            proxy.flushVault();
        }
    }

    static class ScanWorkerTask implements Runnable {
        final MobileDubaApplicationProxy proxy;

        ScanWorkerTask(final MobileDubaApplicationProxy owner) {
            super();
            proxy = owner;
        }

        @Override
        public void run() {
            // Runs on the thread named by startWorkerThread, so scan-service cloud setup happens
            // off the thread that called onAppCreate and after ApkResultManager is initialized.
            ApkResultManager.init();
            proxy.initCloudConfig();
        }
    }
}
