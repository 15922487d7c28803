/*
 * Handles the package install and uninstall broadcasts that InterceptManager registers for, and
 * does nothing unless interception is applied and the listener is enabled. On uninstall it passes
 * the package to the manager's getRecordsForPackage for its effect on the interceptor. On install
 * of a whitelisted package it saves a default config. Both paths end by reloading the interceptor
 * settings.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.config.WhitelistLoader;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;

class PackageChangeReceiver extends CmsBaseReceiver {
    final InterceptManager manager;

    PackageChangeReceiver(InterceptManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAsyncReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        if (!NotiPrefs.getInstance().isInterceptApplied() || !FlowActions.isListenerEnabled()) {
            return;
        }

        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The package name is the scheme-specific part of the package: data URI;
            // package:com.example.app gives com.example.app.
            String pkgName = intent.getData().getSchemeSpecificPart();

            manager.getRecordsForPackage(pkgName);

            InterceptManager.refresh();
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            String pkgName = intent.getData().getSchemeSpecificPart();
            WhitelistLoader loader = new WhitelistLoader();
            // A new loader is built for each broadcast. The saved config uses intercept type 1 and
            // is not user-modified, the same default that seedInstalledPackages writes.
            if (loader.getAllWhitelistedPackages().contains(pkgName)) {
                InterceptConfig config = new InterceptConfig();
                config.setPackageName(pkgName);
                config.setInterceptType(1);
                config.setUserModified(false);
                InterceptRecordStore.getInstance().save(config);
                manager.refreshState();
            }
            InterceptManager.refresh();
        }
    }

}
