/*
 * Holds the view weakly with the circle centre; getView returns null once the view is collected.
 */
package io.codetail.anim;

import android.view.View;

import java.lang.ref.WeakReference;

public class RevealTarget {

  public WeakReference<View> view;
  public int centerX;
  public int centerY;

  public View getView() {
    return view.get();
  }
}
