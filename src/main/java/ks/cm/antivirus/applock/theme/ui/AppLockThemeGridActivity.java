/*
 * Shows the theme grid and answers its callbacks. A picked position is applied at once, while the
 * custom theme and a reset both open the photo picker with the caller page passed on. A result
 * shares a store address for this package through the custom chooser. The grid is refreshed on
 * each resume and after each apply, released on pause and detached on destroy.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cmsecurity.notimanager.R;

import java.io.File;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.theme.custom.CustomPickPhotoActivity;
import ks.cm.antivirus.applock.theme.model.AppLockTheme;
import ks.cm.antivirus.applock.ui.SecuredActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.widget.AppLockCustomIntentChooserActivity;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Hosts ThemeGridView. Picking a theme applies it to the lock screen: the custom theme asks for a
 * photo (CustomPickPhotoActivity), any other theme drops the custom background so the lock screen
 * uses the theme colours again.
 */
public class AppLockThemeGridActivity extends SecuredActivity implements ThemeCallback {
    private ThemeGridView mGridView;

    /**
     * Sets cm_caller_page to 1; pickPhoto later reads it back through
     * AppLockBackground.getCallerPage and passes it on to the photo picker.
     */
    public static Intent createIntentForSettingsEntry(Context context) {
        Intent intent = new Intent(context, AppLockThemeGridActivity.class);
        intent.putExtra("cm_caller_page", 1);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_theme_grid);
        mGridView = (ThemeGridView) findViewById(R.id.d3);
        mGridView.setCallbacks(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGridView.refresh();
    }

    @Override
    protected void onPause() {
        mGridView.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mGridView.detach();
        super.onDestroy();
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.pm);
    }

    /**
     * Shares the app through the chooser; sessionKey names the theme shared.
     */
    @Override
    public void onResult(String sessionKey) {
        // The shared text is a store address built from this app's package name, sent through the
        // app's own chooser activity with title a5.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
                + MobileDubaApplication.getInstance().getPackageName());
        Intent chooser = new Intent(this, AppLockCustomIntentChooserActivity.class);
        chooser.putExtra(AppLockCustomIntentChooserActivity.EXTRA_INTENT, send);
        chooser.putExtra(AppLockCustomIntentChooserActivity.EXTRA_TITLE, getString(R.string.a5));
        startActivityWithoutCheck(chooser);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void onProgress(int position) {
        // The custom theme only opens the photo picker: no file is deleted and the apply count is
        // left unchanged.
        AppLockTheme theme = mGridView.adapter.getThemeAt(position);
        if (theme == AppLockTheme.customTheme) {
            pickPhoto();
            return;
        }
        // The background file is deleted and its set time stamped only when a custom background
        // exists, so picking a plain theme twice stamps once.
        if (AppLockBackground.hasCustomBackground()) {
            new File(AppLockBackground.getBackgroundDir(this), AppLockBackground.getFileName()).delete();
            AppLockPrefs.getInstance().setCustomBackgroundSetTime(String.valueOf(System.currentTimeMillis()));
        }
        // A count of -1 stops the counting: 2 becomes 3, while -1 stays -1.
        int count = AppLockPrefs.getInstance().getThemeApplyCount();
        if (count != -1) {
            AppLockPrefs.getInstance().setThemeApplyCount(count + 1);
        }
        // The same refresh that onResume makes, run again here so the grid reflects the theme just
        // applied.
        mGridView.refresh();
    }

    @Override
    public void onReset() {
        pickPhoto();
    }

    private void pickPhoto() {
        Intent intent = new Intent(this, CustomPickPhotoActivity.class);
        intent.putExtra("cm_caller_page", AppLockBackground.getCallerPage(getIntent()));
        startActivityWithoutCheck(intent);
    }
}
