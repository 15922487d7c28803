/*
 * Checks both screens of the custom photo flow. The picker, backed by FakeMediaStore registered
 * under MediaStore.AUTHORITY, shows one grid cell per stored photo. The crop screen, given a file
 * path, loads the photo, writes it to the background file on the done click, broadcasts
 * "cms_custom_bg_refresh" and finishes. Both tests poll the main looper in 50 ms steps, up to 100
 * times, because loading and saving finish only after several looper turns.
 */
package ks.cm.antivirus.applock.theme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.vault.FakeMediaStore;

/**
 * The picker shows the photos of the media store; the crop screen saves the picked photo as the custom lock screen background and tells the
 * screens that show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCropPhotoActivityTest {

    @Test
    public void pickerShowsACellForEachPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPref.getInstance().setCmsPatternVerified(true);
        // Read access to external storage is granted before the picker starts, so it does not stop
        // at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registering the fake provider under the platform authority routes the picker's media
        // queries to it, and the add calls below give it exactly two rows.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);
        FakeMediaStore.add(1, "/sdcard/DCIM/one.jpg", 1);
        FakeMediaStore.add(2, "/sdcard/DCIM/two.jpg", 2);
        // visible() attaches the window, so the grid lays out its children and getChildCount
        // counts the shown cells.
        CustomPickPhotoActivity activity = Robolectric.buildActivity(CustomPickPhotoActivity.class).setup().visible().get();
        GridView grid = (GridView) activity.findViewById(R.id.il);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void doneWritesTheBackgroundAndBroadcastsTheRefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPref.getInstance().setCmsPatternVerified(true);
        // The host reports no free memory unless told, and with none the crop takes its
        // out-of-memory path (a warning, no file).
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 256L << 20 is 256 × 1,048,576 = 268,435,456 bytes, 256 MB reported as available.
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File photo = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 400×600 PNG is written so that the crop screen has an image it can decode.
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CustomCropPhotoActivity.class)
                .putExtra(CustomCropPhotoActivity.EXTRA_PICK_PATH, "file://" + photo.getAbsolutePath());
        CustomCropPhotoActivity activity = Robolectric.buildActivity(CustomCropPhotoActivity.class, intent)
                .setup().visible().get();
        for (int i = 0; i < 100 && !activity.mIsPhotoLoaded; i++) {
            // Each pass fires the crop view's pre-draw listeners and runs the main looper,
            // stopping once the activity flags the photo as loaded or after 100 passes.
            activity.mCropImage.getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more second of main-looper time runs the work still posted after loading, before the
        // done button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        activity.findViewById(R.id.ij).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        // A non-zero length shows the photo data was written, not just an empty file created.
        assertTrue(new File(AppLockBackground.getBackgroundDir(app), AppLockBackground.getFileName()).length() > 0);
        boolean refreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // Any broadcast with this action counts; the test does not check its extras.
            refreshed |= "cms_custom_bg_refresh".equals(sent.getAction());
        }
        assertTrue(refreshed);
    }
}
