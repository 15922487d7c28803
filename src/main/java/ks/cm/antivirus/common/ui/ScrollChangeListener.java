/*
 * Callback that receives a ScrollViewExt's new and previous scroll offsets.
 */
package ks.cm.antivirus.common.ui;

public interface ScrollChangeListener {
    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
