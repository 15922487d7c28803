/*
 * Test helpers for the app-lock screens. A fake app is registered in Robolectric's package manager
 * so that launcher queries return it. The list a screen builds can then be searched for that app
 * by package, once main-thread work has settled.
 */
package ks.cm.antivirus.applock;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowPackageManager;

import ks.cm.antivirus.applock.main.ui.ListItem;

/**
 * Installs launchable apps on the Robolectric device and waits for work handed to the main thread.
 */
public final class AppLockTestApps {
    /**
     * Static helpers only; never instantiated.
     */
    private AppLockTestApps() {
    }

    public static void install(Context context, String pkg, String label) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel lets the label load without a resource, so the app appears under the
        // given text.
        info.applicationInfo.nonLocalizedLabel = label;
        spm.installPackage(info);
        // The activity class is the package name plus ".Main"; package "a.b" gets "a.b.Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main);
        // MAIN with LAUNCHER is what launcher queries match, so the app counts as launchable.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            spm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            // Any failure to add the filter is rethrown unchecked, so the calling test fails at
            // once.
            throw new RuntimeException(e);
        }
    }

    /** Where the list shows the app of package pkg, or -1. */
    public static int positionOf(ListView list, String pkg) {
        ListAdapter adapter = list.getAdapter();
        // A null adapter or no match gives -1, and items that are not ListItem are passed over.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ListItem && pkg.equals(((ListItem) item).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs main-thread work until done() holds or about five seconds pass. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 250 rounds with a 20 ms sleep come to about five seconds, plus the time idling and
        // checks take. On timeout it returns without throwing, leaving any failure to the caller's
        // own assertions.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
