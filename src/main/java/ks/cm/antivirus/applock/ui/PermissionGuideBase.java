package ks.cm.antivirus.applock.ui;

import android.os.Bundle;

/**
 * Builds the content of RuntimePermissionGuideActivity. Created through its no-argument
 * constructor by the activity, which then calls setActivity, onCreate and, whenever the missing
 * permissions change, refresh.
 */
public abstract class PermissionGuideBase {
    protected RuntimePermissionGuideActivity activity;

    public void setActivity(RuntimePermissionGuideActivity activity) {
        this.activity = activity;
    }

    public abstract void onCreate(Bundle args);

    public abstract void refresh();
}
