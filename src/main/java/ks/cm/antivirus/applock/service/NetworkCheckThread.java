/*
 * Thread that gets the intruder mail going, but only when the network is up and an intruder selfie
 * account is stored. First it resets the service's intruderMailSent flag. It then posts a
 * 10-second fallback task to the service handler that sends the mail at once. It also runs
 * scheduleIntruderMail through TaskExecutor and calls it again from each callback outcome, all
 * with this thread's package, class and start time.
 */
package ks.cm.antivirus.applock.service;

import ks.cm.antivirus.applock.util.AppLockPrefs;

import android.text.TextUtils;

import com.alterel.security.util.NetworkUtil;
import com.cmcm.task.TaskCallback;
import com.cmcm.task.TaskExecutor;

class NetworkCheckThread extends Thread {

    final AppLockService2 service;
    final String packageName;
    final String className;
    final long startTime;

    NetworkCheckThread(final AppLockService2 service, String name, String packageName,
            String className, long startTime) {
        super(name);
        this.service = service;
        this.packageName = packageName;
        this.className = className;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // The reset happens whether or not the later conditions hold.
        service.intruderMailSent = false;
        if (NetworkUtil.isNetworkAvailable(service.context)
                && !(TextUtils
                .isEmpty(AppLockPrefs.getInstance().getIntruderSelfieAccount()))) {
            // prepare for sending intruder mail later
            if (service.delayedTask == null) {
                // A task is created only when none is pending. If one already exists, that task is
                // posted again and still sends with the values captured by the thread that created
                // it.
                service.delayedTask = new Runnable() {

                    @Override
                    public void run() {
                        service.sendIntruderMailNow(packageName,
                                className, startTime, "");
                        // Clearing the field after sending lets the next check create a task with
                        // fresh values.
                        service.delayedTask = null;
                    }

                };
            }
            // The delay is 10000 ms, so without other action the mail goes out about 10 seconds
            // after this point.
            service.handler.postDelayed(service.delayedTask,
                    10000);
            // The runnable and the success, failure and cancel callbacks all make the same call.
            // So once the task has run and a callback fires, scheduleIntruderMail has been called
            // twice for one run.
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    service.scheduleIntruderMail(packageName,
                            className, startTime,
                            "");
                }

            }, new TaskCallback() {

                @Override
                public void onSuccess() {
                    service.scheduleIntruderMail(packageName,
                            className, startTime,
                            "");
                }

                @Override
                public void onFailure() {
                    service.scheduleIntruderMail(packageName,
                            className, startTime,
                            "");
                }

                @Override
                public void onCancel() {
                    service.scheduleIntruderMail(packageName,
                            className, startTime,
                            "");
                }
            });
        }
    }
}
