package ks.cm.antivirus.applock.lockscreen.ui;

import ks.cm.antivirus.common.BaseAsyncTask;

class LoadStateTask extends BaseAsyncTask<Void, Void, Void> {
  private boolean loaded = false;
  private boolean highlightEnabled = false;
  private boolean pending = false;
  final AppLockScreenView lockView;


  LoadStateTask(AppLockScreenView lockView) {
    this.lockView = lockView;
  }

  @Override
  protected Void doInBackground(Void... params) {
    // Runs off the UI thread, which is why active is an AtomicBoolean.
    if (lockView.active.get()) {
      pending = true;
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    // Back on the UI thread; handleLockChange is only called when no unlock is pending.
    if (!lockView.pendingUnlock) {
      lockView.handleLockChange(false);
    } else if (pending && !lockView.active.get()) {
    }
  }

}
