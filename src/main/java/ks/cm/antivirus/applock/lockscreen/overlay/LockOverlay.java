/*
 * Base class for the overlays that OverlayManager holds. It keeps the parent, context and view.
 * release clears all three references before it calls the subclass's onRelease, so onRelease sees
 * them as null.
 */
package ks.cm.antivirus.applock.lockscreen.overlay;

import android.content.Context;
import android.view.View;

import ks.cm.antivirus.applock.lockscreen.overlay.api.LockOverlayItem;

public abstract class LockOverlay implements LockOverlayItem {

  protected OverlayManager parent = null;
  protected Context context = null;
  protected View view = null;

  @Override
  public View getView() {
    return view;
  }

  @Override
  public void release() {
    context = null;
    parent = null;
    view = null;
    onRelease();
  }

  protected abstract void onRelease();

  protected abstract void onAttach();

}
