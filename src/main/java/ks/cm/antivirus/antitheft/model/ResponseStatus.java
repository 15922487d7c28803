package ks.cm.antivirus.antitheft.model;

/** Status of an anti-theft server response. */
public class ResponseStatus {
    private final boolean success;

    public ResponseStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
