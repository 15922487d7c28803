package ks.cm.antivirus.applock.ui;

/**
 * Events of a PasswordManager keypad.
 */
public interface PasswordListener {
    void onPasswordMatched();

    void onInputInvalid();

    void onPasswordMismatch(String input, String name);

    void onInputChanged(String value);
}
