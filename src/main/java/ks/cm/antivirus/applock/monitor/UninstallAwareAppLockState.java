/*
 * Restricts the inherited lock to the uninstaller: entry is judged only when the target is the
 * package installer's uninstall activity, or, on Lollipop and later, any activity of the package
 * installer. Leave and screen events keep the full AppLockState handling.
 */
package ks.cm.antivirus.applock.monitor;

import android.content.ComponentName;
import android.os.Build;

import ks.cm.antivirus.applock.AppLockListener;

public class UninstallAwareAppLockState extends AppLockState {

    public UninstallAwareAppLockState(String packageName, AppLockListener callback) {
        super(packageName, callback);
    }

    @Override
    public void onActivityShown(ComponentName component) {
        if (isUninstallerComponent(component)) {
            super.onActivityShown(component);
        }
    }

    /**
     * A null component never matches, so a null entry target is ignored.
     */
    private boolean isUninstallerComponent(ComponentName component) {
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return (component != null)
                && ("com.android.packageinstaller.UninstallerActivity".equals(component
                        .getClassName()) || isLollipop
                        && "com.android.packageinstaller".equals(component.getPackageName()));
    }

    @Override
    public void onEnterApp(ComponentName to, ComponentName from) {
        if (isUninstallerComponent(to)) {
            super.onEnterApp(to, from);
        }
    }
}
