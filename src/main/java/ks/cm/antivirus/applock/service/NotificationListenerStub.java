/*
 * Implements the binder stub; its single call, setListener, stores the given remote listener in
 * the service's mListener field, replacing any earlier one.
 */
package ks.cm.antivirus.applock.service;

import com.cmcm.locker.sdk.logic.service.ILockerNotificationListener;
import com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService;

public class NotificationListenerStub extends ILockerNotificationListenerService.Stub {

    final NotificationMonitorService service;

    public NotificationListenerStub(final NotificationMonitorService service) {
        this.service = service;
    }

    @Override
    public void setListener(ILockerNotificationListener listener) {
        service.mListener = listener;
    }
}
