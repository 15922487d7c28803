package ks.cm.antivirus.ui;

/**
 * Keeps at most one CustomToast on screen: showing one hides the one before.
 */
public class ToastManager {
    private static final ToastManager INSTANCE = new ToastManager();

    private CustomToast mCurrent;

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    synchronized void onShow(CustomToast toast) {
        CustomToast previous = mCurrent;
        mCurrent = toast;
        if (previous != null && previous != toast) {
            previous.cancel();
        }
    }

    synchronized void onHide(CustomToast toast) {
        if (mCurrent == toast) {
            mCurrent = null;
        }
    }

    /** Hides the toast on screen, if any. */
    public void dismiss() {
        CustomToast current;
        synchronized (this) {
            current = mCurrent;
        }
        if (current != null) {
            current.cancel();
        }
    }
}
