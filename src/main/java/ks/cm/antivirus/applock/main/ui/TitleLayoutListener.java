/*
 * Forwards each typed package name from the title bar to scheduleFilter(), so filtering runs 1 s
 * after the last keystroke.
 */
package ks.cm.antivirus.applock.main.ui;

class TitleLayoutListener implements PackageSelectionListener {
    private final AppLockMainFragment host;
    
    TitleLayoutListener(AppLockMainFragment host) {
        this.host = host;
    }

    @Override
    public void onPackageSelected(String packageName) {
        host.scheduleFilter(packageName);
    }
}
