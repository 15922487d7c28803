/*
 * Holds one row of the intent chooser list: either an app entry with its ResolveInfo or a
 * separator with no ResolveInfo.
 */
package ks.cm.antivirus.applock.widget;

import android.content.pm.ResolveInfo;

class AppLockIntentItem {
    final AppLockCustomIntentChooserLayout layout;
    // 1: app entry, 2: separator
    public final int type;
    public final ResolveInfo info;

    public AppLockIntentItem(AppLockCustomIntentChooserLayout layout, int type, ResolveInfo info) {
        this.layout = layout;
        this.type = type;
        this.info = info;
    }

    /**
     * Used for separators, so info is always null here.
     */
    public AppLockIntentItem(AppLockCustomIntentChooserLayout layout, int type) {
        this.layout = layout;
        this.type = type;
        this.info = null;
    }
}
