/*
 * Fixes the order of a subclass's two broadcast hooks; onReceive is final, so subclasses change
 * behaviour by overriding the empty hooks.
 */
package com.alterel.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alterel.thread.BackgroundThread;

/**
 * onSyncReceive runs on the receiving thread, then onAsyncReceive on the background thread while
 * the broadcast is kept pending.
 */
public abstract class CmsBaseReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        onSyncReceive(context, intent);
        // goAsync must be taken inside onReceive; the system treats the broadcast as still running
        // until finish is called.
        final PendingResult pending = goAsync();
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onAsyncReceive(context, intent);
                } finally {
                    if (pending != null) {
                        pending.finish();
                    }
                }
            }
        });
    }

    public void onSyncReceive(Context context, Intent intent) {
    }

    public void onAsyncReceive(Context context, Intent intent) {
    }
}
