/*
 * Per-row cache of the title and summary text views, tied to the owning activity.
 */
package ks.cm.antivirus.scan.result;

import android.widget.TextView;

class FunctionViewHolder {
    
    FunctionViewHolder(MoreFunctionListActivity activity) {
        this.activity = activity;
    }

    TextView titleView;
    TextView summaryView;

    final MoreFunctionListActivity activity;
}
