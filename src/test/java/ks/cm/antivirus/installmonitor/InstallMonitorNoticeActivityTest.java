package ks.cm.antivirus.installmonitor;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ks.cm.antivirus.neweng.ApkResultImpl;
import ks.cm.antivirus.neweng.DataImpl;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineService;
import ks.cm.antivirus.neweng.service.ScanEngineStub;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallMonitorNoticeActivityTest {

    @Test
    public void trustedAppIsNoLongerRisky() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.flagged";
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = app.getCacheDir() + "/flagged.apk";
        shadowOf(app.getPackageManager()).installPackage(pi);

        IBinder binder = Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanEngineService.class), binder);

        ApkResultImpl result = new ApkResultImpl();
        result.packageName = pi.packageName;
        result.appName = "Flagged";
        result.filePath = pi.applicationInfo.sourceDir;
        result.virusData = new DataImpl.VirusDataImpl();
        result.virusData.virusName = "Android.Trojan.Test";
        Intent intent = new Intent(app, InstallMonitorNoticeActivity.class)
                .putExtra(InstallMonitorNoticeActivity.TAG_TYPE, 1)
                .putExtra(InstallMonitorNoticeActivity.TAG_DATA, (IApkResult) result);
        ActivityController<InstallMonitorNoticeActivity> c = Robolectric.buildActivity(InstallMonitorNoticeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c.get().isFinishing());

        assertTrue(c.get().trustApp());
        IScanEngine engine = ScanEngineStub.asInterface(binder);
        IApkResult next = engine.getApkResult(pi.packageName);
        assertTrue(next.isWhiteListed());
        assertFalse(next.isRisky());
    }
}
