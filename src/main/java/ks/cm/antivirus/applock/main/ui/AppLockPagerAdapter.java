/*
 * Supplies the two pages of AppLockActivity, creating each fragment once and keeping it in a
 * field. Later getItem calls from the activity therefore return the same instance. Each getItem
 * for page 0 re-applies the activity's current flags. Navigator, keyword and vault source are set
 * only when a fragment is created.
 */
package ks.cm.antivirus.applock.main.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import ks.cm.antivirus.vaultmenu.AppLockVaultFragment;

class AppLockPagerAdapter extends FragmentPagerAdapter {
    private AppLockMainFragment appLockFragment = null;
    private AppLockVaultFragment vaultFragment;
    
    final AppLockActivity activity;

    public AppLockPagerAdapter(AppLockActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if (position == AppLockActivity.PAGE_APPLOCK) {
            if (null == appLockFragment) {
                appLockFragment = new AppLockMainFragment();
                appLockFragment.setNavigator(activity.mAppLockActivityListener);
                appLockFragment.setKeyword(activity.mBringToFirstLockedApp);
            }
            // Re-applied on every call, so changes the activity makes to these fields (such as the
            // one cleared in onPause) reach the fragment.
            appLockFragment.setScrollPending(activity.mLastSelectAppToTop);
            appLockFragment.setVerifyPending(activity.mFirstSelectAppToTop);
            appLockFragment.setRefreshAllowed(activity.mAutoShowNotiAcceDialog);
            fragment = appLockFragment;
        } else if (position == AppLockActivity.PAGE_SECRET) {
            if (vaultFragment == null) {
                vaultFragment = new AppLockVaultFragment();
                vaultFragment.setVaultSource(activity.mVaultSource);
            }
            fragment = vaultFragment;
        }

        // Null for any position other than 0 and 1.
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the main fragment; the activity calls this only while page 0 is current.
        appLockFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
