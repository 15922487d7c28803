package ks.cm.antivirus.applock;

/** 
 *  Receives the result code of a credentials confirmation.
 */
public interface ConfirmCallback {
    /**
     * Codes are produced by ConfirmCredentialsTask. 1 means confirmed and negatives are failures.
     */
    public void onResult(int code);
}
