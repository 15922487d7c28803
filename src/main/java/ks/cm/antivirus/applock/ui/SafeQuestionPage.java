/*
 * Declares a package-private interface of three no-argument, no-result methods that implementing
 * pages must provide.
 */
package ks.cm.antivirus.applock.ui;

interface SafeQuestionPage {

    void submit();

    void onShow();

    void onHide();
}
