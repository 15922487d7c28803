package ks.cm.antivirus.vault;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import ks.cm.antivirus.applock.dialog.DialogActivity;
import ks.cm.antivirus.feature.api.VaultController;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.task.VaultImporter;
import ks.cm.antivirus.vault.ui.ProgressCallback;
import ks.cm.antivirus.vault.ui.VaultStatusListener;
import ks.cm.antivirus.vault.ui.VaultTabActivity;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultPromptDialog;
import ks.cm.antivirus.vault.util.VaultPrefs;

/**
 * The vault's one manager: the VaultController the app uses, and the hub that hands the progress
 * of the vault tasks (run on the task thread) to the screens on the main thread.
 */
public class VaultManager implements VaultController {
    public static final int STATUS_REBUILT = 1;
    public static final int STATUS_CLOUD_IDS_FILLED = 2;

    private static final VaultManager sInstance = new VaultManager();

    private final CopyOnWriteArrayList<ProgressCallback> mCallbacks = new CopyOnWriteArrayList<ProgressCallback>();
    private volatile VaultStatusListener mStatusListener;
    /** Total of each task, from its start event, for its end event. */
    private final HashMap<String, Integer> mTotals = new HashMap<String, Integer>();

    public static VaultManager getInstance() {
        return sInstance;
    }

    public static VaultController getController() {
        return sInstance;
    }

    public void registerProgressCallback(ProgressCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void unregisterProgressCallback(ProgressCallback callback) {
        mCallbacks.remove(callback);
    }

    public void setStatusListener(VaultStatusListener listener) {
        mStatusListener = listener;
    }

    public void post(final TaskProgress progress) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(progress);
            }
        });
    }

    void dispatch(TaskProgress p) {
        String name = p.getTaskName();
        if (p.isStarted()) {
            mTotals.put(name, p.getTotal());
            for (ProgressCallback cb : mCallbacks) {
                cb.onProgressBegin(name, 0, p.getTotal(), null);
            }
        } else if (p.isFinished()) {
            VaultImporter.onTaskFinished(name);
            Integer total = mTotals.remove(name);
            for (ProgressCallback cb : mCallbacks) {
                cb.onProgressEnd(name, p.getResult(), p.getErrorCount(), total == null ? 0 : total, null);
            }
        } else if (p.hasError()) {
            for (ProgressCallback cb : mCallbacks) {
                cb.onProgressError(name, p.getErrorCode(), 0, p.getFileName());
            }
        } else {
            for (ProgressCallback cb : mCallbacks) {
                cb.onProgress(name, p.getProgress(), p.getTotal(), p.getFileName());
            }
        }
    }

    /** The records were rebuilt from the files: the vault screen reloads its list. */
    public void onRebuildFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ProgressCallback cb : mCallbacks) {
                    cb.onProgressEnd("RefreshUI", VaultModelResult.SUCCEEED, 0, 0, null);
                }
                notifyStatus(STATUS_REBUILT);
            }
        });
    }

    public void onCloudIdsFilled() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyStatus(STATUS_CLOUD_IDS_FILLED);
            }
        });
    }

    private void notifyStatus(int status) {
        VaultStatusListener listener = mStatusListener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    // VaultController

    @Override
    public boolean isEnabled() {
        return VaultConfig.supportsVault && VaultConfig.isVaultAvailable();
    }

    @Override
    public Class<? extends Activity> getVaultActivityClass() {
        return VaultTabActivity.class;
    }

    @Override
    public void showPromotion(Activity activity) {
        DialogActivity.createDialog(VaultPromptDialog.class, new Bundle());
    }

    @Override
    public String getPassword() {
        return VaultPrefs.getInstance().getPassword();
    }

    @Override
    public void setPassword(String password) {
        VaultPrefs.getInstance().setPassword(password);
    }

    @Override
    public boolean isUsingPasscode() {
        return VaultPrefs.getInstance().isUsingPasscode();
    }

    @Override
    public void setUsePasscode(boolean usePasscode) {
        VaultPrefs.getInstance().setUsePasscode(usePasscode);
    }

    @Override
    public int getFirstShotState() {
        return VaultPrefs.getInstance().getFirstShotState();
    }

    @Override
    public void setFirstShotState(int state) {
        VaultPrefs.getInstance().setFirstShotState(state);
    }

    @Override
    public int getStatusFlag() {
        return VaultPrefs.getInstance().getStatusFlag();
    }

    @Override
    public void setStatusFlag(int flag) {
        VaultPrefs.getInstance().setStatusFlag(flag);
    }

    @Override
    public int getItemCount() {
        return VaultConfig.getVaultFileCount();
    }

    /** No service command is meant for the vault. */
    @Override
    public boolean accepts(Intent intent) {
        return false;
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void flush() {
        VaultPrefs.getInstance().flush();
    }
}
