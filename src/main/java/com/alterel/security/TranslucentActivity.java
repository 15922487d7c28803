/*
 * Lets TranslucentHelper ask an activity which system bars to make translucent.
 */
package com.alterel.security;

public interface TranslucentActivity {
    boolean isTranslucentStatusBar();

    boolean isTranslucentNaviBar();

    int[] getBackgroundViewId();
}
