/*
 * Callback that receives the keyword field's text after the user confirms the dialog.
 */
package ks.cm.antivirus.notification.intercept.ui;

public interface KeywordConfirmListener {
	void onKeywordConfirmed(String keyword);
}
