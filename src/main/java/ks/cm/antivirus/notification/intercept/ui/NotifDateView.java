/*
 * Shows the current time, in the user's time format, and the long date. A receiver registered at
 * construction refreshes both on each minute tick and on clock or time-zone changes, until release
 * unregisters it.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.Date;

/**
 * Time and date header of the notification box. It follows the clock while the page lives.
 */
class NotifDateView {
    private final Context context;
    private final TextView timeView;
    private final TextView dateView;
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Because the receiver is registered here, release must be called before the page's context
     * goes away. refresh must be called once for the first text, since the constructor does not
     * call it.
     */
    NotifDateView(Context context, View root) {
        this.context = context;
        timeView = (TextView) root.findViewById(R.id.notif_date_time);
        dateView = (TextView) root.findViewById(R.id.notif_date_day);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        context.registerReceiver(tickReceiver, filter);
    }

    void refresh() {
        Date now = new Date();
        timeView.setText(DateFormat.getTimeFormat(context).format(now));
        dateView.setText(DateFormat.getLongDateFormat(context).format(now));
    }

    void release() {
        // The null check makes a second release do nothing instead of unregistering twice, which
        // throws.
        if (tickReceiver != null) {
            context.unregisterReceiver(tickReceiver);
            tickReceiver = null;
        }
    }
}
