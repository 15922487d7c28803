/*
 * Checks that PackageInfoCache keeps serving its stored package list after a package is installed.
 * It refreshes only once an ACTION_PACKAGE_ADDED broadcast has been handled. Both the main looper
 * and BackgroundThread's looper are drained before the count is checked again.
 */
package ks.cm.antivirus.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageInfoCacheTest {

    @Test
    public void aPackageAddedBroadcastClearsTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfoCache cache = new PackageInfoCache(); // its own instance: the shared one may hold receivers of an earlier test's app
        int before = cache.getInstalledPackages(context, 0).size();

        PackageInfo added = new PackageInfo();
        added.packageName = "com.example.added";
        shadowOf(context.getPackageManager()).installPackage(added);
        // The size is unchanged: the new package is installed, but the cache still holds the
        // earlier list.
        assertEquals(before, cache.getInstalledPackages(context, 0).size());

        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        ShadowLooper.idleMainLooper();
        // Drained after the main looper, so that work the broadcast handling queued for the
        // background thread also runs.
        shadowOf(com.alterel.thread.BackgroundThread.getHandler().getLooper()).idle();
        assertEquals(before + 1, cache.getInstalledPackages(context, 0).size());
    }
}
