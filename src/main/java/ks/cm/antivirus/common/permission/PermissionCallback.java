package ks.cm.antivirus.common.permission;

/**
 * activity related -> caller
 *
 */
public interface PermissionCallback {

    /**
     * begin to show
     */
    void onShown();

    /**
     * press next button
     */
    void onNextClicked();

    /**
     * request finished
     */
    void onGrantFinished(int result);

    /**
     * request finished and result got
     */
    void onPermissionsResult(int guideMode, boolean allGranted,
                             String[] permissions, int[] grantResults);

    /**
     * cancel request
     */
    void onCancelled();

}
