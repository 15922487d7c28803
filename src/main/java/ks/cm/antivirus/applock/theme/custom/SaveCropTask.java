/*
 * Saves the crop screen's visible image area on a background thread, then reports the outcome on
 * the main thread. doInBackground takes the bitmap from the activity's crop view and passes it to
 * saveCroppedPhoto with a file name and the screen width. On failure onPostExecute shows an
 * out-of-memory or a generic error dialog; on success it stores the time, raises the change flags
 * and hands back to the activity.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.graphics.Bitmap;

import android.os.AsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.util.AppLockPrefs;

class SaveCropTask extends AsyncTask<Void, Void, Boolean> {
    final CustomCropPhotoActivity activity;

    SaveCropTask(CustomCropPhotoActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Bitmap bitmap = activity.mCropImage.getVisibleRectangleBitmap();
        return activity.saveCroppedPhoto(bitmap, AppLockBackground.getFileName(), activity.getResources().getDisplayMetrics().widthPixels);
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // A finishing activity gets no dialogs or preference updates.
        if (activity.isFinishing()) return;

        if (activity.mSavingDialog != null && activity.mSavingDialog.isShowing()) {
            activity.mSavingDialog.dismiss();
        }

        if (!result) {
            // mIsShowOOMWarning picks the dialog: the out-of-memory warning when set, the generic
            // error otherwise.
            if (activity.mIsShowOOMWarning) {
                Runtime.getRuntime().totalMemory();
                activity.showOOMWarningDialog();
            } else {
                activity.showErrorDialog();
            }
            return;
        }

        // The time is stored as ten digits, month through second, with no year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmmss");
        Date tempDate = new Date(System.currentTimeMillis());
        String currDateTimeString = sdf.format(tempDate);
        AppLockPrefs.getInstance().setCustomBackgroundSetTime(currDateTimeString);
        // Each screen that shows the background gets its own changed flag.
        AppLockPrefs.getInstance().setCustomBackgroundChangedInLockScreen(true);
        AppLockPrefs.getInstance().setCustomBackgroundChangedInAppLockMain(true);
        AppLockPrefs.getInstance().setThemePreviewCustomBackgroundChanged(true);
        AppLockPrefs.getInstance().setThemeLockscreenPreviewCustomBackgroundChanged(true);

        activity.handleCropPhotoFinished();
    }
}
