/*
 * Called by ToggleButton with the view and its new checked state.
 */
package ks.cm.antivirus.applock.view;

import android.view.View;

public interface OnCheckedChangeListener {

    void onCheckedChanged(View v, boolean isChecked);
}
