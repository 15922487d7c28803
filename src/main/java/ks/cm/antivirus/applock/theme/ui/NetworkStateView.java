/*
 * Listens to connectivity broadcasts while monitored and shows the offline hint only when a hint
 * was requested and no connected network is found. startMonitoring registers a single receiver and
 * updates at once; stopMonitoring removes it, so a later start can register again.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

/**
 * Shows an offline hint over the theme grid while there is no network, when asked to.
 */
public class NetworkStateView extends TextView {
    private BroadcastReceiver receiver;
    private boolean showHint;

    public NetworkStateView(Context context) {
        super(context);
    }

    public NetworkStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConnectivityListener(ConnectivityListener listener) {
    }

    public void startMonitoring(Context context, boolean showHint) {
        this.showHint = showHint;
        // A second start only updates showHint and refreshes, because the receiver is registered
        // once. From Android 13 on it is registered as not exported.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    update(c);
                }
            };
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
        update(context);
    }

    /**
     * Must be given the same context used to register, or unregisterReceiver throws
     * IllegalArgumentException.
     */
    public void stopMonitoring(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void update(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network counts as offline.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean online = info != null && info.isConnected();
        setText(R.string.applock_theme_offline);
        setVisibility(showHint && !online ? VISIBLE : GONE);
    }
}
