/*
 * Serves a one-page pager whose only page is a lazily created VaultMainFragment. That fragment is
 * configured with the callback, the primary-vault flag and the mode held by the adapter. getItem
 * returns null for any index other than 0.
 */
package ks.cm.antivirus.vault.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class VaultPagerAdapter extends FragmentPagerAdapter {
	
	private VaultMainFragment mainFragment = null;
	
	private VaultCommandListener callback = null;
	
	private boolean primaryVault = false;

	/**
	 * Read only when the fragment is first created, so setMode after that point has no effect on
	 * it.
	 */
	private int mode = 1;
	
	public VaultPagerAdapter(FragmentManager fm,
			VaultCommandListener callback, boolean primaryVault) {
		super(fm);
		this.callback = callback;
		this.primaryVault = primaryVault;
	}

	@Override
	public Fragment getItem(int i) {
		switch (i) {
            case 0:
                return getMainFragment();
		
		}
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}
	
	public VaultMainFragment getMainFragment() {
		// Built once and then cached, so every call returns the same fragment.
		if (mainFragment == null) {
			mainFragment = new VaultMainFragment();
			mainFragment.setCallback(callback);
			mainFragment.setPrimaryVault(primaryVault);
			mainFragment.setViewMode(mode);
		}
		return mainFragment;
	}
	
	public void setMode(int mode) {
		this.mode  = mode;
	}

}
