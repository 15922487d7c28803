/*
 * Keeps an ordered list of overlays whose views sit in a FrameLayout container. Key events go only
 * to the first overlay in the list. clearOverlays first calls that overlay's onAttach, then
 * removes each view from the container and releases each overlay, and finally empties the list.
 * Both public methods are synchronized on the manager, so clearing and key dispatch never run at
 * the same time.
 */
package ks.cm.antivirus.applock.lockscreen.overlay;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import ks.cm.antivirus.applock.lockscreen.overlay.api.LockOverlayItem;

public class OverlayManager {

  private Context context = null;
  private ArrayList<LockOverlay> overlays = new ArrayList<LockOverlay>();
  private FrameLayout container = null;

  public OverlayManager(Context context, FrameLayout container) {
    this.context = context;
    this.container = container;
  }

  /**
   * Remove all overlays.
   */
  public synchronized void clearOverlays() {
    if (overlays.size() == 0) {
      return;
    }

    overlays.get(0).onAttach();

    for (int i = 0; i < overlays.size(); i++) {
      LockOverlayItem overlay = overlays.get(i);
      removeOverlayView(overlay.getView());
      overlay.release();
    }
    overlays.clear();
  }

  public synchronized boolean dispatchKey(int keyCode, KeyEvent event) {
    if (overlays.size() > 0) {
      return overlays.get(0).onKeyEvent(keyCode, event);
    }
    return false;
  }

  private void removeOverlayView(View view) {
    // An exception from removeView is dropped here, so clearOverlays still releases every overlay
    // after a view fails to detach.
    try {
      container.removeView(view);
    } catch (Exception e) {}
  }

}
