/*
 * Mutable holder that pairs a status bar notification with a styled title, styled text and an
 * integer status, through plain setters and getters that store the given references as they are,
 * with no validation.
 */
package ks.cm.antivirus.notification.intercept.model;

import android.service.notification.StatusBarNotification;
import android.text.Spanned;

public class NotificationInfo {

    private StatusBarNotification statusBarNotification;
    private Spanned title;
    private Spanned text;
    /**
     * Starts at 0; this class gives the value no meaning and only stores what setStatus passes.
     */
    private int status = 0;
    
    public StatusBarNotification getNotification() {
        return statusBarNotification;
    }
    public void setNotification(StatusBarNotification statusBarNotification) {
        this.statusBarNotification = statusBarNotification;
    }
    public Spanned getTitle() {
        return title;
    }
    public void setTitle(Spanned title) {
        this.title = title;
    }
    public Spanned getText() {
        return text;
    }
    public void setText(Spanned text) {
        this.text = text;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    
    public int getStatus() {
        return status;
    }
}
