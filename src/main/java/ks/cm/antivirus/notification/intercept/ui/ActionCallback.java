/*
 * Package-private callback interface with one no-argument, no-result method, onResult.
 */
package ks.cm.antivirus.notification.intercept.ui;

interface ActionCallback {
    void onResult();
}
