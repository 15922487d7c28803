package ks.cm.antivirus.applock.theme.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.cmsecurity.notimanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.main.GlobalPref;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final MatrixCursor photos = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        photos.addRow(new Object[] {1L, "/sdcard/DCIM/one.jpg"});
        photos.addRow(new Object[] {2L, "/sdcard/DCIM/two.jpg"});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return photos; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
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
        memory.availMem = 256L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        File photo = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CustomCropPhotoActivity.class)
                .putExtra(CustomCropPhotoActivity.EXTRA_PICK_PATH, "file://" + photo.getAbsolutePath());
        CustomCropPhotoActivity activity = Robolectric.buildActivity(CustomCropPhotoActivity.class, intent)
                .setup().visible().get();
        for (int i = 0; i < 100 && !activity.mIsPhotoLoaded; i++) {
            activity.mCropImage.getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        activity.findViewById(R.id.ij).performClick();
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertTrue(new File(AppLockBackground.getBackgroundDir(app), AppLockBackground.getFileName()).length() > 0);
        boolean refreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "cms_custom_bg_refresh".equals(sent.getAction());
        }
        assertTrue(refreshed);
    }
}
