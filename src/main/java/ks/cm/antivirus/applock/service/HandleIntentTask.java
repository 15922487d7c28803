/*
 * Runnable that passes its stored intent to the service's onLockEnabledCommand, so the call
 * happens on whichever thread runs the task.
 */
package ks.cm.antivirus.applock.service;

import android.content.Intent;

class HandleIntentTask implements Runnable {

    final AppLockService2 service;
    final Intent intent;

    HandleIntentTask(final AppLockService2 service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        service.onLockEnabledCommand(intent);
    }
}
