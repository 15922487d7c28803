/*
 * Progress listener that remembers the last result. When that result's state has a risk level
 * above 0, it starts an ApkResultQuery to refresh the result's cloud data. Finish and progress
 * events are ignored.
 */
package ks.cm.antivirus.neweng;

import android.os.RemoteException;

class ScanResultListener implements ScanProgressListener {
	IApkResult lastResult;
	final ScanResultHost host;

  ScanResultListener(ScanResultHost host) {
    this.host = host;
  }

  @Override
  public void onFinished() {
  }

  @Override
  public void onProgress(int percent) {

  }

  @Override
  public void onResult(IApkResult result, int percent, float progress) {
    lastResult = result;

    if (lastResult.getResultState() != null && lastResult.getResultState().getRiskLevel() > 0) {
      ApkResultQuery query = new ApkResultQuery();
      try {
        // A null callback means the refresh only updates the stored result.
        query.query(lastResult.getFilePath(), null, 0);
      } catch (RemoteException e) {
      }

    }
  }

}
