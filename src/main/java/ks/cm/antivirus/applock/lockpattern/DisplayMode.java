package ks.cm.antivirus.applock.lockpattern;

/**
 * How LockPatternView paints the drawn pattern.
 */
public enum DisplayMode {
    Correct, Wrong, HighLight
}
