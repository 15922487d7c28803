package ks.cm.antivirus.main;

import ks.cm.antivirus.neweng.ApkResultManager;

/**
 * Scan service worker: initializes ApkResultManager, then cloud config, off the main thread.
 */
class MobileDubaApplicationProxy$4 implements Runnable {
    final MobileDubaApplicationProxy proxy;

    MobileDubaApplicationProxy$4(final MobileDubaApplicationProxy this$0) {
        super();
        proxy = this$0;
    }

    @Override
    public void run() {
        ApkResultManager.init();
        proxy.initCloudConfig();
    }
}
