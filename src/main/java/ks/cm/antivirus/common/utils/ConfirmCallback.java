package ks.cm.antivirus.common.utils;

/**
 * Polled by CallbackExecutor until the condition holds (onResult(true)), the caller cancels, or
 * time runs out (onFinish).
 */
public interface ConfirmCallback {
    void onResult(boolean confirmed);

    boolean isCanceled();

    boolean isSatisfied();

    void onFinish();
}
