/*
 * Plain flags telling the options panel which rows to show.
 */
package ks.cm.antivirus.applock.lockscreen.core;

public class FeatureFlags {
    public boolean showFirst;
    public boolean showSecond;
    public boolean showThird;
    public boolean hasFirstOption;
}
