/*
 * Operations for setting, switching, showing and hiding a verification method, querying lock state
 * and releasing the host.
 */
package ks.cm.antivirus.applock.password;

public interface PasswordHostController {
    void setMode(VerifyMethod method);

    void setInteractive(boolean interactive);

    boolean isLocked();

    void show();

    void switchMode(VerifyMethod method);

    void hide();

    void release();

    void onPasswordSetComplete();
}
