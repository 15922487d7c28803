package ks.cm.antivirus.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * An activity Intent with the request code and flags of the PendingIntent made from it.
 */
class ActionPendingIntent {
    final Intent intent;
    private final int requestCode;
    private final int flags;

    ActionPendingIntent(Intent intent, int requestCode, int flags) {
        this.intent = intent;
        this.requestCode = requestCode;
        this.flags = flags;
    }

    PendingIntent getPendingIntent(Context context) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /** A copy of the intent that the caller may change. */
    Intent buildIntent() {
        return new Intent(intent);
    }
}
