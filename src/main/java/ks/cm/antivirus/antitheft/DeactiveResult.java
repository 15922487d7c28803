/*
 * Holds whether a deactivation request succeeded; the value is set once at construction.
 */
package ks.cm.antivirus.antitheft;

/** Outcome of a deactivation request. */
public class DeactiveResult {
    private final boolean success;

    public DeactiveResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
