package ks.cm.antivirus.common.env;

/** Whether a dialog shown without an Activity can use an overlay window. */
public interface DialogPolicy {
    boolean supportsOverlayBySystem();

    boolean supportsOverlayByVendor();

    boolean supportsOverlayByVersion();

    boolean hasOverlayPermission();

    boolean supportsDefaultWindow();
}
