/*
 * Plays the alarm as soon as the activity is created and stops it either from the stop button or
 * when the activity is destroyed. A ScreamReceiver, registered for ScreamRemoteActivity's stop
 * action, is tied to this activity. The start time is taken so the button can report how many
 * seconds the scream ran.
 */
package ks.cm.antivirus.antitheft.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.antitheft.AlarmRingtonePlayer;
import ks.cm.antivirus.antitheft.report.AntitheftReporter;

/**
 * A test of the scream: the alarm plays at full volume until the user stops it or the stop order
 * comes.
 */
public class ScreamActivity extends Activity {
    private AlarmRingtonePlayer mPlayer;
    private ScreamReceiver mReceiver;
    private long mStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scream);
        findViewById(R.id.scream_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, stopping after 7.4 s gives 7 seconds, which is reported as event 1
                // with value 7*100+1 = 701.
                reportUserTest(false, (int) ((System.currentTimeMillis() - mStartTime) / 1000L), 1);
                stopAlarm();
                finish();
            }
        });
        mReceiver = new ScreamReceiver(this);
        registerReceiver(mReceiver, new IntentFilter(ScreamRemoteActivity.ACTION_STOP_SCREAM));
        mStartTime = System.currentTimeMillis();
        mPlayer = new AlarmRingtonePlayer(this);
        mPlayer.startAlarm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        stopAlarm();
    }

    /**
     * mPlayer is set to null after stopping, so the second call from onDestroy does nothing once
     * the button has already stopped the alarm.
     */
    void stopAlarm() {
        if (mPlayer != null) {
            mPlayer.stopAlarm();
            mPlayer = null;
        }
    }

    void reportUserTest(boolean byServer, int seconds, int reason) {
        AntitheftReporter.getInstance().report(byServer ? 2 : 1, seconds * 100 + reason);
    }
}
