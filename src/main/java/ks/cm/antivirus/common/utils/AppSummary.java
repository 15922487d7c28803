/*
 * Holds a package's label, name, uid and enabled flag, copied from an ApplicationInfo along with a
 * label the caller supplies.
 */
package ks.cm.antivirus.common.utils;

import android.content.pm.ApplicationInfo;

public class AppSummary {
    public String label;
    public String packageName;
    public int uid;
    public boolean enabled;
    
    public AppSummary(ApplicationInfo ai, String label)
    {
        this.label = label;
        this.packageName = ai.packageName;
        this.uid = ai.uid;
        this.enabled = ai.enabled;
    }
}
