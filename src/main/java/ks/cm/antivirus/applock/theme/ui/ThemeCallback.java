/*
 * Callback contract for theme work: a result with a session key, cancel, finish, progress and
 * reset.
 */
package ks.cm.antivirus.applock.theme.ui;

public interface ThemeCallback {
    void onResult(String sessionKey);
    void onCancel();
    void onFinish();
    void onProgress(int progress);
    void onReset();
}
