/*
 * Error carrying a numeric code: ApiClient uses 0 for no network and the HTTP status for 4xx
 * replies.
 */
package ks.cm.antivirus.applock.account;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1168496420623715908L;
    
    private final int errorCode;

    public ApiException(String detailMessage, int errorCode) {
        super(detailMessage);
        this.errorCode = errorCode;
    }
}
