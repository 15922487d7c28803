/*
 * Base activity that applies the translucent setup at creation, reports start and stop to
 * AppSession, and refits the system windows each time content is set. Its TranslucentActivity
 * methods tell TranslucentHelper what to do: a translucent status bar, an opaque navigation bar
 * and no named background views. Subclasses keep this behaviour by calling super in the lifecycle
 * methods they override.
 */
package ks.cm.antivirus.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.security.TranslucentActivity;
import com.alterel.security.util.TranslucentHelper;

import ks.cm.antivirus.main.AppSession;

/**
 * Activity twin of CmsBaseFragmentActivity: translucent status bar, system-window fitting of the
 * background views, and the app session's foreground/background count.
 */
public class KsBaseActivity extends Activity implements TranslucentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentHelper.handleTranslucent(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onBackground in onStop, so each started activity is counted once until it
        // stops.
        AppSession.getInstance().onForeground();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppSession.getInstance().onBackground();
    }

    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public boolean isTranslucentNaviBar() {
        return false;
    }

    /**
     * null means no background views are named.
     */
    @Override
    public int[] getBackgroundViewId() {
        return null;
    }

    public Context getContext() {
        return this;
    }

    public void applyFitSystemWindow() {
        TranslucentHelper.fitSystemWindow(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fitting runs after the view is in place, in each of the three overloads, so a layout set
        // at any time is fitted.
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyFitSystemWindow();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyFitSystemWindow();
    }
}
