/*
 * Scans installed packages one by one on its own thread and reports progress and results to a
 * ScanCallback. During an automatic scan, results flagged cached are batched and handed back to
 * the scanner through flushResults; others go to the listener at once. When heuristic reporting is
 * off and the suspicious count reaches MAX_HEUR_COUNT, the pass stops and notifies onStopped.
 * scanRemaining then reruns every package with the heuristic preferences temporarily raised.
 * cancel may come from another thread; listener access is serialized on lock.
 */
package ks.cm.antivirus.neweng;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alterel.security.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.cloudconfig.CloudConfig;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.item.ScanItem;
import ks.cm.antivirus.neweng.item.ScanItemImpl;

class ApkScanThread extends Thread {
	/**
	 * Read once from cloud config when the class loads, falling back to 4.
	 */
	static final int MAX_HEUR_COUNT = CloudConfig.getInt("scan_config", "default_enable_main_heur_max_count", 4);
  private final ApkScanner scanner;
  private final List<PackageInfo> packages;
  List<ApkResultImpl> pendingResults;

  // 1 while scanning, 3 once finished or cancelled
  private int cancelled = 0;
  private boolean autoScan = true;
  ScanCallback listener;
  /**
   * A zero-length array used only as a monitor for listener and virusCount updates.
   */
  final byte[] lock = new byte[0];
  int virusCount = 0;
  /**
   * Copied from the preference at run start. When false, the suspicious-count stop is enabled.
   */
  boolean showSafe = true;
  /**
   * The heuristic preference value saved at run start and restored at the end of scanRemaining.
   */
  private int savedSetting = 0;
  boolean stopped = false;

  ApkScanThread(Context context, List<PackageInfo> packages, ScanCallback listener, boolean autoScan, boolean forceRefresh) {
    scanner = new ApkScannerImpl(context, autoScan, forceRefresh);
    this.packages = packages;
    this.listener = listener;
    this.autoScan = autoScan;
    setName("ApkScanExamThread");
  }

  public void cancel() {
    // Set before taking lock, so the scan loop sees it at its next package. The listener gets
    // onCancelled and is then dropped, so no later callback reaches it.
    cancelled = 3;
    synchronized (lock) {
      if (listener != null) {
        listener.onCancelled();
      }

      listener = null;
    }
  }

  @Override
  public void run() {
    cancelled = 1;
    // With no packages, the thread returns without calling onFinished.
    if (packages == null || packages.size() == 0) {
      return;
    }

    long nowTime = System.currentTimeMillis();
    showSafe = GlobalPref.getInstance().isInspireSwitchNonSdcard();
    savedSetting = GlobalPref.getInstance().getHeuristicScanAdv();
    String mblPkgName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance().getApplicationContext());
    for (PackageInfo info : packages) {
      // The app's own package is skipped in every pass.
      if (info.packageName.equals(mblPkgName)) {
        continue;
      }
      if (cancelled == 3) {
        break;
      }

      synchronized (lock) {
        if (listener != null) {
          listener.onScanning(info.packageName);
        }
      }

      
      
      ApkResultImpl result = scanner.scanPackage(info);
      if (result != null) {
        // Cached results in an automatic scan bypass both the listener and the suspicious count.
        if (autoScan && result.cached) {
          addResult(result);
          continue;
        }

        synchronized (lock) {
          // Example with the default of 4: the fourth suspicious result sets stopped and breaks
          // the loop before that result reaches the listener.
          if (result.virusData != null && result.virusData.isSuspicious() && !showSafe) {
            (virusCount)++;
            if (virusCount >= MAX_HEUR_COUNT) {
              stopped = true;
              break;
            }
          }
          if (listener != null) {
            listener.onResult(result);          
          }
        }
      }
    }

    // A stopped pass neither flushes its batch nor reports onFinished; a cancelled one (state 3)
    // skips both as well.
    if (!stopped && cancelled == 1) {
      flushResults();
      cancelled = 3;

      if (!stopped) {
        synchronized (lock) {
          if (listener != null) {
            listener.onFinished();
          }
        }
      }
    }

    // stopped is only set while showSafe is false, so this branch runs exactly after a heuristic
    // stop.
    if (stopped && !showSafe) {
      synchronized (lock) {
        if (listener != null) {
          listener.onStopped();
        }
      }
      scanRemaining();
    }
  }
  
  private void scanRemaining() {
    // Raises both preferences for the duration of the rescan, which flushResults' timeout choice
    // also reads.
    GlobalPref.getInstance().setInspireSwitchNonSdcard(true);
    GlobalPref.getInstance().setHeuristicScanAdv(1);
    
    String mblPkgName = PackageInfoUtil.getPackageName(MobileDubaApplication.getInstance().getApplicationContext());
    // Rescans the full package list from the start, with no suspicious-count limit.
    for (PackageInfo info : packages) {
      if (info.packageName.equals(mblPkgName)) {
        continue;
      }
      if (cancelled == 3) {
        break;
      }

      ApkResultImpl result = scanner.scanPackage(info);
      if (result != null) {
        if (autoScan && result.cached) {
          addResult(result);
          continue;
        }

        synchronized (lock) {
          if (result.virusData != null && result.virusData.isSuspicious() && !showSafe) {
            (virusCount)++;
          }
          if (listener != null) {
            listener.onResult(result);          
          }
        }
      }
    }
    if (cancelled == 1) {
      flushResults();
      cancelled = 3;

      synchronized (lock) {
        if (listener != null) {
          listener.onFinished();
        }
      }
    }
    // Restores both preferences from the values saved in run, also after a cancel.
    GlobalPref.getInstance().setHeuristicScanAdv(savedSetting);
    GlobalPref.getInstance().setInspireSwitchNonSdcard(showSafe);
  }



  private void addResult(ApkResultImpl res) {
    if (pendingResults == null) {
      pendingResults = new ArrayList<ApkResultImpl>();
    }

    pendingResults.add(res);
    // At 20 batched results, the list is passed to flushResults.
    if (pendingResults.size() >= 20) {
      flushResults();
    }
  }

  private void flushResults() {
    if (pendingResults == null || pendingResults.size() == 0) {
      return;
    }

    List<ScanItem> items = new ArrayList<ScanItem>();
    ScanItem item = null;
    int size = pendingResults.size();
    for (int i=0; i<size; i++) {
      ApkResultImpl res = pendingResults.get(i);
      item = new ScanItemImpl(res.packageName, res.description, res.filePath);
      items.add(item);
    }

    // The timeout argument follows the current preference, which scanRemaining has switched on.
    // ScanBatchCallback receives the answers.
    scanner.scan(1, items, GlobalPref.getInstance().isInspireSwitchNonSdcard() ? 1800000L : 10000L, new ScanBatchCallback(this));
  }
}
