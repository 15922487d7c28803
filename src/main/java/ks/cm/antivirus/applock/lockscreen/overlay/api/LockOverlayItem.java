/*
 * Defines what each overlay provides: key handling, its view, and release.
 */
package ks.cm.antivirus.applock.lockscreen.overlay.api;

import android.view.KeyEvent;
import android.view.View;

public interface LockOverlayItem {

  boolean onKeyEvent(int keyCode, KeyEvent event);

  View getView();

  void release();

}
