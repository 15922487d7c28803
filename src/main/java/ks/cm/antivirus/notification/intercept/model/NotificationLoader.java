/*
 * Submits PageMetaRequest fetches to a Volley RequestQueue shared by all loaders, created and
 * started on first use. load() starts with a redirect count of 2 and a LoadResponseListener. That
 * listener calls enqueue() to follow redirects with the count carried by the redirect error, and
 * results go to the ParseCallback.
 */
package ks.cm.antivirus.notification.intercept.model;

import com.cmcm.net.RequestQueueFactory;
import com.mopub.volley.RequestQueue;
import com.mopub.volley.Response;

public class NotificationLoader {

	private ParseCallback source;
	private RequestQueue queue;
	private static RequestQueue sharedQueue;

	/**
	 * Synchronized so concurrent constructors create and start only one queue.
	 */
	private static synchronized RequestQueue obtainQueue() {
		if (sharedQueue == null) {
			sharedQueue = RequestQueueFactory.newRequestQueue();
			sharedQueue.start();
		}
		return sharedQueue;
	}

	public NotificationLoader(ParseCallback source) {
		this.source = source;
		this.queue = obtainQueue();
	}

	public void load(String url, Object tag) {
		queue.add(new PageMetaRequest(url, tag, 2, source, new LoadResponseListener(this, tag)));
	}

    final void enqueue(String url, Object tag, int remainingRedirects, Response.ErrorListener listener) {
    	queue.add(new PageMetaRequest(url, tag, remainingRedirects, source, listener));
    }

}
