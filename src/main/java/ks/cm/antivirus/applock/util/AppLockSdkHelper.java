/*
 * Finds which app currently provides the app-lock feature. It reads a package name from a shared
 * lock file under another app's external files directory and checks whether that file is still
 * locked. getLockedPackage accepts the file's package when it is installed; otherwise it asks
 * whether another process holds the file lock, and it falls back to ProviderHelper's active
 * provider when the result is empty. The class also builds the intent that opens a provider's main
 * lock screen and checks whether this app is the lowest-priority provider.
 */
package ks.cm.antivirus.applock.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import ks.cm.antivirus.applock.sdkrule.ProviderHelper;
import ks.cm.antivirus.applock.sdkrule.ActiveProviderInfo;
import ks.cm.antivirus.common.utils.AppSummary;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockSdkHelper {

    private static String recommendFileName = "applock_recommend";
    private static String appLockFileName = "applock_applock";
    private static String sdkVersionFileName = "applock_sdk_ver";

    private static FileLock lockHolder = null;


    public static String getLockedPackage() {
        String pkg = readLockedPackage(lockHolder, appLockFileName);
        if (TextUtils.isEmpty(pkg)) {
            ActiveProviderInfo provider = ProviderHelper.findActiveProvider();
            pkg = provider != null ? provider.packageName : "";
        }
        return pkg;
    }


    /**
     * A non-empty package read from the file is returned if PackageInfoCache knows it, but on
     * Lollipop or later it is discarded unless the SDK version file exists. Otherwise a successful
     * tryLock means no other process holds the file, so "" is returned, while a held lock returns
     * the value read. Any exception, including the null channel from a file that can't be opened,
     * returns whatever pkg holds. The channel is closed in every case, which also drops a lock
     * taken here.
     */
    public static String readLockedPackage(FileLock holder, String fileName) {
        String pkg = "";

        FileChannel channel = null;
        try {
            channel = openLockChannel(fileName);
            pkg = readLockText(channel);
            if (!TextUtils.isEmpty(pkg)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !hasSdkVersionFile()) {
                    pkg = "";
                    return pkg;
                }

                AppSummary pInfo = null;

                try {
                    pInfo = PackageInfoCache.getInstance().getAppInfo(pkg, 0);
                } catch (Exception e) {
                    pkg = "";
                }

                if (pInfo != null) {
                    return pkg;
                }
            }

            FileLock lock = channel.tryLock();
            if (lock != null && lock.isValid()) {
                // lock succeed, AppLock not running
                pkg = "";
                return pkg;
            }

        } catch (Exception e) {
            // ignore
        } finally {
            if (channel != null) {
                try {
                    channel.close();
                } catch (Exception ignore) {}
            }
        }

        return pkg;
    }

    private static String readLockText(FileChannel channel) {
        String pkg = "";
        try {
            // Reads at most the first 128 bytes. Unused buffer bytes stay zero and trim() strips
            // them along with surrounding whitespace, so a file holding "com.a\n" gives "com.a";
            // bytes are decoded with the platform default charset.
            ByteBuffer buffer = ByteBuffer.allocate(128);
            channel.read(buffer);

            byte[] buf = new byte[128];

            buffer.position(0);
            buffer.get(buf);

            pkg = new String(buf).trim();
        } catch (IOException e) {
            // ignore
        }

        return pkg;
    }


    /**
     * Only checks that the version file exists in the shared directory; any exception, such as a
     * missing external files directory, yields false.
     */
    private static boolean hasSdkVersionFile() {
        boolean result = false;

        try {
            File dir = new File(getLockDirectory());
            File versionFile = new File(dir, sdkVersionFileName);
            result = versionFile.exists();
        } catch (Exception ignore) {}

        return result;
    }



    /**
     * Creates the shared directory if needed and opens the file read-write, which also creates the
     * file when absent; returns null when it cannot be opened.
     */
    private static FileChannel openLockChannel(String fileName) {
        File dir = new File(getLockDirectory());
        dir.mkdirs();

        File lockFile = new File(dir, fileName);
        FileChannel result = null;

        try {
            RandomAccessFile raf = new RandomAccessFile(lockFile, "rw");
            result = raf.getChannel();
        } catch (FileNotFoundException e) {
            // ignore
        }

        return result;
    }

    /**
     * Rewrites this app's external files path by replacing every "<own package>/" segment with the
     * other package's segment, so /x/<own>/files becomes /x/<other>/files.
     */
    private static String getLockDirectory() {
        return MobileDubaApplication.getInstance().getExternalFilesDir(null).getAbsolutePath()
                .replace(MobileDubaApplication.getInstance().getPackageName() + "/", "com.cmcm.applock/");
    }

    public static Intent createLaunchIntent(String pkg) {

        // Targets a fixed main activity inside pkg; the extras mark the launch as coming from
        // another host and name this app as the source.
        Intent intent = new Intent();
        intent.setClassName(pkg, "com.alterel.applocklib.ui.main.AppLockMainActivity");
        intent.putExtra("launch_from_other_host", true);
        intent.putExtra("sdk_source", MobileDubaApplication.getInstance().getPackageName());

        return intent;
    }

    public static boolean isSdkPackageOwner() {
        // True when this app is the lowest-priority provider, and only then stores the current
        // time as the recommend-token timestamp.
        ActiveProviderInfo provider = ProviderHelper.findLowestPriorityProvider();
        String pkg = MobileDubaApplication.getInstance().getPackageName();

        boolean result = pkg.equals(provider.packageName);

        if (result) {
            AppLockPrefs.getInstance().setRecommendTokenTimestamp(System.currentTimeMillis());
        }
        return result;
    }

}
