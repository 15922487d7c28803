package ks.cm.antivirus.applock.password;

/**
 * Outcomes of a password check page, sent to its host.
 */
public interface PasscodeCheckListener {
    void onPasswordCorrect();

    void onBackClick();

    void onSwitchMethod();

    void onForgotPassword();

    void onForgotPasswordNoNetwork();
}
