/*
 * Callbacks for page changes, page selection, per-item access toggles and confirmation.
 */
package ks.cm.antivirus.notification.intercept.ui;

public interface NotifExpandCallback {
    public void onPageChanged(int oldPage, int currentPage);

    public void onSelected(int currentPage);

    public void onItemChanged(int groupPosition, int childPosition, boolean access);

    public void onConfirm();
}
