/*
 * Base presenter whose lifecycle and permission hooks do nothing unless a subclass overrides them.
 * getPermissionList reads the keys of the activity's mPermissions map, so setActivity must run
 * first: with no activity set it throws NullPointerException, while getActivity simply returns
 * null.
 */
package ks.cm.antivirus.applock.ui;

import android.os.Bundle;

/**
 * Lifecycle hooks for the runtime permission guide screen. The activity and saved state are
 * assigned by RuntimePermissionGuideActivity through the setters.
 */
public class PermissionGuidePresenter {
    private RuntimePermissionGuideActivity activity;
    private Bundle savedState = null;

    public void onCreate() {

    }

    public void onStart() {

    }

    public void onPermissionRequested(int request) {

    }

    public void onPermissionResult(int request, android.support.v4.util.ArrayMap<String, Boolean> result) {

    }

    public void onPermissionGranted(int request) {
        
    }

    public void onDestroy() {

    }

    protected RuntimePermissionGuideActivity getActivity() {
        return activity;
    }

    protected String[] getPermissionList() {
        // The array is sized to the map, so toArray fills it in place; the order follows the map's
        // key iteration.
        return activity.mPermissions.keySet().toArray(
                new String[activity.mPermissions.size()]);
    }

    void setActivity(RuntimePermissionGuideActivity activity) {
        this.activity = activity;
    }

    void setSavedState(Bundle savedState) {
        this.savedState = savedState;
    }
}
