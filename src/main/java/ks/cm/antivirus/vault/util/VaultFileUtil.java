/*
 * Manages the on-device vault of encrypted image files: locating and creating its folder, listing
 * and naming its files, removing originals from storage and the media store, and keeping a second
 * copy of each vault file in app-private storage. ensureDoubleBackupAll reads the file records,
 * prunes stale private copies, then calls ensureDoubleBackup for each record. That call copies in
 * whichever direction repairs a missing or size-mismatched file and adds each restoration to a
 * count kept in prefs. triggerEnsureBackupRecoveryAll schedules that pass on a timer guarded by
 * the static ensureRunning lock, and showRestoreDialog later shows the accumulated count to the
 * user and resets it to zero.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.cmsecurity.notimanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.task.VaultImporter;
import ks.cm.antivirus.vault.task.RebuildDatabaseTask;

public class VaultFileUtil {
  private static final String logTag = VaultFileUtil.class.getSimpleName();
  /**
   * Folder paths computed once at class load from the external storage roots. Each ends with a
   * separator so file names can be appended directly.
   */
  private final static String dcimVaultPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                              + File.separator + ".CMSVault" + File.separator;
  private final static String vaultDirPath = Environment.getExternalStorageDirectory() + File.separator + ".CMSVault" + File.separator;
  /**
   * Used by getVaultFolder as the default vault folder whenever prefs hold no folder.
   */
  private final static String hiddenVaultPath = Environment.getExternalStorageDirectory() + File.separator + ".CMSVault (Do not delete!)" + File.separator;
  public final static String tempVaultPath = Environment.getExternalStorageDirectory() + File.separator + ".CMSVaultTemp" + File.separator;
  public final static String restoredPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                                                 + File.separator + "CM Security Vault (restored)" + File.separator;
  /**
   * Re-entry guards for the marker-file creators. createWarningTextFile can reach itself through
   * prepareVaultFolder, and the flag makes the inner call return false at once.
   */
  protected static boolean creatingWarningFile = false;
  private static boolean creatingSupportFile = false;

  /**
   * Shared state for the scheduled backup pass: the pending timer, a flag set while
   * ensureDoubleBackupAll runs, and the 10,000 ms fallback delay used when a negative delay is
   * passed.
   */
  protected static Timer ensureTimer;
  protected static AtomicBoolean ensureRunning = new AtomicBoolean(false);
  protected static int ensureDelayMs = 10 * 1000;
  protected static long lastRunTime = 0;


  public static boolean vaultExists() {
    File vaultFolder = new File(getVaultFolder());
    return vaultFolder.exists();
  }

  /**
   * Counts only direct children whose names end in .cms, case-insensitively. A missing folder or a
   * null listing yields false.
   */
  public static boolean hasEncryptedFiles() {
    File vaultFolder = new File(getVaultFolder());
    boolean exist = false;
    int filesCount = 0;
    if (vaultFolder.exists()) {
      File[] cmsvFiles = vaultFolder.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
          return filename.toLowerCase().endsWith(".cms");
        }
      });
      filesCount = cmsvFiles!= null?cmsvFiles.length:0;
      exist = filesCount>0;
    }
    return exist;
  }


  public static String getDcimVaultPath() {
    return dcimVaultPath;
  }

  public static String getVaultDirPath() {
    return vaultDirPath;
  }

  public static String getHiddenVaultPath() {
    return hiddenVaultPath;
  }

  /**
   * Prefers the folder stored in prefs. A null or empty value falls back to the hidden path under
   * the external storage root.
   */
  public static String getVaultFolder() {
    String vaultFolder = VaultPrefs.getInstance().getVaultFolder();
    if (TextUtils.isEmpty(vaultFolder)) {
      vaultFolder = getHiddenVaultPath();
    }
    return vaultFolder;
  }

  /**
   * File.delete removes a directory only when it is empty, so a folder that still has contents
   * survives and prepareVaultFolder then does nothing. A folder that was removed is recreated
   * along with its marker files.
   */
  public static void resetVaultFolder() {
    File vaultFolder = new File(getVaultFolder());
    vaultFolder.delete();
    prepareVaultFolder();
  }


  /**
   * Creating the folder also writes the warning text file and the .nomedia marker through
   * createWarningTextFile. An existing folder is left untouched, so missing markers are not
   * restored here.
   */
  public static void prepareVaultFolder() {
    File vaultFolder = new File(getVaultFolder());
    if (!vaultFolder.exists()) {
      VaultLog.log("FileUtil", "prepareVaultFolder: create directory");
      vaultFolder.mkdirs();
      VaultLog.reportVaultFolderCreated();

      createWarningTextFile(MobileDubaApplication.getInstance());
    }
  }

  public static void prepareRestoreFolder() {
    File restoreFolder = new File(restoredPhotoPath);
    if (!restoreFolder.exists()) {
      restoreFolder.mkdirs();
    }
  }

  /**
   * Returns true only when the warning file was absent and was created, together with .nomedia if
   * that was absent too. An existing warning file returns false without checking .nomedia. The
   * name is an underscore plus a string resource, with a .TXT extension, so listVaultFiles skips
   * it by extension.
   */
  public static boolean createWarningTextFile(Context context) {
    boolean needFileCreated = false;
    if (!creatingWarningFile) {
      creatingWarningFile = true;
      String warning_file_name = "_" + context.getResources().getString(R.string.xp);
      File f = new File(getVaultFolder(), warning_file_name + "." + "TXT");
      if (!f.exists()) {
        if (!f.getParentFile().exists()) {
          prepareVaultFolder();
        }
        try {
          f.createNewFile();
          VaultLog.log("FileUtil", "createWarningTextFile success: " + f.toString());
          // A .nomedia file tells the Android media scanner not to index this folder.
          File nomedia = new File(getVaultFolder(), ".nomedia");
          if (!nomedia.exists()) {
            nomedia.createNewFile();
            VaultLog.log("FileUtil", "create nomedia file success: " + f.toString());
          }
          needFileCreated = true;
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      creatingWarningFile = false;
    }
    return needFileCreated;
  }

  public static boolean hasSupportHideFlag() {
    File f = new File(getVaultFolder(), "_support_hide_photo");
    return f != null ? f.exists() : false;
  }

  /**
   * Writes the empty flag file that hasSupportHideFlag checks. A creation failure is only logged.
   */
  public static void createSupportHideFile() {
    if (!creatingSupportFile) {
      creatingSupportFile = true;
      String warning_file_name = "_support_hide_photo";
      File f = new File(getVaultFolder(), warning_file_name);
      if (!f.exists()) {
        if (!f.getParentFile().exists()) {
          prepareVaultFolder();
        }
        try {
          f.createNewFile();
          VaultLog.log("FileUtil", "createSupportHidePhoto success: " + f.toString());
        } catch (IOException e) {
          e.printStackTrace();
          VaultLog.log("FileUtil", "Failed to createSupportHidePhoto :" + f.toString());
        }
        creatingSupportFile = false;
      }
    }
  }


  /**
   * Returns null when the folder path is empty, missing or not a directory, and an empty list when
   * it holds no vault files. Otherwise it returns every direct child except names with a TXT
   * extension in any case, .nomedia and the support flag file.
   */
  public static List<File> listVaultFiles() {
    String vaultPath = getVaultFolder();
    List<File> syncedFiles = null;
    if (TextUtils.isEmpty(vaultPath)) {
      return syncedFiles;
    }
    File vaultDir = new File(vaultPath);
    if (vaultDir != null && vaultDir.exists() && vaultDir.isDirectory()) {
      if (vaultDir.listFiles() != null) {
        File[] allFiles = vaultDir.listFiles();
        if (allFiles != null) {
          syncedFiles = new ArrayList<File>();
          for (File f : allFiles) {

            if (!getFileExtension(f).equalsIgnoreCase("TXT") && !f.getName().equalsIgnoreCase(".nomedia") && !f.getName().equalsIgnoreCase("_support_hide_photo")) {
              syncedFiles.add(f);
            }
          }
        }
      }
    }
    return syncedFiles;
  }

  public static int getVaultFileCount() {
    List<File> list = listVaultFiles();
    return list != null ? list.size() : 0;
  }

  public static boolean deleteFile(File file) {
    boolean isOk = false;
    if (file != null && file.exists()) {
      String fName = file.getName();
      VaultLog.logBeforeDelete(fName);
      isOk = file.delete();
      VaultLog.log("FileUtil", "deleteFile: " + fName);
      if (!isOk) {
        VaultLog.logDeleteFailed(fName);
      }
    } else {
      VaultLog.log("FileUtil", "file not exist at deleteFile");
    }
    return isOk;
  }

  /**
   * Appends the name directly to the folder string, so it relies on that string ending with a
   * separator, as the built-in paths do.
   */
  public static File getVaultFile(String originalName) {
    if (TextUtils.isEmpty(originalName)) {
      return null;
    }
    return new File(getVaultFolder() + originalName);
  }

  public static File getRestoredFile(long id) {
    VaultFileUtil.prepareRestoreFolder();
    return new File(getRestoredPath(id));
  }

  /**
   * Restored images are named by ID, so ID 42 gives 42.jpeg inside the restore folder.
   */
  public static String getRestoredPath(long id) {
    return restoredPhotoPath + String.valueOf(id) + ".jpeg";
  }

  /**
   * Returns the file unchanged if its name is free. Otherwise it tries base_1.ext through
   * base_999.ext in the same directory and returns the first unused one, or null when all 999 are
   * taken. For example, if photo.jpg and photo_1.jpg exist, it returns photo_2.jpg. A name without
   * a dot is used as both base and extension, giving notes_1.notes.
   */
  public static File getUniqueFile(File file) {
    if (file.exists()) {
      String dirPath = file.getParent();
      String baseName = getBaseName(file);
      String ext = getFileExtension(file);
      for (int i = 1; i < 1000; ++i) {
        file = new File(dirPath + File.separator + baseName + "_" + i + "." + ext);
        if (!file.exists()) {
          return file;
        }
      }
      return null;
    }
    return file;
  }

  /**
   * Accepts names that start with cmsv- followed by at least 36 characters whose first 36 parse as
   * a UUID. Anything after those 36 characters, such as -jpeg.cms, is ignored.
   */
  public static boolean isCmsvFile(File file) {
    String name = file.getName();
    if (name.startsWith("cmsv-")) {
      String guid = name.substring("cmsv-".length());
      final int GUID_LENGTH = 36;
      if (guid.length() >= GUID_LENGTH) {
        guid = guid.substring(0, GUID_LENGTH);
        try {
          UUID.fromString(guid);
          return true;
        } catch (IllegalArgumentException ex) {
          // not uuid
        }
      }
    }
    return false;
  }

  /**
   * Leaves names that isCmsvFile already accepts unchanged. Otherwise it builds cmsv-<random
   * UUID>-<last four characters of the base name>.cms in the same directory, so IMG_0042.jpg
   * becomes cmsv-<uuid>-0042.cms.
   */
  public static File toCmsvFile(File file) {
    if (!isCmsvFile(file)) {
      String extName = getBaseName(file);
      if (extName.length() > 4) {
        extName = extName.substring(extName.length() - 4);
      }
      extName = extName + ".cms";
      file = new File(file.getParent(), "cmsv-" + UUID.randomUUID().toString() + "-" + extName);
    }
    return file;
  }

  /**
   * An ID of -1 means the file has no media store row, so the file is deleted and then rescanned
   * so the media index drops it. With a real ID on KitKat and later, the file is not deleted
   * directly and only the media store row is removed. Before KitKat the file must be deleted
   * first; if that fails, false is returned. Otherwise true is returned even if the row delete
   * fails, since its errors are swallowed.
   */
  public static boolean removeFile(File origF, long origId) {
    boolean isRemoved = false;
    if (origId == -1L) {
      isRemoved = deleteFile(origF);
      if (isRemoved) {
        scanMediaFile(origF);
        isRemoved = true;
      }
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || deleteFile(origF)) {
        deleteMediaById(origId);
        isRemoved = true;
      }
    }
    return isRemoved;
  }

  public static void scanMediaFile(File file) {
    MediaScannerConnection.scanFile(MobileDubaApplication.getInstance().getApplicationContext(), new String[]{file.getPath()}, null, null);
  }

  /**
   * Both helpers split at the last dot only when that dot is not the first character, so .nomedia
   * and names without a dot come back whole from each. For a.b.jpg, getBaseName gives a.b and
   * getFileExtension gives jpg.
   */
  public static String getBaseName(File f) {
    String name = f.getName();
    int idx = name.lastIndexOf(".");
    if (idx > 0) {
      name = name.substring(0, idx);
    }
    return name;
  }

  public static String getFileExtension(File f) {
    String name = f.getName();
    int idx = name.lastIndexOf(".");
    if (idx > 0) {
      name = name.substring(idx + 1);
    }
    return name;
  }

  /**
   * A null or missing file counts as over the limit. The bound is inclusive: 15,728,640 bytes
   * passes and one byte more fails.
   */
  public static boolean isWithinSizeLimit(File f) {
    boolean within = false;
    if (f != null && f.exists()) {
      within = f.length() <= 15728640L;
    }
    return within;
  }

  /**
   * Deletes the external image row whose _ID equals id, so id 42 targets images/media/42. Any
   * exception from the resolver is swallowed.
   */
  private static void deleteMediaById(final long id) {
    VaultLog.log("FileUtil", "deletMedia id = " + String.valueOf(id));
    ContentResolver resolver = MobileDubaApplication.getInstance().getContentResolver();
    Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Uri itemUri = ContentUris.withAppendedId(baseUri, id);
    try {
      resolver.delete(itemUri, null, null);
    } catch (Exception e) {

    }
  }

  /**
   * Overwrites dst with the contents of src in 1,024-byte chunks, and an empty source yields an
   * empty destination. Streams are closed in finally, and any IOException propagates to the
   * caller.
   */
  public static void copyFile(File src, File dst) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(src);
      out = new FileOutputStream(dst);
      byte[] buf = new byte[1024];
      int len;
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }
    } finally {
      if (in != null) {
        in.close();
      }
      if (out != null) {
        out.close();
      }
    }
  }


  /**
   * The recovered flag is set before the file count is checked. As a result, a vault that is empty
   * at this first call never starts an import on any later call.
   */
  public static void recoverVaultIfNeeded() {
    if (!VaultPrefs.getInstance().isVaultRecovered()) {
      VaultPrefs.getInstance().setVaultRecovered();
      if (VaultFileUtil.getVaultFileCount() != 0) {
        VaultImporter.start();
      }
    }
  }

  /**
   * Holds the second copies in app-private internal storage, under the same folder name as the
   * hidden vault path.
   */
  private static File getDoubleBackupDir() {
    ContextWrapper cw = new ContextWrapper(MobileDubaApplication.getInstance());
    return new File(cw.getFilesDir(), ".CMSVault (Do not delete!)");
  }

  /**
   * Counts every entry in the private backup folder, whether file or directory. Returns 0 when the
   * folder is missing or its listing is null.
   */
  private static int getDoubleBackupCount() {
    ContextWrapper cw = new ContextWrapper(MobileDubaApplication.getInstance());
    File doubleBackupDir = new File(cw.getFilesDir(), ".CMSVault (Do not delete!)");
    if (doubleBackupDir.exists()) {
      File[] backupFiles = doubleBackupDir.listFiles();
      return backupFiles != null ? backupFiles.length : 0;
    }
    return 0;
  }


  /**
   * As a side effect, creates the vault folder and the private backup folder when they are
   * missing. Returns true when the file's parent is neither folder, so only files directly inside
   * one of them pass.
   */
  private static boolean isPathIllegal(File f) {
    File vaultFolder = new File(VaultFileUtil.getVaultFolder());
    File doubleBackupFolder = VaultFileUtil.getDoubleBackupDir();
    File parentFolder = f.getParentFile();
    if (!vaultFolder.exists()) {
      prepareVaultFolder();
    }
    if (!doubleBackupFolder.exists()) {
      doubleBackupFolder.mkdirs();
    }
    return !(vaultFolder.equals(parentFolder) || doubleBackupFolder.equals(parentFolder));
  }


  /**
   * Retries once when the first attempt throws FileNotFoundException, the config allows recreation
   * and the vault folder exists. resetVaultFolder recreates the folder only if it could be
   * deleted, then the copy is attempted again. Other IOExceptions, or a second failure, return
   * false. IllegalArgumentException for a path outside both folders is not caught.
   */
  public static boolean ensureDoubleBackup(final File f, final boolean cloudBackupExists) {
    boolean result = false;
    try {
      result = ensureDoubleBackupOrThrow(f, cloudBackupExists);
    } catch (IOException e) {
      if (e instanceof FileNotFoundException && VaultConfig.canRecreateVaultFolder()) {
        VaultLog.log(logTag, "Let's recreate vault folder, file: " + f.toString() + ", ensureDoubleBackup"
                           + " - get FileNotFoundException: " + (e!=null? e.getMessage() : "null"));
        if (new File(getVaultFolder()).exists()) {
          resetVaultFolder();
          try {
            result = ensureDoubleBackupOrThrow(f, cloudBackupExists);
          } catch (IOException e2) {
            VaultLog.log(logTag, "ensureDoubleBackup - file: " + f.toString() + ", get IOException: " + e2.toString());
          }
        }
      }
    }
    return result;
  }

  /**
   * Same as ensureDoubleBackup, but passes IOException on to the caller.
   */
  public static boolean ensureDoubleBackupOrThrow(final File f, final boolean cloudBackupExists) throws IOException {
    if (VaultFileUtil.isPathIllegal(f)) {
      throw new IllegalArgumentException(
          "ensureDoubleBackup Path is not illegal.");
    }
    final String fileName = f.getName();
    File vaultFolder = new File(VaultFileUtil.getVaultFolder());
    File doubleBackupFolder = VaultFileUtil.getDoubleBackupDir();
    File vaultItem = new File(vaultFolder, fileName);
    File doubleBackupItem = new File(doubleBackupFolder, fileName);

    // Cases by existence. Vault only and no cloud copy: copy to the private folder unless it
    // already holds 50 entries, which returns false. Private copy only: copy back into the vault
    // and add one to the restore count. Otherwise, if either exists: compare lengths, and on a
    // mismatch delete the private copy when cloud-backed or overwrite it from the vault. Neither
    // exists: return false. Example: vault file 2,000 bytes, private copy 1,500, no cloud copy, so
    // the private copy is overwritten.
    try {
      if (vaultItem.exists() && !doubleBackupItem.exists() && !cloudBackupExists) {
        if (VaultFileUtil.getDoubleBackupCount() < 50) {
          VaultFileUtil.copyFile(vaultItem, doubleBackupItem);
          VaultLog.log(logTag, String.format("ensureDoubleBackup copy %s to %s", vaultItem, doubleBackupItem));
        } else {
          VaultLog.log(logTag, "DoubleBackup reach max");
          return false;
        }
      } else if (!vaultItem.exists() && doubleBackupItem.exists()) {
        // use doublebackup to restore the original
        VaultFileUtil.copyFile(doubleBackupItem, vaultItem);

        // Each restoration raises the persisted count that ensureDoubleBackupAll reports and that
        // showRestoreDialog displays and clears.
        int restoreCount = VaultPrefs.getInstance().getRestoreCount() + 1;
        VaultPrefs.getInstance().setRestoreCount(restoreCount);

        VaultLog.log(logTag, String.format("ensureDoubleBackup copy %s to %s, restore count = %d",
                                         doubleBackupItem, vaultItem, restoreCount));
      } else if (vaultItem.exists() || doubleBackupItem.exists()) {
        // check sizes is same
        if (vaultItem.length() != doubleBackupItem.length()) {
          if (cloudBackupExists) {
            doubleBackupItem.delete();
            VaultLog.log(logTag, String.format("ensureDoubleBackup size/length difference, delete %s because file already cloud backup.", doubleBackupItem));
          } else {
            VaultFileUtil.copyFile(vaultItem, doubleBackupItem);
            VaultLog.log(logTag, String.format("ensureDoubleBackup size/length difference, copy %s to %s", vaultItem, doubleBackupItem));
          }
        }
      } else {
        VaultLog.log(logTag, "ensureDoubleBackup - no file to ensure: " + f.toString());
        return false;
      }
    } catch (IOException ex) {
      VaultLog.log(logTag, "ensureDoubleBackup - get IOException: " + (ex != null ? ex.getMessage() : "null"));
      throw ex;
    }
    return true;
  }

  /**
   * Deletes both the vault file and its private copy by name. Returns true if either deletion
   * succeeded, and false when neither file existed. Like the ensure methods, it throws
   * IllegalArgumentException for files outside both folders and creates those folders if missing.
   */
  public static boolean deleteDoubleBackup(final File f) {
    if (VaultFileUtil.isPathIllegal(f)) {
      throw new IllegalArgumentException(
          "ensureDoubleBackup Path is not illegal.");
    }
    final String fileName = f.getName();
    File vaultFolder = new File(VaultFileUtil.getVaultFolder());
    File doubleBackupFolder = VaultFileUtil.getDoubleBackupDir();
    File vaultItem = new File(vaultFolder, fileName);
    File doubleBackupItem = new File(doubleBackupFolder, fileName);
    boolean deleted = false;
    VaultLog.log(logTag, "deleteDoubleFile: " + f);
    if (vaultItem.exists()) {
      deleted |= VaultFileUtil.deleteFile(vaultItem);
    }
    if (doubleBackupItem.exists()) {
      deleted |= VaultFileUtil.deleteFile(doubleBackupItem);
    }
    return deleted;
  }

  /**
   * Maps each record's file name to 2 when it has a non-empty cloud backup ID and to 1 otherwise;
   * duplicate names keep the last record's value. With cleanup, private copies that have no record
   * or are cloud-backed are deleted first, then each record's vault file is checked. Returns true
   * in every case, because ensureDoubleBackup absorbs per-file IO failures.
   */
  static boolean ensureDoubleBackupAll(boolean cleanup) {
    VaultLog.log(logTag, "ensureDoubleBackupAll begin");
    VaultFileFilter filter = new VaultFileFilter();
    List<VaultFileRecord> files = filter.loadRecords();

    File vaultFolder = new File(getVaultFolder());

    // build a map for later lookup
    HashMap<String, Integer> fileMap = new HashMap<String, Integer>();
    for (VaultFileRecord f : files) {
      boolean cloudBackup = !TextUtils.isEmpty(f.cloudBackupId);
      if (cloudBackup) {
        fileMap.put(f.fileName, 2);
      } else {
        fileMap.put(f.fileName, 1);
      }
    }

    if (cleanup) {
      File doubleBackupDir = VaultFileUtil.getDoubleBackupDir();
      File[] localBackups = doubleBackupDir.listFiles();
      if (localBackups != null) {
        for (File f : localBackups) {
          Integer fileState = fileMap.get(f.getName());
          if (fileState == null || fileState == 2) {
            f.delete();
            if (fileState == null) {
              VaultLog.log(logTag, String.format("ensureDoubleBackupAll cleanup %s because no record in database", f.toString()));
            } else if (fileState == 2) {
              VaultLog.log(logTag, String.format("ensureDoubleBackupAll cleanup %s because already backup", f.toString()));
            }
          }
        }
      }
    }

    for (VaultFileRecord f : files) {
      boolean cloudBackup = !TextUtils.isEmpty(f.cloudBackupId);
      VaultFileUtil.ensureDoubleBackup(new File(vaultFolder, f.fileName), cloudBackup);
    }
    VaultLog.log(logTag, String.format("ensureDoubleBackupAll completed, %d records checked.", files.size()));

    // Reports the accumulated restore count without resetting it. The count stays until
    // showRestoreDialog clears it.
    int restoreCount = VaultPrefs.getInstance().getRestoreCount();
    if (restoreCount > 0) {
      new PicBackupReport(PicBackupReport.OP_ENSURE_ALL, restoreCount).report();
    }

    return true;
  }


  /**
   * Refuses to schedule while a database rebuild is running. Otherwise it cancels any pending
   * timer, so repeated calls collapse into the last one, and a negative delay falls back to the
   * 10-second default.
   */
  public static void triggerEnsureBackupRecoveryAll(int delayMs) {
    synchronized (ensureRunning) {
      if (RebuildDatabaseTask.isRunning()) {
        VaultLog.log(logTag, "reject to call triggerEnsureBackupRecoveryAll because of local restore is running");
        return;
      }
      if (ensureRunning.get()) {
        VaultLog.log(logTag, "Skip! triggerEnsureBackupRecoveryAll already running.");
        return;
      }
      VaultLog.log(logTag, String.format("triggerEnsureBackupRecoveryAll called in %d ms", delayMs));

      if (ensureTimer != null) {
        ensureTimer.cancel();
        ensureTimer.purge();
      }

      VaultLog.log(logTag, String.format("triggerEnsureBackupRecoveryAll in %d ms", delayMs));
      ensureTimer = new Timer();
      ensureTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          // The pass holds the same lock as the trigger, so a trigger call made during a pass
          // waits until the pass ends.
          synchronized (ensureRunning) {
            ensureRunning.set(true);
            VaultFileUtil.ensureDoubleBackupAll(true);
            ensureRunning.set(false);
          }
        }
      }, delayMs >= 0 ? delayMs : ensureDelayMs);
    }
  }

  /**
   * Acts only when restorations were counted. It shows a dialog whose message is formatted with
   * the count, reports that count, then zeroes it right after showing, so each batch of
   * restorations is announced once. Both buttons dismiss the dialog and report the current vault
   * file count under distinct operation codes. The positive button also opens the vault screen.
   */
  public static void showRestoreDialog(final Context context) {
    int restoreCount = VaultPrefs.getInstance().getRestoreCount();
    if (restoreCount > 0) {
      String ctxd_string = context.getString(R.string.xi);
      String title = String.format(ctxd_string, restoreCount);
      final CommonDialog dialog = new CommonDialog(context);
      dialog.setStyle(2);
      dialog.setButtonFlags(8);
      dialog.setMessage((CharSequence) title);
      dialog.setNegativeButton(R.string.xh, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (dialog != null) {
            dialog.dismiss();
          }
          int picCount = VaultFileUtil.getVaultFileCount();
          new PicBackupReport(PicBackupReport.OP_DIALOG_CONFIRM, picCount).report();
        }
      });
      dialog.setPositiveButton(R.string.xj, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (dialog != null) {
            dialog.dismiss();
          }
          ActionRouterActivity.goToVault(context);
          int picCount = VaultFileUtil.getVaultFileCount();
          new PicBackupReport(PicBackupReport.OP_DIALOG_VAULT, picCount).report();
        }
      }, 1);
      dialog.show();
      new PicBackupReport(PicBackupReport.OP_RESTORE, restoreCount).report();
      VaultPrefs.getInstance().setRestoreCount(0);
    }
  }

}
