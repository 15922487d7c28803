package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;

import com.alterel.security.CmsBaseReceiver;

/**
 * Drops every cache of its PackageInfoCache when a package is added, removed or changed.
 */
class PackageReceiver extends CmsBaseReceiver {
    final PackageInfoCache owner;

    PackageReceiver(PackageInfoCache owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAsyncReceive(Context c, Intent i) {
        String action = i.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            owner.clearCaches();
        }
    }
}
