/*
 * Plain holder pairing a view with its tag, parent and attached flag.
 */
package ks.cm.antivirus.vault.ui;

import android.view.View;
import android.view.ViewGroup;

class VaultViewHolder {
	public View view;
	public Object tag;
	public ViewGroup parent;
	public boolean isAttached;
}
