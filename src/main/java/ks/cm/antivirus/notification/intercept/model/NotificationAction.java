/*
 * Plain holder for a labelled range given by start and end.
 */
package ks.cm.antivirus.notification.intercept.model;

public class NotificationAction {
	public int start = 0;
	public int end = 0;
	public String label;
}
