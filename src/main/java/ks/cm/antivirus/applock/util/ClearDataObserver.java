/*
 * Receives package data-clearing results; the callback ignores both the package name and the
 * success flag.
 */
package ks.cm.antivirus.applock.util;

import android.content.pm.IPackageDataObserver;

/**
 * 清除数据的监听器
 */
class ClearDataObserver extends IPackageDataObserver.Stub {
    @Override
    public void onRemoveCompleted(final String packageName, final boolean succeeded) {
    }
}
