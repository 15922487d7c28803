/*
 * Sets up two installed packages whose apk files hold a few bytes of text, then lists one of the
 * files in the engine's signature file under a virus name. It then binds ScanEngineService and
 * asks for each package's result through the IScanEngine interface. The listed package must be
 * risky, carry that name and not be cleaned; the other must be cleaned and not risky.
 */
package ks.cm.antivirus.neweng.service;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ks.cm.antivirus.neweng.IApkResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanEngineServiceTest {

    /** Installs a package whose apk file holds the given bytes; returns the file. */
    static File install(Application app, String pkg, String content) throws Exception {
        // The apk is written to the cache directory; FileWriter replaces any file of the same name
        // left from earlier.
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        FileWriter w = new FileWriter(apk);
        w.write(content);
        w.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        // sourceDir points at the written file, so anything that looks up the package finds its
        // apk there.
        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return apk;
    }

    /** Puts the file's MD5 in the engine's signature list under the name. */
    static void addSignature(Application app, File apk, String name) throws Exception {
        // The file is opened for appending, so each call adds a line of the form "<value> <name>"
        // and earlier entries stay in place.
        FileWriter w = new FileWriter(new File(app.getFilesDir(), "av_signatures.txt"), true);
        // The value written is what AntiVirusFunc.b returns for the apk's path.
        w.write(AntiVirusFunc.b(apk.getAbsolutePath()) + " " + name + "\n");
        w.close();
    }

    @Test
    public void reportsAnApkWhoseMd5IsListedAndNotACleanOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bad = install(app, "com.example.bad", "bad apk");
        // The good package gets no signature line, so the engine must report it as clean.
        install(app, "com.example.good", "good apk");
        addSignature(app, bad, "Android.Trojan.Test");

        // The signature file is written before the service is created, so the list is complete
        // when the engine reads it. The binder from onBind is wrapped by
        // ScanEngineStub.asInterface, so the calls go through the interface as a client's would.
        IScanEngine engine = ScanEngineStub.asInterface(
                Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent()));
        IApkResult infected = engine.getApkResult("com.example.bad");
        assertEquals("Android.Trojan.Test", infected.getVirusData().getVirusName());
        assertTrue(infected.isRisky());
        assertFalse(infected.isCleaned());

        IApkResult clean = engine.getApkResult("com.example.good");
        assertTrue(clean.isCleaned());
        assertFalse(clean.isRisky());
    }
}
