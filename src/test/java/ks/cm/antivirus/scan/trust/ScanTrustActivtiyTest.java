/*
 * Builds a trusted app whose source file matches a line in the signature file, and binds
 * ScanTrustActivtiy to a real ScanEngineService. The app must be listed. A long press followed by
 * the s7 click must then drop its trust in ApkResultManager and empty the list. waitFor keeps the
 * main looper running while background work finishes.
 */
package ks.cm.antivirus.scan.trust;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.cmsecurity.notimanager.R;
import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.neweng.ApkResultManager;
import ks.cm.antivirus.neweng.service.ScanEngineService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTrustActivtiyTest {

    /**
     * Polls cond for up to ten seconds, running main-thread work between checks. It returns
     * quietly on timeout, so each caller asserts afterwards.
     */
    static void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    @Test
    public void listsTrustedRiskyAppAndUntrustsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package's source file is this small cache file, and the signature entry below is
        // derived from its path.
        File apk = new File(app.getCacheDir(), "trusted.apk");
        FileWriter w = new FileWriter(apk);
        w.write("trusted but infected");
        w.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.trusted";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        // Installing the PackageInfo through the shadow package manager makes it visible to code
        // that lists installed packages.
        shadowOf(app.getPackageManager()).installPackage(pi);
        w = new FileWriter(new File(app.getFilesDir(), "av_signatures.txt"));
        // The entry line is AntiVirusFunc.b of the file's path, a space and a label, ended by a
        // newline.
        w.write(AntiVirusFunc.b(apk.getAbsolutePath()) + " Android.Trojan.Test\n");
        w.close();
        // The package is trusted before the screen opens, so it is expected in the screen's list.
        ApkResultManager.getInstance().setTrusted(pi.packageName, true);

        IBinder binder = Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent());
        // Registering the binder makes a bindService call for ScanEngineService receive this
        // service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ScanEngineService.class), binder);
        final ScanTrustActivtiy activity = Robolectric.buildActivity(ScanTrustActivtiy.class).setup().get();
        // The adapter may exist only after loading, so it is checked for null before its count.
        waitFor(() -> activity.mAdapter != null && activity.mAdapter.getCount() == 1);
        assertEquals(1, activity.mAdapter.getCount());

        // The long press on position 0 is called directly with a null view, and the s7 click then
        // acts on that item.
        activity.onItemLongClick(activity.mListView, null, 0, 0);
        activity.findViewById(R.id.s7).performClick();
        waitFor(() -> !ApkResultManager.getInstance().isTrusted("com.example.trusted"));
        assertFalse(ApkResultManager.getInstance().isTrusted("com.example.trusted"));
        assertEquals(0, activity.mAdapter.getCount());
    }
}
