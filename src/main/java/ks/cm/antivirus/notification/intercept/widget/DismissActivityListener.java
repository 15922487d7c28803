/*
 * Asked to close the page after a tap on empty box area.
 */
package ks.cm.antivirus.notification.intercept.widget;

public interface DismissActivityListener {
    void onDismissActivity();
}
