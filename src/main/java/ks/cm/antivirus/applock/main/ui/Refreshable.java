/*
 * Declares a single no-argument refresh method with no result.
 */
package ks.cm.antivirus.applock.main.ui;

interface Refreshable {
	void refresh();
}
