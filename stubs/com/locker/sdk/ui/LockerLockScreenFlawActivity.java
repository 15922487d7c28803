// Stand-in for the locker SDK's promotion screen (the locker app can't be had here): a plain screen
// that closes at once.
package com.locker.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LockerLockScreenFlawActivity extends Activity {
    static final String EXTRA_KEY = "X_Y_Z_LKR_INT_KEY";
    static final String EXTRA_SOURCE = "X_RPT_Z_LKR_INT_SOURCE_ID_BBB";

    public static void startActivity(Activity host, String key, int source) {
        if (host == null) {
            return;
        }
        Intent intent = new Intent(host, LockerLockScreenFlawActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_SOURCE, source);
        host.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
