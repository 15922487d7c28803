/*
 * Base FragmentActivity that sets up translucent system bars on create and refits the layout to
 * system windows after every content change. Subclasses can override the translucency defaults,
 * and a check reports whether all critical runtime permissions are granted.
 */
package com.alterel.security;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alterel.security.util.TranslucentHelper;

public class CmsBaseFragmentActivity extends FragmentActivity implements TranslucentActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, before a subclass usually sets its content.
        onHandleTranslucent();
    }

    @Override
    public boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    public boolean isTranslucentNaviBar() {
        return false;
    }

    @Override
    public int[] getBackgroundViewId() {
        return null;
    }

    /**
     * Because it is final, subclasses cannot replace the translucency step that onCreate runs.
     */
    public final void onHandleTranslucent() {
        TranslucentHelper.handleTranslucent(this);
    }

    public void applyFitSystemWindow() {
        TranslucentHelper.fitSystemWindow(this);
    }
    /**
     * Each content setter, and addContentView, refits after the super call has attached the new
     * views, so added content also gets the system-window fit.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        applyFitSystemWindow();
    }

    public android.content.Context getContext() {
        return this;
    }

    /**
     * True when every critical permission of a RuntimePermissionCriticalActivity is granted.
     */
    public boolean isPermissionReady() {
        // An activity that is not a RuntimePermissionCriticalActivity, or that returns null or an
        // empty array, counts as ready; otherwise the first permission not granted returns false.
        if (this instanceof RuntimePermissionCriticalActivity) {
            String[] permissions = ((RuntimePermissionCriticalActivity) this).getCriticalPermissions();
            if (permissions != null) {
                for (String permission : permissions) {
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission)
                            != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
