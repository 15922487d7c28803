/*
 * Turns callbacks from the app-lock engine into actions on AppLockService2. A package lock shows a
 * message and queues a report event. A component lock is forwarded to onAppForeground, and the
 * hidden and shown signals toggle lockOnDemand. The service's lockDialog and toast fields are
 * shared state, and every access here is made while holding the service's stateLock.
 */
package ks.cm.antivirus.applock.service;

import android.content.ComponentName;
import android.view.Gravity;
import android.widget.Toast;

import com.alterel.thread.SharedAsyncThread;

import ks.cm.antivirus.applock.AppLockListener;
import ks.cm.antivirus.applock.event.ComponentInfo2;
import ks.cm.antivirus.applock.event.EventTypes;
import ks.cm.antivirus.applock.event.InstanceHolder;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.ui.CustomToast;

class LockServiceListener implements AppLockListener {

    final AppLockService2 controller;

    LockServiceListener(final AppLockService2 service) {
        controller = service;
    }

    /**
     * The null check runs on the caller's thread, but the component is read again when the posted
     * runnable runs on the app-lock async thread. The same component is passed as both arguments
     * of the event.
     */
    private void scheduleReport() {

        if (controller.lastComponent != null) {
            SharedAsyncThread.getAppLockAsync().post(new Runnable() {

                @Override
                public void run() {
                    InstanceHolder.getInstance().post(new ComponentInfo2(controller.lastComponent,
                            controller.lastComponent, EventTypes.TYPE_THIRD));
                }
            });
        }
    }

    @Override
    public void onPackageLock(final String message, final boolean showOnCenter, final ComponentName componentName) {
        // The message is shown through the service handler. scheduleReport is called right after
        // posting, so the report is queued whether or not the message is ever shown.
        controller.handler.post(new Runnable() {

            @Override
            public void run() {
                synchronized (controller.stateLock) {
                    if (AppLockHelper.isCachedVariantI() || AppLockHelper.isCachedVariantJ()) {
                        if (controller.lockDialog != null)
                            controller.lockDialog.cancel();
                        controller.lockDialog = CustomToast.makeText(controller.context, message, Toast.LENGTH_SHORT);
                        if (null != controller.lockDialog) {
                            if (showOnCenter) {
                                // With showOnCenter, the message sits at the top, centred
                                // horizontally and 50 px down.
                                controller.lockDialog.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                                        0, 50);
                            }
                            controller.lockDialog.show();
                        }
                    } else {
                        try {
                            if (controller.toast != null)
                                controller.toast.cancel();
                            controller.toast = AppLockHelper.makeToast(message);
                            if (null != controller.toast) {
                                if (showOnCenter) {
                                    controller.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                                            0, 50);
                                }
                                controller.toast.show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        scheduleReport();
    }

    @Override
    public void onComponentLock(ComponentName componentName, boolean needPause) {

        // A null component is ignored, not forwarded.
        if (componentName != null) {
            controller.onAppForeground(componentName, needPause);
        }
    }

    @Override
    public void onLockHidden() {
        controller.lockOnDemand(true);
    }

    @Override
    public void onLockShown() {
        controller.lockOnDemand(false);
    }

    @Override
    public void onLockReset() {
        // Only the toast is cancelled and cleared. A CustomToast held in lockDialog is left as it
        // is.
        synchronized (controller.stateLock) {
            if (controller.toast != null) {
                controller.toast.cancel();
                controller.toast = null;
            }
        }
    }
}
