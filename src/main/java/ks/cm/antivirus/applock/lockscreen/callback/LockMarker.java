package ks.cm.antivirus.applock.lockscreen.callback;

/**
 * Marker interface.
 */
public interface LockMarker {}
