/*
 * Mutable holder for one locked item in the usage-access prompt.
 */
package ks.cm.antivirus.applock.util;

import android.graphics.drawable.Drawable;

class AppItem {
    public String label;
    public Drawable icon;
    public String packageName;
    public String subtitle;
}
