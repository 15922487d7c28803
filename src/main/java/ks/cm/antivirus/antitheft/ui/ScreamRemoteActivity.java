package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.antitheft.AlarmRingtonePlayer;
import ks.cm.antivirus.antitheft.report.AntitheftReporter;

/**
 * The scream the anti-theft server orders: the alarm plays at full volume over the lock screen
 * until the user stops it or the server's stop order comes.
 */
public class ScreamRemoteActivity extends Activity {
    static final String ACTION_STOP_SCREAM = "action_server_stop_scream_order";

    long mStartScreamTime;
    private AlarmRingtonePlayer mPlayer;
    private RemoteScreamReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.scream);
        findViewById(R.id.scream_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUserTest(false, (int) ((System.currentTimeMillis() - mStartScreamTime) / 1000L), 1);
                finish();
            }
        });
        mReceiver = new RemoteScreamReceiver(this);
        registerReceiver(mReceiver, new IntentFilter(ACTION_STOP_SCREAM));
        if (getIntent().getBooleanExtra("extra_server_push_scream", false)) {
            mStartScreamTime = System.currentTimeMillis();
            mPlayer = new AlarmRingtonePlayer(this);
            mPlayer.startAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        if (mPlayer != null) {
            mPlayer.stopAlarm();
            mPlayer = null;
        }
    }

    /** Reports how a scream ended: by the server or the user, after how long, and why. */
    void reportUserTest(boolean byServer, int seconds, int reason) {
        AntitheftReporter.getInstance().report(byServer ? 2 : 1, seconds * 100 + reason);
    }
}
