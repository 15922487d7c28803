/*
 * Runs the photo vault against real files in emulated external storage. Photos are imported, moved
 * encrypted into the vault, listed, shown, restored, deleted and rebuilt from their files. The
 * daily report, storage guide, share target and gallery prompt are also exercised. Static state
 * holds the database, a migration thread, a latest photo time and a codec context, so each test
 * resets it by reflection and deletes leftover vault files. FakeMediaStore answers "media"
 * queries, and waitUntil polls for background results while running what those threads post to the
 * main looper.
 */
package ks.cm.antivirus.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.cmsecurity.notimanager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.alterel.security.util.Singleton;

import ks.cm.antivirus.applock.dialog.DialogActivity;
import ks.cm.antivirus.applock.ui.RuntimePermissionGuideActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.vault.task.VaultImporter;
import ks.cm.antivirus.vault.ui.SendToVaultActivity;
import ks.cm.antivirus.vault.ui.VaultSelectPhotoActivity;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.GalleryVaultPrompt;
import ks.cm.antivirus.vault.util.VaultAppSwitchHandler;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultDatabase;
import ks.cm.antivirus.vault.util.VaultFile;
import ks.cm.antivirus.vault.util.VaultFileCodec;
import ks.cm.antivirus.vault.util.VaultFileFilter;
import ks.cm.antivirus.vault.util.VaultFileRecord;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vaultmenu.AppLockVaultFragment;

@RunWith(RobolectricTestRunner.class)
public class VaultJobsTest {

    /** The vault's singletons outlive a test's application; each test starts with none. */
    @Before
    public void resetVaultState() throws Exception {
        resetSingletons();
        // listVaultFiles may return null, in which case there is nothing to delete.
        List<File> left = VaultFileUtil.listVaultFiles();
        if (left != null) {
            for (File f : left) {
                f.delete();
            }
        }
    }

    private static void resetSingletons() throws Exception {
        // VaultDatabase.sInstance is a Singleton holder. Clearing the holder's cached instance,
        // rather than the holder itself, makes the next access build a database for this test's
        // application.
        Field db = VaultDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        Field instance = Singleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(db.get(null), null);
        // The migration thread and the latest photo time are static too; clearing them keeps one
        // test's values out of the next.
        Field migration = VaultConfig.class.getDeclaredField("migrationThread");
        migration.setAccessible(true);
        migration.set(null, null);
        Field latest = GalleryVaultPrompt.class.getDeclaredField("latestPhotoTime");
        latest.setAccessible(true);
        latest.set(null, 0L);
        // The static codec is kept, but its context is pointed at the current application.
        Field codec = VaultFile.class.getDeclaredField("codec");
        codec.setAccessible(true);
        Field context = VaultFileCodec.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(codec.get(null), RuntimeEnvironment.getApplication());
    }

    @Test
    public void aPickedPhotoIsMovedEncryptedIntoTheVault() throws Exception {
        File photo = makePhoto("IMG_0001.jpg", Color.RED);
        byte[] original = Files.readAllBytes(photo.toPath());
        List<File> before = VaultFileUtil.listVaultFiles();

        VaultTabActivity activity = openVault().get();
        // The add button must start the picker for a result. The result is then delivered by hand,
        // in the form the activity reads back.
        activity.findViewById(R.id.vault_add).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VaultSelectPhotoActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Each entry is a path after a "-1:" prefix, the same form VaultImporter.importFiles is
        // given in the other tests.
        Intent picked = new Intent().putExtra("extra_add_file_array",
                new ArrayList<String>(Arrays.asList("-1:" + photo.getPath())));
        // receiveResult calls the activity's result handler with RESULT_OK and the picked list,
        // matched to the request by its intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        // A single vault record shows the import has finished.
        waitUntil(() -> new VaultFileFilter().getVaultFiles().size() == 1);
        // the panel's progress ring draws itself
        assertFalse(activity.findViewById(R.id.ww).willNotDraw());
        // The photo was moved, so its original file is gone.
        assertFalse(photo.exists());
        // added lists only vault files that are new since the start, so no leftover can be
        // mistaken for this photo.
        List<File> files = added(before);
        assertEquals(1, files.size());
        // The stored bytes differ from the photo, yet decrypting them gives the photo back
        // exactly.
        assertFalse(Arrays.equals(original, Files.readAllBytes(files.get(0).toPath())));
        assertArrayEquals(original, decrypt(files.get(0)));
        // once the progress panel is done, the vault lists it
        idle(3000);
        assertEquals(1, ((GridView) activity.findViewById(R.id.vault_grid)).getAdapter().getCount());
    }

