/*
 * Handles request errors for NotificationLoader. A RedirectException re-enqueues its target URL
 * with the same tag and the error's remaining redirect count, reusing this listener; other errors
 * are dropped.
 */
package ks.cm.antivirus.notification.intercept.model;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;

class LoadResponseListener implements Response.ErrorListener {
    final Object data;
    final NotificationLoader owner;

    LoadResponseListener(NotificationLoader owner,Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void onErrorResponse(VolleyError exception) {
        if (exception instanceof RedirectException) {
            RedirectException redirectException = (RedirectException) exception;
            owner.enqueue(redirectException.getUrl(), data, redirectException.getRemainingRedirects(), this);
        }
    }

}
