package ks.cm.antivirus.applock.ui;

/**
 * Per-app row state for the recommended-app list: a package name plus selected and locked flags,
 * starting as an empty name with both flags false.
 */
class RecommendedAppHolder {

    final AppLockRecommendedAppActivity activity;

    public String packageName;
    public boolean selected;
    public boolean locked;

    RecommendedAppHolder(final AppLockRecommendedAppActivity activity) {
        this.activity = activity;

        packageName = "";
        selected = false;
        locked = false;
    }
}
