/*
 * Stand-in for the anti-theft server's password sync call: the server is out of reach, so the
 * request answers with a failed status and nothing is marked as synced.
 */
package ks.cm.antivirus.antitheft.request;

import ks.cm.antivirus.antitheft.model.ResponseStatus;

public class PasswordSyncRequest {
    private final String password;

    public PasswordSyncRequest(String password) {
        this.password = password;
    }

    public void send(RequestCallback callback) {
        if (callback != null) {
            callback.onResponse(null, new ResponseStatus(false));
        }
    }
}
