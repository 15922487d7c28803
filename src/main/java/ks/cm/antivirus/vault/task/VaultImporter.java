package ks.cm.antivirus.vault.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Starts the vault's tasks and aborts them by name. The tasks are made by ScheduleTaskManager from
 * their class names; each registers here when made, so an abort reaches the one that runs.
 */
public class VaultImporter {
    private static final HashMap<String, VaultTask> sTasks = new HashMap<String, VaultTask>();
    private static final HashSet<String> sFinished = new HashSet<String>();

    /**
     * Hides the files, each given as "mediaStoreId:path".
     */
    public static void importFiles(ArrayList<String> fileIdentifiers, int viewMode, boolean external) {
        MovePhotosToVaultTask.scheduleMove(fileIdentifiers, external);
    }

    public static void importMediaStoreUris(ArrayList<String> fileIdentifiers, int viewMode, boolean external) {
        MovePhotosToVaultTask.scheduleMove(fileIdentifiers, external);
    }

    /** Rebuilds the records from the files found in the vault folder. */
    public static void start() {
        RebuildDatabaseTask.scheduleRebuild();
    }

    public static synchronized void abortTask(String taskName) {
        VaultTask task = sTasks.get(taskName);
        if (task != null && !sFinished.contains(taskName)) {
            task.abortRequested.set(true);
        }
    }

    /** Forgets the tasks that have ended. */
    public static synchronized void resetState() {
        for (String name : sFinished) {
            sTasks.remove(name);
        }
        sFinished.clear();
    }

    static synchronized void register(VaultTask task) {
        sTasks.put(task.taskName, task);
        sFinished.remove(task.taskName);
    }

    public static synchronized void onTaskFinished(String taskName) {
        sFinished.add(taskName);
    }
}
