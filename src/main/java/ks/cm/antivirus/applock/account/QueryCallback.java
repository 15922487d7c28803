/*
 * Receives the result of comparing an account's email with an expected email.
 */
package ks.cm.antivirus.applock.account;

public interface QueryCallback {
	void onSuccess();
	void onFailure();
    /**
     * Receives the expected email first and the email the server returned second.
     */
    void onEmailDifferent(String expected, String result);
}
