/*
 * Vault helpers for support detection, startup, availability, toasts, folder migration, photo
 * hiding and the 50-file local limit. Migration runs once per process on a background thread.
 * ensureVaultMigration marks the state Migration.InProgress, moves the DCIM folder and the older
 * vault folder into the hidden path, and records the result. It then calls onMigrationFinished and
 * startVaultIfNeeded, and startVaultIfNeeded skips loading while that state is in progress. The
 * vault type stored in VaultPrefs is decided lazily by isLocalVault and drives hiding, visibility,
 * the add limits and the summary text.
 */
package ks.cm.antivirus.vault.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import java.io.File;
import java.util.List;

import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.data.VaultDataLoader;

public class VaultConfig {
    /**
     * Set once in the static block; devices below API level 10 keep false.
     */
    public static boolean supportsVault = false;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            supportsVault = true;
        }
    }

    public static void startVaultIfNeeded() {
        String vaultMigrateState = VaultPrefs.getInstance().getMigrationState();

        // Loading is skipped while migration is in progress; the migration thread calls this
        // method again when it ends.
        if (!vaultMigrateState.equals("Migration.InProgress")) {
            VaultDataLoader.load();

            // Backup recovery and the start log run only when a vault folder or vault files exist.
            if (hasVaultData()) {
                VaultFileUtil.triggerEnsureBackupRecoveryAll(0);
                VaultLog.onVaultStarted();
            }
        }
    }

    public static boolean hasVaultData() {
        VaultFileFilter filter = new VaultFileFilter();

        if (VaultFileUtil.vaultExists() || filter.getVaultFiles().size() > 0)
            return true;
        return false;
    }

    /**
     * True if local vault data exists or the cloud config flag enable_secret_box is on; the flag
     * defaults to false.
     */
    public static boolean isVaultAvailable() {
        boolean hasVaultData = hasVaultData();
        boolean cloudEnabled = CloudConfig.getBoolean("cloud_secret_box_config", "enable_secret_box", false);

        return hasVaultData || cloudEnabled;
    }

    public static void showToast(String str) {
        Toast toast = makeToast(str);

        if (toast != null)
            toast.show();
    }

    /**
     * Returns null if the application instance is missing or inflation throws, and showToast then
     * shows nothing.
     */
    private static Toast makeToast(String text) {
        try {
            MobileDubaApplication app = MobileDubaApplication.getInstance();
            if (app != null) {
                View view = ViewInflater.inflate(app, R.layout.fb);
                TextView textView = (TextView) view.findViewById(R.id.a64);
                textView.setText(text);
                Toast toast = new Toast(MobileDubaApplication.getInstance()
                        .getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                return toast;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) MobileDubaApplication.getInstance().getSystemService(
                Context.ACTIVITY_SERVICE);
        // Only the first running task is read. The result is pkg/cls, with an empty part for a
        // missing name, or an empty string when no task is returned.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        String ret = "";

        if (tasks.size() >= 1) {
            String pkg = tasks.get(0).topActivity.getPackageName();
            String cls = tasks.get(0).topActivity.getClassName();
            if (TextUtils.isEmpty(pkg))
                pkg = "";
            if (TextUtils.isEmpty(cls))
                cls = "";
            ret = pkg + "/" + cls;
        }
        return ret;
    }

    /**
     * Stays non-null after the first migration starts, which keeps ensureVaultMigration from
     * starting a second thread in the same process.
     */
    protected static Thread migrationThread = null;

    public static void onAppMigrated(String newPath) {
        VaultLog.log("AppLock.Util", "VaultUtil onAppMigrated");
        VaultPrefs.getInstance().setAppMigratedPath(newPath);
        VaultLog.onAppMigrated();
    }

    /**
     * Three cases. A missing target is renamed into place in one step. A target that exists but is
     * not a directory ends with false. An existing directory receives each child by rename, and
     * the old folder is deleted once nothing is left in it.
     */
    public static boolean moveFolder(File oldVaultFolder, File newVaultFolder) {
        boolean res = false;
        if (!newVaultFolder.exists()) {// 如果新的安全箱路径不存在，就直接修改路径名
            VaultLog.log("AppLock.Util", "move folder to " + newVaultFolder);
            res = oldVaultFolder.renameTo(newVaultFolder);
        } else if (!newVaultFolder.isDirectory()) {// 如果新的安全箱路径是非文件夹，就直接取消，不迁移
            VaultLog.log("AppLock.Util", "failed to migrate because there's .CMSVault file there");
            res = false;
        } else {// 如果新的安全箱路径已经存在，就把里面的文件放到新的安全箱里
            File[] subFiles = oldVaultFolder.listFiles();
            res = true;
            if (subFiles != null) {
                VaultLog.log("AppLock.Util", "move file one by one to " + newVaultFolder);
                for (File f : subFiles) {
                    File newFile = new File(newVaultFolder, f.getName());
                    boolean moved = f.renameTo(newFile);
                    res &= moved;
                    if (!moved) {
                        VaultLog.log("AppLock.Util", "fail to move file: " + f.toString());
                    }
                }
            }
            // The old folder is listed again after the moves, so files that failed to rename keep
            // it from being deleted.
            File[] subFiles2 = oldVaultFolder.listFiles();
            if (subFiles2 == null || subFiles2.length == 0) {// 如果老的文件夹已经是空的，就删除
                VaultFileUtil.deleteFile(oldVaultFolder);
            }
        }
        return res;
    }
    
    public static void onMigrationFinished(boolean migrated) {
        VaultFileUtil.recoverVaultIfNeeded();
    }

    public static void ensureVaultMigration() {
        VaultLog.log("AppLock.Util", "ensureVaultMigration");
        if (migrationThread == null) {
            String oldVaultFolder = VaultPrefs.getInstance().getVaultFolder();
            String newVaultPath = VaultFileUtil.getVaultFolder();
            // When the stored folder already equals the current vault path there is nothing to
            // move, and only recovery runs.
            if (newVaultPath.equals(oldVaultFolder)) {
                VaultLog.log("AppLock.Util", "Already Migrated.");
                onMigrationFinished(false);
            } else {
                // On a first run with no stored folder, the hidden path is recorded and the state
                // cleared before migration begins.
                if (TextUtils.isEmpty(oldVaultFolder)) {
                    VaultPrefs.getInstance().setVaultFolder(VaultFileUtil.getHiddenVaultPath());
                    VaultPrefs.getInstance().setMigrationState("");
                }
                VaultLog.log("AppLock.Util", "set Migration in Progress");
                VaultPrefs.getInstance().setMigrationState("Migration.InProgress");
                migrationThread = new Thread(new Runnable() {

                    public void run() {
                        boolean res = false;
                        // Both old locations are tried in order, DCIM first, and the result is
                        // true if either move succeeded.
                        String[] oldFolders = new String[] { VaultFileUtil.getDcimVaultPath(),
                                VaultFileUtil.getVaultDirPath() };
                        File newVaultFolder = new File(VaultFileUtil.getHiddenVaultPath());

                        for (String s : oldFolders) {
                            File oldVaultFolder = new File(s);
                            VaultLog.log("AppLock.Util", "oldVaultFolder: " + oldVaultFolder.toString());
                            VaultLog.log("AppLock.Util", "newVaultFolder: " + newVaultFolder.toString());
                            if (oldVaultFolder.exists()) {
                                res |= moveFolder(oldVaultFolder, newVaultFolder);
                            }
                        }
                        // Only a successful move marks Migration.Done, stores the hidden path and
                        // writes the warning text file. On failure the state is cleared, so
                        // startVaultIfNeeded can still load.
                        if (res) {
                            VaultPrefs.getInstance().setMigrationState("Migration.Done");
                            VaultPrefs.getInstance().setVaultFolder(VaultFileUtil.getHiddenVaultPath());
                            VaultLog.log("AppLock.Util", "Successful Migration");
                            VaultLog.log("AppLock.Util", "prepare to create warning text file.");
                            VaultFileUtil.createWarningTextFile(MobileDubaApplication.getInstance());
                        } else {
                            // 清理prefs缓存
                            VaultPrefs.getInstance().setMigrationState("");
                            VaultLog.log("AppLock.Util", "Failed Migration by move folder");
                        }
                        onMigrationFinished(true);
                        startVaultIfNeeded();
                    }
                }, "VaultUtil:ensureVaultMigration");

                migrationThread.start();
            }
        }
    }

    public static void reset() {
        ensureVaultMigration();
    }

    public static boolean shouldHidePhotos() {
        return VaultFileUtil.hasSupportHideFlag()
                || (isHidePhotoEnabled() && isLocalVault());
    }

    public static boolean isVaultVisible() {
        return VaultFileUtil.hasSupportHideFlag()
                || (isHidePhotoEnabled() && (isLocalVault() || (3 == VaultPrefs.getInstance().getVaultType())));
    }

    public static boolean isHidePhotoEnabled() {
        return AppConfig.getBoolean("cloud_secret_box_config", "enable_vault_hide_photo", true);
    }

    /**
     * Type 0 is resolved once and saved: existing data gives 1, a cloud vault 3, and otherwise 2.
     * Only type 2 counts as local, and because isCloudVault returns false, an undecided user
     * without data becomes type 2.
     */
    public static boolean isLocalVault() {
        int vaultType = VaultPrefs.getInstance().getVaultType();

        // type 0 means not decided yet
        if (VaultPrefs.getInstance().getVaultType() == 0) {
            if (hasVaultData())
                vaultType = 1;
            else
                if (isCloudVault())
                    vaultType = 3;
                else
                    vaultType = 2;
            VaultPrefs.getInstance().setVaultType(vaultType);
        }

        return (2 == vaultType);
    }

    public static boolean isCloudVault() {
        return false;
    }

    /** No cloud backup in this app. */
    public static boolean backupEnabled = false;

    /** A vault that already held data when its type was decided. */
    public static boolean isLegacyVault() {
        return 1 == VaultPrefs.getInstance().getVaultType();
    }

    public static boolean canRecreateVaultFolder() {
        return AppConfig.getBoolean("cloud_secret_box_config", "enable_recreate_vault_folder", true);
    }

    public static final boolean isPhotoCountExceeded(int numberToAdd) {
        if (shouldHidePhotos() && isLocalVault()) {
            if (numberToAdd >= 50 || numberToAdd + getVaultFileCount() >= 50)
                return true;
        }
        return false;
    }

    /**
     * Differs from isPhotoCountExceeded only at the boundary. With 45 files, adding 5 reaches exactly 50,
     * so isPhotoCountExceeded is true and this method is false; adding 6 makes both true. Both return
     * false unless photos are hidden and the vault is local.
     */
    public static final boolean isExceedingMaxPhotos(int numberToAdd) {
        if (shouldHidePhotos() && isLocalVault()) {
            if (numberToAdd > 50 || numberToAdd + getVaultFileCount() > 50)
                return true;
        }
        return false;
    }

    public static int getVaultFileCount() {
        VaultFileFilter filter = new VaultFileFilter();
        List<VaultFileRecord> fileList = filter.getVaultFiles();
        return fileList != null ? fileList.size() : 0;
    }

    /**
     * The count out of 50 is shown only when files exist and either hiding is off or the vault is
     * local; otherwise the plain summary string is returned.
     */
    public static String getVaultSummary(Context context) {
        if (getVaultFileCount() != 0 && (!shouldHidePhotos() || isLocalVault())) {
            return context.getString(R.string.bq, getVaultFileCount(), 50);
        } else {
            return context.getString(R.string.j2);
        }
    }

    public static String getDcimPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }
}
