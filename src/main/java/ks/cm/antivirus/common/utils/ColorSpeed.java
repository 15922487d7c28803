package ks.cm.antivirus.common.utils;

/**
 * How fast GradualColorHelper moves to the colours of a new mode.
 */
public enum ColorSpeed {
    Immediate(0),
    Fast(300),
    Normal(1000);

    final int durationMs;

    ColorSpeed(int durationMs) {
        this.durationMs = durationMs;
    }
}
