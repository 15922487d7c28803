/*
 * Loads the locked app's icon off the main thread and hands it to the view. doInBackground reads
 * the icon only while the view's active flag is set. onPostExecute checks the flag again, since
 * reset may have cleared it in the meantime, and sends the icon to uiHandler as message 0. It then
 * calls handleLockChange(false) unless the view has an unlock pending.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.common.BaseAsyncTask;

class LoadStateTask extends BaseAsyncTask<Void, Void, Void> {
  private boolean loaded = false;
  private boolean highlightEnabled = false;
  private boolean pending = false;
  private final IconHolder iconHolder = new IconHolder();
  final AppLockScreenView lockView;


  LoadStateTask(AppLockScreenView lockView) {
    this.lockView = lockView;
  }

  @Override
  protected Void doInBackground(Void... params) {
    if (lockView.active.get()) {
      pending = true;
      iconHolder.icon = AppLockHelper.getPackageIcon(lockView.lockPackageName);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    // The locked app's icon goes to the view as message 0.
    if (iconHolder.icon != null && lockView.active.get()) {
      lockView.uiHandler.obtainMessage(0, iconHolder).sendToTarget();
    }
    if (!lockView.pendingUnlock) {
      lockView.handleLockChange(false);
    } else if (pending && !lockView.active.get()) {
    }
  }

}
