/*
 * Carries the loaded icon from LoadStateTask to the view's handler as message 0.
 */
package ks.cm.antivirus.applock.lockscreen.ui;

import android.graphics.drawable.Drawable;

class IconHolder {
  public Drawable icon;
}
