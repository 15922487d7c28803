/*
 * Risky URL detail screen declaring result codes back 0, clean 1 and ignore 2, with fm as its
 * background view.
 */
package ks.cm.antivirus.scan.result;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;

public class RiskyUrlDetailActivity extends KsBaseActivity{
	
    public static final int ACTION_BACK = 0;
    public static final int ACTION_IGNORE = 2;
    public static final int ACTION_CLEAN = 1;

	@Override
	public int[] getBackgroundViewId() {
		return new int[] { 
				R.id.fm 
		};
	}
}
