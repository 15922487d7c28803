/*
 * Saves its config, then records action 2 for its package name through InterceptManager; both
 * fields must be set before run is called.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import ks.cm.antivirus.notification.intercept.database.InterceptConfig;

class RecordInterceptTask implements Runnable {
    InterceptConfig config;
    String packageName;

    @Override
    public void run() {
        InterceptRecordStore.getInstance().save(config);
        InterceptManager.recordIntercept(packageName, 2);
    }

}
