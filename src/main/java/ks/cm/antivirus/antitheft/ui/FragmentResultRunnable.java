/*
 * Carries one activity result and, when run, passes it to whichever fragment is current on the
 * activity at that moment; if there is no current fragment the result is dropped.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Intent;

/**
 * 延后把onActivityResult的结果传递给当前Fragment
 */
class FragmentResultRunnable implements Runnable {
	
	final ProAntitheftMainActivity activity;
	
	private int requestCode = 0;
	private int resultCode = 0;
	private Intent data = null;

	public FragmentResultRunnable(ProAntitheftMainActivity activity, int requestCode,
			int resultCode, Intent data) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
	
	@Override
	public void run() {
		if (activity.mCurFragment != null) {
			activity.mCurFragment.onFragmentResult(requestCode, resultCode, data);
		}
	}
	
}
