package ks.cm.antivirus.scan.result.ui.widget;

/**
 * Hears a click on an item of a ResultActionAdapter menu; returns 2 when it handled the item.
 */
public interface ResultActionListener {
    int onAction(int viewId);
}
