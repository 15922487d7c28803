/*
 * Stand-in for the anti-theft server's logout call: the server is out of reach, so the request
 * answers with a failed status.
 */
package ks.cm.antivirus.antitheft.request;

import ks.cm.antivirus.antitheft.model.ResponseStatus;

public class LogoutRequest {
    public void send(RequestCallback callback) {
        if (callback != null) {
            callback.onResponse(null, new ResponseStatus(false));
        }
    }
}
