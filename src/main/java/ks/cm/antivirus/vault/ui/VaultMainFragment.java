/*
 * Drives the main vault page. It builds a VaultMainView, wires the title bar buttons to it, and
 * listens to VaultManager for progress and status only between onResume and onPause. Progress
 * callbacks with a non-empty task name show or update a single VaultProgressPanel, while an empty
 * name is passed on to mainView.dispatchProgress. onProgressEnd picks a handler from the task
 * name; that handler dismisses the panel or hands it a loading-end listener, shows one shared
 * CommonDialog with the failure count, and reloads the list. startOperation begins the move task,
 * and pendingCount and isAborted carry its state until the move ends.
 */
package ks.cm.antivirus.vault.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.vault.report.ActionReport;
import ks.cm.antivirus.vault.report.VaultOperationEvent;
import ks.cm.antivirus.vault.task.VaultImporter;
import ks.cm.antivirus.vault.task.VaultErrorCodes;
import ks.cm.antivirus.vault.model.VaultModelCallback;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultFileUtil;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultPrefs;
import ks.cm.antivirus.vault.widgets.LoadingEndListener;
import ks.cm.antivirus.vault.widgets.VaultProgressPanel;

public class VaultMainFragment extends VaultBaseFragment implements
        ProgressCallback, VaultStatusListener {

    static final String TAG = "Vault." + VaultMainFragment.class.getSimpleName();

    /**
     * Created in onCreateView. onResume, onPause, onDestroy, refreshTask and the progress
     * callbacks use it without a null check, so they rely on the view having been created.
     */
    VaultMainView mainView = null;

    /**
     * Receives exit requests and paging on/off. It may be null, and every use checks for that.
     */
    VaultCommandListener callback = null;

    /**
     * Bound to the looper of the thread that constructs the fragment. It runs resetViewTask after
     * a delay and runs refreshTask.
     */
    final Handler handler = new Handler();

    /**
     * While this is true, further qb and qd clicks do nothing. It is set by those clicks and
     * cleared by dismissListener or by the q8 click.
     */
    boolean dialogShowing = false;

    final Object dialogLock = new Object();

    /**
     * Selects the report ids: 106 or 6 for abort, and 114 or 14 for the q8 button.
     */
    boolean primaryVault = false;

    /**
     * The number of paths from the last startOperation. It is passed to updateList when the move
     * task ends, then set back to 0.
     */
    int pendingCount = 0;

    private long lastUpdateTime = 0;

    /**
     * The last non-empty task name seen by onProgressBegin or onProgress, and null after
     * onProgressEnd. abortListener aborts this task.
     */
    String currentTask;

    /**
     * Set only when the move task is aborted. handleBackupResult then treats the end as aborted
     * even if nothing failed.
     */
    boolean isAborted = false;
    
    private boolean isReloading = false;
    
    private boolean isFirstCreate = true;
    
    /**
     * Default 1. It goes into the action reports, into VaultImporter.importFiles and into
     * mainView.
     */
    int viewMode = 1;
    
    private boolean launchedExternally = false;
    
    /**
     * Null whenever no panel is on screen. showProgress creates it lazily, and resetViews or
     * resetViewTask null it after dismissing, so the next task builds a fresh panel.
     */
    VaultProgressPanel progressView;
    
    /**
     * Reports the abort, then asks VaultImporter to abort the current task. Only aborting the move
     * task sets isAborted; for other tasks the abort relies on the normal end callback.
     */
    private final View.OnClickListener abortListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (currentTask != null) {
            	ActionReport report = new ActionReport(primaryVault ? 106 : 6);
            	report.setViewMode(viewMode);
            	AppLockReporter.reportEvent(report, 1);
                VaultImporter.abortTask(currentTask);
                if (currentTask.equals(VaultErrorCodes.MOVE_TASK)) {
                    isAborted = true;
                }
            } else {
                VaultLog.log(TAG, "Failed to abort task since no current task.");
            }
        }
    };

    /**
     * Clears the flag under the same lock the qb and qd clicks take, so the next click can act
     * again.
     */
    final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            synchronized (dialogLock) {
                dialogShowing = false;
            }
        }
    };

    /**
     * Turns off the backup bubble when it runs. onPause removes any pending run.
     */
    private final Runnable hideBubbleTask = new Runnable() {
        public void run() {
            if (titleLayout != null) {
                titleLayout.setVaultBackupBubble(false);
            }
        }
    };

    /**
     * Dismisses the panel and re-enables all three title buttons. Unlike resetViews, it ignores
     * the edit mode and the selection count and leaves the panel's action listener in place.
     */
    final Runnable resetViewTask = new Runnable() {
        public void run() {
            if (progressView != null && progressView.isShowing()) {
                progressView.dismiss((ViewGroup)getView());
                progressView = null;

            }
            if (titleLayout != null) {
                titleLayout.setVaultEditButton(true);
                titleLayout.setVaultBackupButton(true);
                titleLayout.setMenuButton(true);
            }
        }
    };

    /**
     * Posted when a successful restore-task panel finishes loading. It dismisses the panel and
     * reloads the list.
     */
    final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            resetViews();
            mainView.updateList(false, 0);
        }
    };

    /**
     * Time of the last accepted title-bar click, in milliseconds, used for the 300 ms check.
     */
    long lastClickTime;

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            long nowTime = System.currentTimeMillis();
            // ignore clicks that follow each other within 300 ms
            if (Math.abs(nowTime - lastClickTime) >= 300) {
                // Only accepted clicks move the timestamp. With clicks at 0, 200 and 400 ms, the
                // click at 200 is ignored and the click at 400 is accepted, because 400 - 0 >=
                // 300.
                lastClickTime = nowTime;

                switch (v.getId()) {
                    // Treated like the hardware back key. handleKeyUp returns false only when
                    // mainView or callback is null, so this fallback exits only when mainView is
                    // null and a callback is set.
                    case R.id.ay: {
                        if (!handleKeyUp(KeyEvent.KEYCODE_BACK, null)) {
                            if (callback != null) {
                                callback.onExit();
                            }
                        }
                    }
                    break;

                    case R.id.q8: {
                    	// Reports 114 or 14, hides the backup bubble and switches to page 2, which
                    	// is the edit layout.
                    	ActionReport report = new ActionReport(primaryVault ? 114 : 14);
                    	report.setViewMode(viewMode);
                    	AppLockReporter.reportEvent(report, 1);
                        if (titleLayout != null) {
                            titleLayout.setVaultBackupBubble(false);
                        }
                        // Cleared without taking dialogLock before entering edit mode, so qb and
                        // qd act again there.
                        dialogShowing = false;
                        onPageChanged(2);
                    }
                    break;

                    case R.id.q6: {
                        VaultPrefs.getInstance().commit();
                        ActionReport report = new ActionReport(122);
                        report.setViewMode(viewMode);
                        AppLockReporter.reportEvent(report, 1);
                        // A point value of 0 gives scenario 3; any other value, for example 5,
                        // gives scenario 4. getBackupButtonPoint needs titleLayout to be non-null.
                        int scenario = getBackupButtonPoint();
                        if (scenario == 0) {
                        	scenario = 3;
                        } else {
                        	scenario = 4;
                        }
                        VaultOperationEvent event = new VaultOperationEvent(scenario);
                        AppLockReporter.reportEvent(event, 1);
                        
                        if (titleLayout != null) {
                            titleLayout.setVaultBackupBubble(false);
                            titleLayout.refreshPoints();
                        }
                    }
                    break;

                    case R.id.qb: {
                        // Adds the dismiss listener to mainView on the first qb click while
                        // nothing is flagged as showing. qd below removes it instead, under the
                        // same guard.
                        synchronized (dialogLock) {
                            if (!dialogShowing) {
                                mainView.addDismissListener(dismissListener);
                                dialogShowing = true;
                            }
                        }
                    }
                    break;

                    case R.id.qd: {
                        synchronized (dialogLock) {
                            if (!dialogShowing) {
                                mainView.removeDismissListener(dismissListener);
                                dialogShowing = true;
                            }
                        }
                    }
                    break;
                }
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // mainView gets this fragment as its second argument and the current title layout. The
        // title layout may also arrive later through setTitleLayout.
        mainView = new VaultMainView(getActivity(), this);
        mainView.setTitleLayout(titleLayout);
        mainView.setModelCallback(new VaultModelCallback() {
			
			@Override
			public void onLoaded() {
                // The progress panel stays on screen for 2000 ms after loading ends. onPause() drops
                // this task if it has not run yet.
                handler.postDelayed(resetViewTask, 2000);
				
			}

		});
        // Passes on a view mode that setViewMode stored before the view existed.
        mainView.setViewMode(viewMode);
        return mainView.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isFirstCreate = false;
        Intent intent = getActivity().getIntent();
        if (intent != null) {
        	// Defaults to false when the extra is absent.
        	launchedExternally = intent.getBooleanExtra(
                    "extra_launch_from_external",  false);
        }
        
        // VaultConfig is reset whenever the folder from VaultFileUtil differs from the folder
        // stored in VaultPrefs.
        if (!VaultFileUtil.getVaultFolder().equals(VaultPrefs.getInstance().getVaultFolder())) {
            VaultConfig.reset();
        }
        
    }

    @Override
    public void onResume() {
        VaultLog.log(TAG, "VaultMain.onResume");
        super.onResume();
        
        // On API levels below 10 (GINGERBREAD_MR1), the backup button is hidden again on every
        // resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (titleLayout != null) {
                titleLayout.setVaultBackupButton(false);
            }
        }
        
        mainView.resume();
        // Registered here and removed in onPause(), so progress and status callbacks only arrive
        // between the two.
        VaultManager.getInstance().registerProgressCallback(this);
        VaultManager.getInstance().setStatusListener(this);
        // Resets the importer state before the view refresh, so the refresh starts from a cleared
        // importer.
        VaultImporter.resetState();
        mainView.refreshView();
    }

    public void startOperation(ArrayList<String> pathList) {
        // showProgress must come first, because it creates the progressView that the next line
        // uses. A list of 2 paths opens the panel at 0/2 and later sets pendingCount to 2.
        showProgress(VaultErrorCodes.MOVE_TASK, 0, pathList.size());
        progressView.setAnimationParams(2000, 2000, 0.8f);
        VaultImporter.importFiles(pathList, viewMode, false);
        // Cleared after the import call, which means an abort is only recorded through later
        // clicks.
        isAborted = false;
        lastUpdateTime = System.currentTimeMillis();
        VaultPrefs.getInstance().flush();
        pendingCount = pathList.size();
    }
    
    public void showBackupBubble() {
    	// Sets the flag and returns mainView to mode 0 if it exists.
    	isReloading = true;
        if (mainView != null) {
        	mainView.setMode(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys mainView after the base class, which assumes onCreateView has run.
        mainView.destroy();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key is consumed here and triggers no action.
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        // In edit mode, back returns to page 1 and is consumed. Otherwise back goes to the
        // callback, if one is set, and is consumed; with no callback false is returned.
        if (mainView != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // mode 1 is the edit mode
            if (mainView.getMode() == 1) {
                // Restores the title buttons and re-enables paging before leaving edit mode in
                // mainView.
                onPageChanged(1);
                mainView.exitEditMode();
                return true;
            } else if (callback != null) {
                callback.onExit();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageChanged(int page) {
        // Page 2 selects the edit layout; any other value, such as the 1 sent by back, selects the
        // normal layout. Nothing changes while mainView is null.
        super.onPageChanged(page);
        if (mainView != null) {
            switch (page) {
                case 2: {
                    if (titleLayout != null) {
                        titleLayout.setVaultEditButtonLayout(true);
                        titleLayout.setVaultBackupButton(false);
                        titleLayout.setMenuButton(false);
                    }
                    mainView.setMode(1);
                    if (callback != null) {
                        callback.onPagingEnabled(false);
                    }
                }
                break;

                default: {
                    if (titleLayout != null) {
                        // While a task panel shows, only the backup button is forced hidden, and
                        // the edit layout and menu are left as they are until the task ends.
                        if (!isProgressShowing()) {
                            titleLayout.setVaultEditButtonLayout(false);
                            titleLayout.setVaultBackupButton(true);
                            titleLayout.setMenuButton(true);
                        } else {
                            titleLayout.setVaultBackupButton(false);
                        }
                    }
                    mainView.setMode(0);
                    if (callback != null) {
                        callback.onPagingEnabled(true);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPause() {
        VaultLog.log(TAG, "VaultMain.onPause");
        // Drops delayed runs so they cannot touch the views while paused; resetViews at the end
        // dismisses any panel right away.
        handler.removeCallbacks(hideBubbleTask);
        handler.removeCallbacks(resetViewTask);

        if (titleLayout != null) {
            titleLayout.setVaultBackupBubble(false);
        }
        super.onPause();
        mainView.pause();

        // Mirrors the registration in onResume, so no progress callback reaches this fragment
        // while it is paused.
        VaultManager.getInstance().unregisterProgressCallback(this);
        VaultManager.getInstance().setStatusListener(null);
        resetViews();
    }

    @Override
    public void setTitleLayout(VaultTitleLayout titleLayout) {
        super.setTitleLayout(titleLayout);
        if (mainView != null) {
            mainView.setTitleLayout(this.titleLayout);
        }

        if (titleLayout != null) {
            titleLayout.setButtonClickListener(buttonClickListener);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
                // Same API level check as in onResume, so the button is hidden on those older
                // versions whenever a layout is attached.
                titleLayout.setVaultBackupButton(false);
                titleLayout.refreshPoints();
            }

            if (mainView != null) {
                mainView.refreshView();
            }
        }
    }

    /**
     * Dereferences titleLayout without a check.
     */
    final int getBackupButtonPoint() {
        return titleLayout.getVaultBackupButtonPoint();
    }

    public void setCallback(VaultCommandListener callback) {
        this.callback = callback;
    }

    /**
     * Creates the vault folder if it does not exist. Only the primary vault also gets the support
     * hide file. resetVaultFlag runs in every case.
     */
    public void setPrimaryVault(boolean value) {
        primaryVault = value;
        File file = new File(VaultFileUtil.getVaultFolder());
        if (file != null && (!file.exists())) {
            VaultFileUtil.prepareVaultFolder();
        }
        if (primaryVault) {
            VaultFileUtil.createSupportHideFile();
        }
        resetVaultFlag();
    }

    public boolean isPrimaryVault() {
        return primaryVault;
    }

    /**
     * The message, state and finishLoading flag are chosen only when a new panel is built. Later
     * calls update action visibility, the title buttons and the numbers; for example, onProgress
     * with index 3 of 10 sets max 10 and progress 3.
     */
    protected void showProgress(String taskName, int value, int max) {
        if (progressView == null) {
            progressView = new VaultProgressPanel(getActivity(),
                    (ViewGroup) getView(), VaultErrorCodes.isVaultTaskName(taskName));
            // Rebuild uses message x6, the move task uses state 1 with message xe and
            // finishLoading(true), and any other name uses xf.
            if (taskName != null
                    && taskName.equals(VaultErrorCodes.REBUILD_TASK)) {
                progressView.setMessage(getString(R.string.x6));
                progressView.finishLoading(false);
            } else if (taskName != null
                    && taskName.equals(VaultErrorCodes.MOVE_TASK)) {
                progressView.setState(1);
                progressView.setMessage(getString(R.string.xe));
                progressView.finishLoading(true);
            } else {
                progressView.setMessage(getString(R.string.xf));
                progressView.finishLoading(false);
            }
            progressView.setActionListener(abortListener);

        }

        // The action (abort) control is shown according to VaultErrorCodes.isNonRebuildTask for
        // the current task name, on every call.
        progressView
                .setActionVisible(VaultErrorCodes.isNonRebuildTask(taskName));

        if (titleLayout != null) {
            titleLayout.setVaultEditButton(false);
            titleLayout.setVaultBackupButton(false);
            titleLayout.setMenuButton(false);
        }
        progressView.setMax(max);
        progressView.setProgress(value);
    }

    protected void showFailureHint() {
        // Does nothing without a panel. Otherwise it switches the panel to state 2 with an HTML
        // message.
        if (progressView != null) {
            progressView.setState(2);
            progressView.setMessage(Html.fromHtml(getString(R.string.xc)));
        }
    }

    public boolean isProgressShowing() {
        return progressView != null && progressView.isShowing();
    }

    protected void resetViews() {
        // Outside edit mode, the edit button is enabled only when the selection count is above 0,
        // for example 0 selected means disabled. In edit mode the title buttons are left alone.
        if (titleLayout != null && mainView != null) {
            if (mainView.getMode() != 1) {
                titleLayout.setVaultEditButton(mainView.getSelectedCount() > 0);
                titleLayout.setVaultBackupButton(true);
                titleLayout.setMenuButton(true);
            }
        }
        if (progressView != null) {
            // The abort listener is detached before dismissal, and the field is nulled so that
            // showProgress builds a new panel.
            progressView.setActionListener((View.OnClickListener) null);
            progressView.dismiss((ViewGroup)getView());
            progressView = null;
        }
    }
    
    public void setViewMode(int viewMode) {
    	// Stored for a fragment whose view is not built yet, and forwarded when mainView exists.
    	this.viewMode = viewMode;
    	if (mainView != null) {
    		mainView.setViewMode(viewMode);
    	}
    }

    @Override
    public void onProgressBegin(String fromPath, int index, int count,
            Object data) {
        VaultLog.log(TAG, String.format(
                "onProgressBegin type: %s (%d/%d)", fromPath, index, count));

        // An empty name leaves currentTask unchanged and is forwarded to mainView instead of the
        // panel.
        if (isValidTaskType(fromPath)) {
            currentTask = fromPath;
        }

        if(fromPath.equals("")){
            mainView.dispatchProgress(fromPath, index, count, data);
        }else{
            showProgress(fromPath, index, count);
        }

    }

    @Override
    public void onProgress(String fromPath, int index, int count, Object data) {
        VaultLog.log(TAG, String.format(
                "onProgress type: %s (%d/%d)", fromPath, index, count));
        // Same routing as onProgressBegin, so a progress update without a prior begin still
        // creates the panel.
        if (isValidTaskType(fromPath)) {
            currentTask = fromPath;
        }

        if(fromPath.equals("")){
            mainView.dispatchProgress(fromPath, index, count, data);
        }else{
            showProgress(fromPath, index, count);
        }
    }

    @Override
    public void onProgressError(String taskName, int errno, int failed,
            Object data) {       
        VaultLog.log(TAG,
                String.format("onProgressError type: %s, errCode: %d",
                        taskName, errno));
        // Counts ERR_KEY errors during rebuild for handleRestoreResult, which shows the key dialog
        // when the count is above 0.
        if (taskName.equals(VaultErrorCodes.REBUILD_TASK)) {
            if (errno == VaultErrorCodes.ERR_KEY) {
                failedCount++;
            }
        }

        // Shows this toast for any task that reports ERR_RESERVED_13.
        if (VaultErrorCodes.ERR_RESERVED_13 == errno) {
            VaultConfig.showToast(getString(R.string.ww));
        }
    }

    @Override
    public void onProgressEnd(String taskName, VaultModelResult result,
            int failed, int count, Object data) {
        VaultLog.log(TAG, String.format(
                "onProgressEnd type: %s (failed %d/%d)", taskName, failed,
                count));
        // Cleared before dispatch, so an abort click after the end only logs.
        currentTask = null;
        // The dispatch follows the task name: move goes to handleBackupResult, restore to
        // handleImportResult, delete to handleExportResult, rebuild to handleRestoreResult, and an
        // empty name to finishTask. Any other name leaves the UI unchanged.
        if ("RefreshUI".equals(taskName)) {
            refreshUI();
        } else if (VaultErrorCodes.MOVE_TASK.equals(taskName)) {
            handleBackupResult(failed);
        } else if (VaultErrorCodes.RESTORE_TASK.equals(taskName)) {
            handleImportResult(failed);
        } else if (VaultErrorCodes.DELETE_TASK.equals(taskName)) {
            handleExportResult(failed);
        } else if (VaultErrorCodes.REBUILD_TASK.equals(taskName)) {
            handleRestoreResult(failed);
        }

        else if("".equals(taskName)){
            finishTask();
        }

        else if(!"".equals(taskName)){
            if("".equals(taskName)){
                handleErrorResult(failed);
            }
            else if("".equals(taskName)){
                handleErrorResult(failed);
            }
        }

    }
    
    private void refreshUI() {
        // Reloads the list without dismissing the panel or touching the title buttons.
        mainView.updateList(false, 0);
    }

    private void handleBackupResult(int failed) {
        if (failed > 0) {
            resetViews();
            // When a dialog is already showing, the method returns here, leaving pendingCount and
            // isAborted as they are.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new CommonDialog(getActivity());
            dialog.setStyle(4);
            dialog.setButton(R.string.a9q, new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            }, 0);
            // With failed = 2, the x1 message is formatted with 2.
            dialog.setMessage(Html
                    .fromHtml(getResources().getString(R.string.x1, failed)));
            dialog.setButtonText(R.string.x2);
            dialog.show();

        }

        // On failure or abort, the list update gets the pending count and the count is zeroed. An
        // abort with no failures also dismisses the panel here.
        if (failed > 0 || isAborted) {
            mainView.updateList(true, pendingCount);
            pendingCount = 0;
            if (isAborted) {
                resetViews();
            }

        } else {
            // When a panel exists, the success path waits for its loading to end. Without a panel,
            // the hint and the list update run at once.
            if (progressView != null) {
                progressView.setLoadingEndListener(new LoadingEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        showFailureHint();
                        mainView.updateList(true, pendingCount, true);
                        pendingCount = 0;
                    }
                });
                progressView.allowLoadingEnd();
            } else {
                showFailureHint();
                mainView.updateList(true, pendingCount, true);
                pendingCount = 0;
            }
        }
        
        isAborted = false;
    }

    /**
     * Incremented by onProgressError and set back to 0 only when the key dialog is built.
     */
    protected int failedCount = 0;

    /**
     * A single dialog shared by all result handlers. A new one is built only if none is showing,
     * so a second failure count during an open dialog is not shown.
     */
    CommonDialog dialog = null;

    private void handleImportResult(int failed) {
        if (failed > 0) {
            resetViews();
            // Unlike the other handlers, an open dialog only skips the new dialog and does not
            // return early; with no failures and no panel, nothing happens.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new CommonDialog(getActivity());
                dialog.setStyle(4);
                dialog.setButton(R.string.a9q,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        }, 0);
                dialog.setMessage(Html.fromHtml(getResources().getString(
                        R.string.wy, failed)));
                dialog.setButtonText(R.string.x2);
                dialog.show();
            }
        } else {
            if (progressView != null) {
                progressView.setLoadingEndListener(new LoadingEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        // Posted rather than run directly, so resetViews and the list reload run
                        // on a later pass of the handler's looper.
                        handler.post(refreshTask);
                    }
                });
                progressView.allowLoadingEnd();
            }
        }
    }

    private void handleExportResult(int failed) {
        // The panel is dismissed before any dialog. The list is reloaded unless the early return
        // below is taken.
        resetViews();
        if (failed > 0) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new CommonDialog(getActivity());
            dialog.setStyle(4);
            dialog.setButton(R.string.a9q,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    }, 0);
            dialog.setMessage(Html.fromHtml(getResources().getString(
                    R.string.wy, failed)));
            dialog.setButtonText(R.string.x2);
            dialog.show();
        }

        mainView.updateList(false, 0);
    }

    private void handleRestoreResult(int failed) {
        resetViews();

        if (failed > 0) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }

            dialog = new CommonDialog(getActivity());
            dialog.setStyle(4);
            dialog.setButton(R.string.a9q,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    }, 0);
            // A key error during rebuild while VaultPrefs reports the restore as not done switches
            // to style 1 with message x3 and a button at index 1.
            if (failedCount > 0 && !VaultPrefs.getInstance().isRestoreDone()) {
                dialog.setStyle(1);
                dialog.setMessage(R.string.x3);
                dialog.setButton(R.string.f_,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                            }
                        }, 1);
                failedCount = 0;
            } else {
                dialog.setMessage(Html
                        .fromHtml(getResources().getString(R.string.x1,
                                failed)));
                dialog.setButtonText(R.string.x2);
            }
            dialog.show();
        }
        mainView.updateList(false, 0);
    }

    private void finishTask(){
        // Handles the end of an empty-named task: dismiss the panel and reload the list.
        resetViews();
        mainView.updateList(false, 0);
    }

    private void handleErrorResult(int failed) {
        resetViews();
        if (failed > 0) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new CommonDialog(getActivity());
            dialog.setStyle(4);
            dialog.setButton(R.string.a9q,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    }, 0);
            dialog.setMessage(Html.fromHtml(getResources().getString(
                    R.string.wy, failed)));
            dialog.setButtonText(R.string.x2);
            dialog.show();
        }
        mainView.updateList(false, 0);
    }

    @Override
    public void onStatusChanged(int status) {
        // The status value itself is ignored. Any change just refreshes the view and the title
        // points.
        if (mainView != null) {
            mainView.refreshView();
        }
        if (titleLayout != null) {
            titleLayout.refreshPoints();
        }
    }

    private boolean isValidTaskType(String taskName) {
        return !"".equals(taskName);
    }

    private void resetVaultFlag() {
        // Run each time setPrimaryVault is called.
        VaultFileUtil.triggerEnsureBackupRecoveryAll(0);
    }
}
