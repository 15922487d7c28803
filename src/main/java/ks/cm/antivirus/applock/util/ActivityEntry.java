/*
 * Plain holder for a lockable item tied to one activity: a lookup key, a package and class name,
 * and three resource ids, all set in one step by the static factory.
 */
package ks.cm.antivirus.applock.util;

public class ActivityEntry {
    public String key;
    public String packageName;
    public String className;
    public int titleResId;
    public int summaryResId;
    public int iconResId;

    /**
     * Copies each argument into a new instance in parameter order; nulls pass straight through, as
     * in the call-block entry from AppLockEntries.getSpecialEntries, which has no package or
     * class.
     */
    public static ActivityEntry create(
            String key,
            String pkg,
            String className,
            int titleResId,
            int summaryResId,
            int iconResId)
    {
        ActivityEntry entry = new ActivityEntry();
        entry.key = key;
        entry.packageName = pkg;
        entry.className = className;
        entry.titleResId = titleResId;
        entry.summaryResId = summaryResId;
        entry.iconResId = iconResId;
        return entry;
    }
}
