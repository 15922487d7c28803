package ks.cm.antivirus.common.permission.layout;

import android.app.Activity;
import android.view.View;

/**
 * interaction from layout to activity
 *
 */
public interface PermissionHost {

    /**
     * get activity instance
     */
    public Activity getActivity();

    /**
     * get next handler
     */
    public View.OnClickListener getNextHandler();

    /**
     * get back handler
     */
    public View.OnClickListener getBackHandler();

    /**
     * get permissions
     */
    public String[] getRequestedPermission();

}
