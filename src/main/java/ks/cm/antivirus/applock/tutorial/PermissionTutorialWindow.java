/*
 * Shows a permission hint as either a compact bottom banner or a full-screen overlay, and closes
 * it after a timeout. showWithMessage stores the mode in a static field and the text in the
 * instance, hides any current window, then posts showTask on a main-looper Handler after the
 * delay. show2 picks the layout from the mode and a cloud flag, reports a PermissionEnablingEvent,
 * arms the dismiss timer and hands the window to the base class. The full view also closes on any
 * touch or on releasing Back, while the compact view closes only by timeout or a new request.
 */
package ks.cm.antivirus.applock.tutorial;

import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.config.AppConfig;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.PermissionEnablingEvent;
import ks.cm.antivirus.common.ui.FloatingWindowBase;
import ks.cm.antivirus.utils.DeviceStateUtil;

public class PermissionTutorialWindow extends FloatingWindowBase {
    private static PermissionTutorialWindow instance;
    private static Handler mainHandler;

    /**
     * Shared mode: 2 selects the full view, 3 forces the fixed delay, and any other value gives
     * the compact view with the config-driven delay. Written by showWithMessage, read in show2 and
     * getAutoDismissDelay.
     */
    private static int displayMode = 0;
    private static Runnable dismissTask = null;

    private TextView messageView;
    private String  message;

    private PermissionTutorialWindow() {
        super(MobileDubaApplication.getInstance().getApplicationContext());
        mainHandler = new Handler(Looper.getMainLooper());
    }


    public static synchronized PermissionTutorialWindow getInstance() {
        if (instance == null) {
            instance = new PermissionTutorialWindow();
        }
        return instance;
    }

    private Runnable showTask = new Runnable() {

		@Override
		public void run() {
		    // A show requested while the screen is off is dropped, not retried.
		    if( DeviceStateUtil.isScreenOn( context ) ){
		    	show2();
			}
		}
	};

    @Override
    public void show2() {
        // check the mode to decide whether using compact mode or not.
        if ( displayMode == 2 && !isGuideTestEnabled() ) {
            buildFullView();
        } else {
            buildCompactView();
        }

        if (contentView != null) {

            // Read once and used both for the report and for the timer, so the two always agree.
            final long autoDismissDelay = PermissionTutorialWindow.getAutoDismissDelay();

            // Report PermissionEnabling
            int originAbTest = displayMode == 2 ? 2 : 1;
            // The report codes are 2 for full mode and 1 otherwise, and 1 for a 5000 ms delay and
            // 2 for 8000 ms.
            byte abTest = (byte) (autoDismissDelay == 5000L ? 1 : 2);
            PermissionEnablingEvent.report( originAbTest, (byte)1, abTest );

            // The timer runs for both layouts; the full view can still close earlier by touch or
            // Back.
            mainHandler.postDelayed(dismissTask, autoDismissDelay);
            super.show2();
        }
    }

    private void buildCompactView() {
        try {
            contentView = LayoutInflater.from(context).inflate(R.layout.b, null);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
            return;
        }

        messageView = (TextView) contentView.findViewById(R.id.ad);
        messageView.setText(Html.fromHtml(message));

        dismissTask = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };

        // setting layout params
        layoutParams.type = ( AppLockHelper.checkCapability() ? 2005 : 2002 );
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    private void buildFullView() {
        try {
            contentView = LayoutInflater.from(context).inflate(R.layout.a, null);
        } catch (Throwable e) {
            contentView = null;
            e.printStackTrace();
            return;
        }

        messageView = (TextView) contentView.findViewById(R.id.ad);
        // The full view ignores the stored message and always shows a fixed string resource.
        messageView.setText(Html.fromHtml(context.getString( R.string.qb )));

        dismissTask = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        // any touch dismisses the window
        contentView.setOnTouchListener( new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return false;
            }
        });
        // Lets the view take focus in touch mode so keyListener can receive the Back key.
        contentView.setFocusableInTouchMode(true);
        // setting layout params
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.type = ( AppLockHelper.checkCapability() ? 2005 : 2002 );
        layoutParams.format = PixelFormat.TRANSLUCENT;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        contentView.setOnKeyListener( keyListener );

    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent key) {
            boolean result = false;

            // Only the release of Back hides the window and consumes the event; other keys pass
            // through.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && key.getAction() == KeyEvent.ACTION_UP ) {
                hide();
                result = true;
            }
            return result;
        }
    };

    public void hide() {
        if (mainHandler != null) {
            // Cancel the pending timeout so it cannot close a window shown later.
            mainHandler.removeCallbacks(dismissTask);
        }

        if (contentView != null) {
            super.remove2();
            clearViews();
        }
    }

    private void clearViews() {
        contentView = null;
        messageView = null;
    }


    /**
     * Same as showWithMessage with the default string resource as the text.
     */
    public void showDefault(int mode, long delay) {
        showWithMessage( mode, context.getString( R.string.mw ), delay );
    }

    public void showWithMessage(int mode, String message, long delay) {
        // The mode is stored before hide, which leaves it alone, so the delayed show2 reads this
        // value.
        PermissionTutorialWindow.displayMode = mode;
        this.message = message;
        hide();

        if (mainHandler != null) {
            // Only the latest request within the delay ends up shown.
            mainHandler.removeCallbacks(showTask);

            mainHandler.postDelayed( showTask, delay );
        }
    }

    public static long getAutoDismissDelay() {
        // Example: mode 3 always waits 5000 ms; mode 1 waits 8000 ms when the A/B check hits and
        // 5000 ms otherwise.
        if ( 3 == displayMode ) {
            return getLongDelay();
        } else {
            return isCvrAbTestEnabled() ? 8000L : 5000L;
        }
    }

    private static boolean isCvrAbTestEnabled() {
        // The hit chance comes from the cloud config key, defaulting to 50 when it is unset.
        return ActivityStarter.isProbabilityHit( AppConfig.getInt("cloud_recommend_config", "permission_enable_cvr_abtest", 50 ) );
    }

    private static long getLongDelay() {
        return 5000L;
    }

    private static boolean isGuideTestEnabled() {
        return AppConfig.getBoolean("cloud_recommend_config", "enable_permission_guide_test", false);
    }
}
