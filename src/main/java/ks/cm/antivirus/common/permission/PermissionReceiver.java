/*
 * Gives a no-op PermissionCallback, so callers override only the events they need. Its Messenger
 * wraps a WeakCallbackHandler that turns messages from RequestPermissionActivity into calls on
 * this object.
 */
package ks.cm.antivirus.common.permission;

import android.os.Messenger;

/**
 * no-op implementation of callback which exposes a messenger
 *
 */
public class PermissionReceiver implements PermissionCallback {

    private Messenger messenger = null;

    /**
     * The messenger is created on first use and then reused, so each request started with this
     * receiver sends to the same handler.
     */
    public Messenger getMessenger() {
        if (this.messenger == null) {
            this.messenger = new Messenger(new WeakCallbackHandler(this));
        }
        return this.messenger;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onNextClicked() {
    }

    @Override
    public void onGrantFinished(int grantResult) {
    }

    @Override
    public void onPermissionsResult(int guideMode, boolean allGranted, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onCancelled() {
    }

}
