/*
 * Callback that receives a chosen app as its package name.
 */
package ks.cm.antivirus.applock.main.ui;

public interface PackageSelectionListener {
	public void onPackageSelected(String packageName);
}