    @Test
    public void photosPickedInOneRowLeaveTogether() throws Exception {
        // The provider answers the "media" authority. Each photo's id and date taken equal its
        // index from 1 to 3, so IMG_011.jpg has id 1 and date 1.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        for (int i = 1; i <= 3; i++) {
            FakeMediaStore.add(i, makePhoto("IMG_01" + i + ".jpg", Color.RED).getPath(), i);
        }
        // Read permission is granted so the picker can query the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        VaultSelectPhotoActivity picker = Robolectric.buildActivity(VaultSelectPhotoActivity.class).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.il);
        // Three children show that every row has been loaded.
        waitUntil(() -> grid.getChildCount() == 3);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        picker.findViewById(R.id.px).performClick();
        assertNotNull(grid.getChildAt(0).getAnimation());
        // The two selected rows must share one Animation object, not just equal ones, so they move
        // together.
        assertTrue(grid.getChildAt(0).getAnimation() == grid.getChildAt(1).getAnimation());
    }

    @Test
    public void aHiddenPhotoIsShownRestoredAndDeleted() throws Exception {
        File first = makePhoto("IMG_0002.jpg", Color.GREEN);
        File second = makePhoto("IMG_0003.jpg", Color.BLUE);
        byte[] secondBytes = Files.readAllBytes(second.toPath());
        List<File> before = VaultFileUtil.listVaultFiles();
        // Both photos are imported directly, without the picker.
        VaultImporter.importFiles(new ArrayList<String>(Arrays.asList("-1:" + first.getPath(), "-1:" + second.getPath())), 1, false);
        waitUntil(() -> new VaultFileFilter().getVaultFiles().size() == 2);

        ActivityController<VaultTabActivity> controller = openVault();
        VaultTabActivity activity = controller.get();
        GridView grid = (GridView) activity.findViewById(R.id.vault_grid);
        // The grid is counted through its adapter right after setup, since both records already
        // exist.
        assertEquals(2, grid.getAdapter().getCount());

        // the newest (second) comes first; a tap shows it decrypted
        tapItem(grid, 0);
        ImageView shown = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.vault_photo);
        // The viewer's image must hold a decoded bitmap.
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Dismissing the viewer lets the confirm dialog be the latest one in
        // selectFirstAndConfirm.
        ShadowDialog.getLatestDialog().dismiss();

        // restore it: edit mode, select, restore, confirm
        selectFirstAndConfirm(activity, grid, R.id.qb);
        waitUntil(() -> second.exists() && new VaultFileFilter().getVaultFiles().size() == 1);
        // The restored file must hold the bytes read before the import.
        assertArrayEquals(secondBytes, Files.readAllBytes(second.toPath()));

        controller.pause().resume();
        // The remaining photo, now first, goes through the same steps with the qd command.
        selectFirstAndConfirm(activity, grid, R.id.qd);
        waitUntil(() -> new VaultFileFilter().getVaultFiles().isEmpty());
        // The vault file goes along with the record, and the first photo is not written back.
        assertTrue(added(before).isEmpty());
        assertFalse(first.exists());
    }

    @Test
    public void openingTheVaultRebuildsLostRecordsFromItsFiles() throws Exception {
        File photo = makePhoto("IMG_0007.jpg", Color.MAGENTA);
        String path = photo.getPath();
        VaultImporter.importFiles(new ArrayList<String>(Arrays.asList("-1:" + path)), 1, false);
        waitUntil(() -> new VaultFileFilter().getVaultFiles().size() == 1);

        // the database and the vault's settings are lost; its files stay
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        // Deleting vault.db and clearing vault_prefs after the reset leaves only the encrypted
        // files. commit writes synchronously, before the vault opens.
        app.deleteDatabase("vault.db");
        app.getSharedPreferences("vault_prefs", 0).edit().clear().commit();

        openVault();
        // A rebuilt record must carry the photo's original path; on timeout waitUntil fails the
        // test.
        waitUntil(() -> {
            for (VaultFileRecord r : new VaultFileFilter().getVaultFiles()) {
                if (path.equals(r.path)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theVaultSendsItsDailyReportOnceADayHasPassed() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("vault_prefs", 0);
        // The report settings are stored as 2020001, and the daily new photo counter as 3.
        prefs.edit().putInt("vault_report_daily_conf", 2020001).putInt("vault_report_item_new_photo_daily", 3).commit();

        openVault();
        // One matching report follows the first open, and the counter is then reset to 0.
        assertEquals(1, dailyReports());
        assertEquals(0, prefs.getInt("vault_report_item_new_photo_daily", -1));

        openVault();
        // The count still being 1 means the second open logged no further report with newphotos=3.
        assertEquals(1, dailyReports());
    }

    @Test
    public void theVaultEntryAsksForStorageFirst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppLockVaultFragment fragment = new AppLockVaultFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // No storage permission is granted in this test, and the entry's click must start the
        // permission guide.
        fragment.getView().findViewById(R.id.pp).performClick();
        Intent guide = shadowOf(host).getNextStartedActivity();
        assertEquals(RuntimePermissionGuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    @Test
    public void twoImagesSharedToTheVaultAreBothHidden() throws Exception {
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        File a = makePhoto("IMG_0004.jpg", Color.YELLOW);
        File b = makePhoto("IMG_0005.jpg", Color.CYAN);
        // Ids 11 and 12 match the URIs shared below, and their paths point at real photo files.
        FakeMediaStore.add(11, a.getPath(), 1000);
        FakeMediaStore.add(12, b.getPath(), 2000);
        List<File> before = VaultFileUtil.listVaultFiles();
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an activated app lock are set before the share, so the share flow can go
        // on to import.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppLockPrefs.getInstance().setActivated(true);

        ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(
                Uri.parse("content://media/external/images/media/11"),
                Uri.parse("content://media/external/images/media/12")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The share activity takes the ACTION_SEND_MULTIPLE intent; each URI's numeric last
        // segment is resolved through FakeMediaStore.query.
        Robolectric.buildActivity(SendToVaultActivity.class, send).setup();

        waitUntil(() -> new VaultFileFilter().getVaultFiles().size() == 2);
        // Both shared photos must produce new vault files.
        assertEquals(2, added(before).size());
    }

    @Test
    public void aShareKeepsItsScreenWhenTheScreenTurnsOff() throws Exception {
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        FakeMediaStore.add(31, makePhoto("IMG_0007.jpg", Color.MAGENTA).getPath(), 1000);
        FakeMediaStore.add(32, makePhoto("IMG_0008.jpg", Color.WHITE).getPath(), 2000);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        AppLockPrefs.getInstance().setActivated(true);

        ArrayList<Uri> uris = new ArrayList<Uri>(Arrays.asList(
                Uri.parse("content://media/external/images/media/31"),
                Uri.parse("content://media/external/images/media/32")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // the move is held at its first record while the progress dialog is up; the screen turns off
        synchronized (VaultDatabase.getInstance()) {
            ActivityController<SendToVaultActivity> controller =
                    Robolectric.buildActivity(SendToVaultActivity.class, send).setup();
            // The progress dialog must be showing before the screen turns off.
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // A non-interactive screen followed by pause is the screen-off case; after main-thread
            // work has run, the activity must still not be finishing.
            shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
            controller.pause();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(controller.get().isFinishing());
        }
        // Leaving the block releases the VaultDatabase monitor, so the held move can finish both
        // records.
        waitUntil(() -> new VaultFileFilter().getVaultFiles().size() == 2);
    }

    @Test
    public void leavingAGalleryAppOffersTheVault() throws Exception {
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        FakeMediaStore.add(21, makePhoto("IMG_0006.jpg", Color.GRAY).getPath(), 5000);
        Application app = RuntimeEnvironment.getApplication();

        VaultAppSwitchHandler.onLeaveApp(new ComponentName("com.android.gallery3d", "com.android.gallery3d.app.Gallery"),
                new ComponentName("com.whatsapp", "com.whatsapp.Main"), false);

        // peek waits for a start without consuming it; getNextStartedActivity then takes that same
        // intent to check it is DialogActivity.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(DialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static ActivityController<VaultTabActivity> openVault() {
        // The "verified" extra is always true here, and the controller is returned after setup so
        // callers can drive the lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VaultTabActivity.class)
                .putExtra("verified", true);
        return Robolectric.buildActivity(VaultTabActivity.class, intent).setup();
    }

    private static void selectFirstAndConfirm(Activity activity, GridView grid, int commandId) throws Exception {
        // idle(400) before the edit click and again before the command lets 400 ms pass on both
        // clocks. q8 followed by a tap on item 0 selects it, commandId runs the action, and vv in
        // the latest dialog confirms it.
        idle(400);
        activity.findViewById(R.id.q8).performClick();
        tapItem(grid, 0);
        idle(400);
        activity.findViewById(commandId).performClick();
        // The confirm dialog is taken as the latest one, so any earlier dialog must be dismissed
        // before this is called.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.vv).performClick();
    }

    private static int dailyReports() {
        int n = 0;
        // Counts lines logged under tag KInfoc that begin with the expected daily record;
        // ShadowLog keeps the lines logged during the current test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KInfoc")) {
            if (item.msg.startsWith("cmsecurity_vault_daily: photos=0&newphotos=3")) {
                n++;
            }
        }
        return n;
    }

    private static List<File> added(List<File> before) {
        List<File> now = VaultFileUtil.listVaultFiles();
        if (before != null) {
            // File.equals compares paths, so removeAll leaves only files not listed before; a null
            // before keeps the whole list.
            now.removeAll(before);
        }
        return now;
    }

    private static void tapItem(GridView grid, int position) {
        // The view is built from the adapter with no convertView, so the tap works whether or not
        // the grid has laid out children, and the real item id is passed.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position,
                grid.getAdapter().getItemId(position));
    }

    private static File makePhoto(String name, int color) throws Exception {
        // Photos go to DCIM/Camera under emulated external storage; mkdirs leaves an existing
        // folder as it is.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File f = new File(dir, name);
        // A 64 by 48 bitmap filled with one color and compressed to JPEG at quality 90 gives each
        // photo real image bytes.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    private static byte[] decrypt(File f) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // decryptToStream reports success as a boolean, asserted here so a failed decryption shows
        // at this point.
        assertTrue(VaultFile.decryptToStream(f, out));
        return out.toByteArray();
    }

    /** Lets time pass, past the screen's guard against double taps. */
    private static void idle(long ms) throws InterruptedException {
        // The real sleep lets other threads run for ms; idleFor then advances the main looper's
        // clock by the same ms and runs what fell due.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the task thread work and runs what it posts to the main thread. */
    private static void waitUntil(Callable<Boolean> done) throws Exception {
        // 20_000_000_000 nanoseconds is a 20-second deadline, measured with nanoTime so wall-clock
        // changes do not move it.
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            // Main-thread work runs before each check, so results posted by background threads can
            // be seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                // One more idle after success runs what the final step posted.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(50);
        }
        // The error fails the test on timeout, so callers need no assertion of their own.
        throw new AssertionError("timed out");
    }
}
