/*
 * Callback with a single onComplete method that takes no arguments and returns nothing.
 */
package ks.cm.antivirus.scan;

public interface ScanCompleteListener {

	public void onComplete();

}
