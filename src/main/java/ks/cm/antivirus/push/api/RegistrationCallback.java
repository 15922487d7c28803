package ks.cm.antivirus.push.api;

/**
 * Told how a push registration goes: the request was sent, the registration id is known, or it
 * failed.
 */
public interface RegistrationCallback {
    void onRegisterStarted();

    void onRegistered(String regId);

    void onRegisterFailed(Exception ex);
}
