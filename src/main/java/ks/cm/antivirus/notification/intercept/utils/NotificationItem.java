/*
 * Plain holder for one row of the permanent notification: a text and an icon bitmap.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.graphics.Bitmap;

public class NotificationItem {
    private String text;
    private Bitmap icon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bitmap getIcon() {
        return icon;
    }
}
