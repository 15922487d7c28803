package ks.cm.antivirus.applock.util;

/**
 * Callbacks of the task built by AppLockTaskBuilder.
 */
public interface AppLockCallback {
    /**
     * The text to show for the found app, on the main thread.
     */
    void onResult(CharSequence text, String pkg);

    /**
     * True when the app label goes into the builder's title; otherwise the label is shown alone.
     */
    boolean accept(String label);

    /**
     * Called last, on the main thread.
     */
    void onDismiss();
}
