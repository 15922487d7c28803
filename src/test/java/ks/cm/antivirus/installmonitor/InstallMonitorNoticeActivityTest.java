/*
 * Exercises the install monitor's notice activities against a ScanEngineService bound through the
 * shadow application. Helpers write a small file as a package's apk, register the package, build
 * an ApkResultImpl carrying a virus name, and route bindService for ScanEngineService to a locally
 * created binder. The tests check that trusting the app makes the engine report it whitelisted and
 * not risky, and that both notice activities survive recreation. They also check that, with
 * DefendService created and package-added broadcasts sent, only the package listed in the
 * signature file brings up a notice.
 */
package ks.cm.antivirus.installmonitor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;
import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.neweng.ApkResultImpl;
import ks.cm.antivirus.neweng.DataImpl;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineService;
import ks.cm.antivirus.neweng.service.ScanEngineStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallMonitorNoticeActivityTest {

    @Test
    public void trustedAppIsNoLongerRisky() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // bindEngine runs before the activity is built, so the activity's bind request is answered
        // by this binder.
        PackageInfo pi = install(app, "com.example.flagged", "flagged apk");
        IBinder binder = bindEngine(app);
        ApkResultImpl result = flagged(pi);
        Intent intent = new Intent(app, InstallMonitorNoticeActivity.class)
                .putExtra(InstallMonitorNoticeActivity.TAG_TYPE, 1)
                .putExtra(InstallMonitorNoticeActivity.TAG_DATA, (IApkResult) result);
        ActivityController<InstallMonitorNoticeActivity> c = Robolectric.buildActivity(InstallMonitorNoticeActivity.class, intent).setup();
        // Idling lets the bind and anything the activity posted during setup run before the
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());

        // trustApp must report success, and then the engine is asked directly through the same
        // binder for the package's updated result.
        assertTrue(c.get().trustApp());
        IScanEngine engine = ScanEngineStub.asInterface(binder);
        IApkResult next = engine.getApkResult(pi.packageName);
        assertTrue(next.isWhiteListed());
        assertFalse(next.isRisky());
    }

    @Test
    public void recreatedNoticeStaysWhileTheEngineBinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkResultImpl result = flagged(install(app, "com.example.flagged", "flagged apk"));
        bindEngine(app);

        ActivityController<InstallMonitorNoticeActivity> c = Robolectric.buildActivity(InstallMonitorNoticeActivity.class,
                new Intent(app, InstallMonitorNoticeActivity.class)
                        .putExtra(InstallMonitorNoticeActivity.TAG_TYPE, 1)
                        .putExtra(InstallMonitorNoticeActivity.TAG_DATA, (IApkResult) result)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds it again from its saved state, and the rebuilt
        // activity must not close.
        c.recreate();
        assertFalse(c.get().isFinishing());

        // The SK notice is checked the same way, with TYPE_VIRUS as its type.
        ActivityController<InstallMonitorSKNoticeActivity> sk = Robolectric.buildActivity(InstallMonitorSKNoticeActivity.class,
                new Intent(app, InstallMonitorSKNoticeActivity.class)
                        .putExtra(InstallMonitorSKNoticeActivity.TAG_TYPE, InstallMonitorSKNoticeActivity.TYPE_VIRUS)
                        .putExtra(InstallMonitorSKNoticeActivity.TAG_DATA, (IApkResult) result)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sk.get().isFinishing());
        sk.recreate();
        assertFalse(sk.get().isFinishing());
    }

    /**
     * Creates the engine service by hand and registers its binder, so a bindService for
     * ScanEngineService in the app gets this binder. The binder is also returned so tests can call
     * the engine directly.
     */
    private static IBinder bindEngine(Application app) {
        IBinder binder = Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanEngineService.class), binder);
        return binder;
    }

    /**
     * Fills the package name, display name and apk path from the installed package, and attaches
     * virus data that has a virus name.
     */
    private static ApkResultImpl flagged(PackageInfo pi) {
        ApkResultImpl result = new ApkResultImpl();
        result.packageName = pi.packageName;
        result.appName = "Flagged";
        result.filePath = pi.applicationInfo.sourceDir;
        result.virusData = new DataImpl.VirusDataImpl();
        result.virusData.virusName = "Android.Trojan.Test";
        return result;
    }

    /**
     * Writes content to a pkg.apk file under the cache dir and registers a package whose sourceDir
     * points at that file; the writer is closed first so the file is complete on disk.
     */
    private static PackageInfo install(Application app, String pkg, String content) throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = app.getCacheDir() + "/" + pkg + ".apk";
        FileWriter w = new FileWriter(pi.applicationInfo.sourceDir);
        w.write(content);
        w.close();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return pi;
    }

    @Test
    public void installedVirusBringsUpNoticeAndCleanAppNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bindEngine(app);
        // DefendService is created here so that it is present to handle the package-added
        // broadcasts below.
        Robolectric.buildService(DefendService.class, new Intent(app, DefendService.class)
                .putExtra(DefendService.EXTRA_SERVICE_CALLER, DefendService.CALLER_DEFEND_SERVICE_CTRL)).create();

        PackageInfo clean = install(app, "com.example.clean", "clean apk");
        PackageInfo bad = install(app, "com.example.bad", "bad apk");
        // The signature file in the files dir holds one line: the value AntiVirusFunc.b returns
        // for the bad apk's path, a space, and the virus name.
        FileWriter w = new FileWriter(new File(app.getFilesDir(), "av_signatures.txt"));
        w.write(AntiVirusFunc.b(bad.applicationInfo.sourceDir) + " Android.Trojan.Test\n");
        w.close();

        // Both are scanned in turn on one thread, so once the notice is up the clean app is done.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + clean.packageName)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + bad.packageName)));
        Intent started = null;
        // Polls for up to ten seconds, idling the main looper each round until an activity start
        // shows up.
        long deadline = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(InstallMonitorNoticeActivity.class.getName(), started.getComponent().getClassName());
        // There is no second start, so the clean package brought up nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityController<InstallMonitorNoticeActivity> c = Robolectric.buildActivity(InstallMonitorNoticeActivity.class, started).setup();
        assertFalse(c.get().isFinishing());
        // The view shows the virus name without its leading Android. part, wrapped in parentheses.
        assertEquals("(Trojan.Test)", ((TextView) c.get().findViewById(R.id.y9)).getText().toString());
        assertEquals(bad.packageName, ((TextView) c.get().findViewById(R.id.ya)).getText().toString());
    }
}
