/*
 * Volley error carrying a redirect target URL and how many further redirects may follow;
 * PageMetaRequest builds it with its own limit minus one.
 */
package ks.cm.antivirus.notification.intercept.model;

import com.mopub.volley.VolleyError;

public class RedirectException extends VolleyError {
	private String url;
	private int remainingRedirects;
	
	public RedirectException(String url, int remaining) {
		this.url = url;
		remainingRedirects = remaining;
	}
	
	public String getUrl() {
		return url;
	}
	
	public int getRemainingRedirects() {
		return remainingRedirects;
	}
}
