/*
 * Mutable per-ImageView icon state that LockedAppAdapter refreshes on each bind.
 */
package ks.cm.antivirus.applock.ui;

public class IconLoadTag {
    public boolean locked;
    public int position;
    public String iconKey;
    public boolean iconLoaded;
}
