package ks.cm.antivirus.applock.ui;

/**
 * Buttons and dismissal of a dialog made by DialogFactory.createDialogBuilder.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();

    void onDismissed();
}
