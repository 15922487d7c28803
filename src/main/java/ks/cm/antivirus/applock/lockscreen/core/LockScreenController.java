/*
 * Switches the lock screen between a drawn pattern and a typed passcode. setCustomMode chooses the
 * mode and, for a passcode, loads the stored passcode. initViews finds the two containers and,
 * outside passcode mode, adds a pattern view and a Handler whose message 1 clears the pattern.
 * showLockScreen shows one input and hides the other, inflating the passcode layout on first use,
 * and dismiss releases the input that matches the current mode. The pattern branch of
 * showLockScreen needs the pattern view, so initViews must run while customMode is false for that
 * path.
 */
package ks.cm.antivirus.applock.lockscreen.core;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockpattern.DisplayMode;
import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.lockpattern.LockPatternViewApplock;
import ks.cm.antivirus.applock.lockpattern.PatternListener;
import ks.cm.antivirus.applock.lockscreen.ui.AppLockScreenView;
import ks.cm.antivirus.applock.ui.PasswordListener;
import ks.cm.antivirus.applock.ui.PasswordManager;
import ks.cm.antivirus.applock.ui.PasswordMode;
import ks.cm.antivirus.applock.util.AppLockPrefs;

public class LockScreenController {
    private static final String TAG = LockScreenController.class.getSimpleName();
    private AppLockScreenView screenView;
    private ViewGroup patternContainer;
    private ViewGroup container;
    LockPatternView patternView;
    private PasswordListener viewCallback;
    private PasswordManager customScreen;
    private String savedPassword;                     
    private View customView;
    private Handler handler;
    private boolean active;
    private boolean customMode;                     
    private boolean ready;
    private int viewStyle;
    private PatternListener patternListener;

    public LockScreenController(AppLockScreenView screenView, PatternListener patternListener,
            PasswordListener viewCallback, int viewStyle) {
        this.screenView = screenView;
        this.patternListener = patternListener;
        this.viewCallback = viewCallback;
        this.viewStyle = viewStyle;
    }

    public void initViews() {
        container = (ViewGroup) screenView.findViewById(R.id.js);
        patternContainer = (ViewGroup) screenView.findViewById(R.id.jr);
        initPatternView();
        initOptions();
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
        if (this.customMode) {
            // Read once here; showLockScreen passes it to the passcode screen as the expected
            // value, so a later passcode change is not seen until this runs again.
            savedPassword = AppLockPrefs.getInstance().getPasscode();
        }
    }

    public void refresh() {
        if (!ready)
            return;
    }

    public void onResume() {
        refresh();
    }

    public void reset() {
        // Hides the passcode view and drops any pending clear; handler exists only after pattern
        // setup.
        if (customMode && customView != null)
            customView.setVisibility(View.INVISIBLE);
        active = false;
        refresh();
        if (null != handler)
            handler.removeMessages(1);
    }

    public void onReset() {

    }

    /**
     * Clears the drawn pattern or the typed passcode.
     */
    public void clear() {
        if (patternView != null) {
            patternView.clearPattern();
        }
        if (customScreen != null) {
            customScreen.reset();
        }
    }

    /**
     * Shows a wrong pattern in the wrong colour; message 1 clears it a second later.
     */
    public void showWrongPattern() {
        // Does nothing in passcode mode, where no handler is created. Removing first restarts the
        // one-second delay on repeated wrong tries.
        if (patternView != null && handler != null) {
            patternView.setDisplayMode(DisplayMode.Wrong);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    public void showLockScreen(){
        if (customMode) {
            showCustomView();
            // showCustomView has just created customScreen if it was null, since customMode is
            // true in this branch.
            customScreen.setExpectedPassword(savedPassword);
            customView.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            patternContainer.setVisibility(View.GONE);
        } else {
            hideCustomView();
            patternContainer.setVisibility(View.VISIBLE);
            patternView.setPattern(DisplayMode.HighLight, patternView.getPattern());
        }

    }

    private void showCustomView() {
        container.setVisibility(View.VISIBLE);
        // Inflates only once; hideCustomView nulls customView, so the next show inflates again.
        if (customView == null && customMode) {
            screenView.findViewById(R.id.ix).setVisibility(View.GONE);
            customView = View.inflate(screenView.getContext(), R.layout.bd, container);
            customScreen = new PasswordManager(customView, PasswordMode.LockScreen);

            customScreen.setViewStyle(viewStyle);
            customScreen.setPasswordListener(viewCallback);
        }
    }

    private void hideCustomView() {
        container.setVisibility(View.GONE);
        if (customView != null) {
            // Removing every child empties the container, including the inflated passcode layout.
            container.removeAllViews();
            customView = null;
        }
    }

    private void initPatternView() {
        // Skipped when customMode is already set, which leaves patternView and handler null.
        if (patternView == null && !customMode) {
            screenView.findViewById(R.id.ix).setVisibility(View.GONE);
            patternView = new LockPatternViewApplock(screenView.getContext());

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            patternView.setLayoutParams(params);
            patternContainer.addView(patternView);
            patternContainer.setVisibility(View.VISIBLE);
            patternView.setOnPatternListener(patternListener);
            patternView.setInArrowMode(false);
            // Created without a Looper argument, so it binds to the calling thread's looper;
            // initViews must run on a thread that has one, such as the main thread.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (patternView != null)
                                patternView.clearPattern();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public void dismiss() {
        if (customMode) {
            // Only the input for the current mode is released.
            if (null != customScreen)
                customScreen.release();
        } else if (null != patternView)
            patternView.release();
    }

    private void initOptions() {
        
    }
}
