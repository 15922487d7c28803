/*
 * Holder for a lockable device toggle, such as the "?wifi" key built in
 * AppLockEntries.getVirtualEntries, with title, summary and icon resource ids set by create.
 */
package ks.cm.antivirus.applock.util;

public class VirtualEntry {

    public String key;
    public int titleResId;
    public int summaryResId;
    public int iconResId;


    public static VirtualEntry create(String key, int titleResId, int summaryResId, int iconResId) {
        VirtualEntry entry = new VirtualEntry();
        entry.key = key;
        entry.titleResId = titleResId;
        entry.summaryResId = summaryResId;
        entry.iconResId = iconResId;
        return entry;
    }
}
