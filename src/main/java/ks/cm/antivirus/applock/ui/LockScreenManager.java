package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.text.TextUtils;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * The intruder selfie camera of the ":AppLock" process: each start takes one front-camera photo
 * of whoever is at the lock screen of the app named by AppLockPrefs.getPicPackageName() ("Phone"
 * when none is named).
 */
public class LockScreenManager {
    private final Context context;
    FaceCapture capture;

    public LockScreenManager(Context context) {
        this.context = context;
    }

    /**
     * portrait has no effect: IntruderPhotoSaver turns every landscape photo upright.
     * launchForExperience takes a photo that is not saved to the gallery.
     */
    public void start(boolean launchForAppLock, boolean portrait, boolean launchForExperience) {
        String pkg = launchForAppLock ? AppLockPrefs.getInstance().getPicPackageName() : "";
        if (TextUtils.isEmpty(pkg)) {
            pkg = "Phone";
        }
        if (capture != null) {
            capture.finishCapture();
        }
        capture = new FaceCapture(context, pkg, launchForExperience, null);
        capture.start();
    }
}
