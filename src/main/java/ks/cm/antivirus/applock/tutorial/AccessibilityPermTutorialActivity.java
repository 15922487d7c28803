/*
 * Full-screen tutorial shown over a permission settings page. onCreate picks the layout from the
 * LAYOUT_ID extra. For the default layout it lets the Settings package through the app lock, then
 * builds the gradient title and the guide text for the requested permission. onResume starts a
 * 5-second countdown to finish, and any touch finishes at once.
 */
package ks.cm.antivirus.applock.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Tutorial page for a permission request. It closes itself
 * after a delay or on touch.
 */
public class AccessibilityPermTutorialActivity extends Activity {

    private static final String SETTINGS_PKG = "com.android.settings";

    public static final String ACTION = "ks.cm.antivirus.applock_usagestats_perm_check";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_REQUEST = "extra_request";
    public static final String LAYOUT_ID = "layout_id";
    public static final int TYPE_USAGE_STATS = 0;
    public static final int TYPE_NOTI_ACCE = 1;
    public static final int TYPE_SCREEN_SAVER = 3;
    private int mRequest = TYPE_NOTI_ACCE;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives 0, TYPE_USAGE_STATS, replacing the field's initial TYPE_NOTI_ACCE.
        mRequest = intent.getIntExtra(EXTRA_REQUEST, 0);

        // A missing extra means layout cj; ids other than cj and ci set no content view.
        int layoutId = intent.getIntExtra(LAYOUT_ID, R.layout.cj);

        if (layoutId == R.layout.cj) {
            setContentView(R.layout.d0);
            // When Settings is in the locked list, the lock service client is told to allow it as
            // the top app.
            boolean alwaysLockSettings = AppLockPrefs.getInstance().getLockedPackageList().contains(SETTINGS_PKG);
            if (alwaysLockSettings) {
                LockServiceClient.allowTopApp(SETTINGS_PKG);
            }
            initView();
        } else if (layoutId == R.layout.ci) {
            setContentView(R.layout.ci);
        }
    }

    private void initView() {
        // Replaces the content set in onCreate, so cj is what the default path shows.
        setContentView(R.layout.cj);
        // The text shader fades from semi-transparent white at 40% of a 250dp height to
        // transparent at 80%, clamped beyond that.
        LinearGradient lg = new LinearGradient(0, 0, 0, DimenUtils.dpToPx(250.0F),
                new int[]{0xaaffffff, 0x00000000}, new float[]{0.4f,0.8f}, Shader.TileMode.CLAMP);
        TextView textView = (TextView) findViewById(R.id.t0);
        textView.getPaint().setShader(lg);
        setTutorialText();
    }

    private void setTutorialText(){
        // Request values that match no branch, such as 2, keep this default string.
        int resId = R.string.mv;
        if (mRequest == TYPE_USAGE_STATS){
            resId = R.string.b5;
        } else if (mRequest == TYPE_NOTI_ACCE) {
            resId = R.string.b9;
        } else if (mRequest == TYPE_SCREEN_SAVER) {
            resId = R.string.uf;
        }
        TextView guide = (TextView) findViewById(R.id.sw);
        guide.setText(resId);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Removing pending posts first restarts the countdown on each resume instead of stacking
        // several finish calls.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch closes the tutorial and the event is consumed.
        finish();
        return true;
    }
}
