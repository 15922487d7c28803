/*
 * Two build-level flags that shared UI code reads through AppEnvironment.
 */
package ks.cm.antivirus.common.env;

public interface AppSwitches {
    boolean isDebug();

    boolean preferToastWindow();
}
