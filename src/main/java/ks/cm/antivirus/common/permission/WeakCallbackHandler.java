/*
 * Maps message codes from RequestPermissionActivity to PermissionCallback methods: 1 onShown, 2
 * onNextClicked, 3 onCancelled, 4 onGrantFinished with arg1, and 5 onPermissionsResult read from
 * the Bundle. Unknown codes are ignored. Messages are handled on the Looper of the thread that
 * created the handler.
 */
package ks.cm.antivirus.common.permission;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * dispatches messages from the activity to the callback
 *
 */
class WeakCallbackHandler extends Handler {

    /**
     * This strong field keeps the callback reachable for as long as the handler is, so the weak
     * reference below stays filled while the messenger lives.
     */
    PermissionCallback callback = null;
    private WeakReference<PermissionCallback> callbackRef = null;

    public WeakCallbackHandler(PermissionCallback callback) {
        this.callbackRef = new WeakReference<PermissionCallback>(callback);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        PermissionCallback callback = this.callbackRef.get();
        // If the callback has been collected, the message is dropped.
        if (callback == null) {
            return;
        }

        switch (msg.what) {
            case 1:
                callback.onShown();
                break;
            case 2:
                callback.onNextClicked();
                break;
            case 4:
                callback.onGrantFinished(msg.arg1);
                break;
            case 5:
                // The keys must match those written in
                // RequestPermissionActivity.onPermissionResult.
                Bundle extra = msg.getData();
                callback.onPermissionsResult(
                        extra.getInt("guide_mode"),
                        extra.getBoolean("all_granted"),
                        extra.getStringArray("permissions"),
                        extra.getIntArray("grantResult"));
                break;
            case 3:
                callback.onCancelled();
                break;
            default:
                break;
        }
    }

}
