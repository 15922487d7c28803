/*
 * Receives a parsed page configuration together with the tag given to the request.
 */
package ks.cm.antivirus.notification.intercept.model;

public interface ParseCallback {
	public void onResult(ParsedNotificationConfig config, Object tag);
}
