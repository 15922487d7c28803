/*
 * Detail screen for risky URL categories. It declares intent extra keys, result action codes and
 * category codes, and returns fm as its background view for the base activity.
 */
package ks.cm.antivirus.scan.result;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;

public class RiskyUrlCategoryDetailActivity extends KsBaseActivity{
	public static final String EXTRA_FROM_PRIVCY_CLEAN = "extra_from_privacy_clean";
	public static final String EXTRA_URL_CLEAN_CATEGORY = "extra_url_clean_category";
	public static final int ACTION_BACK = 0;
	public static final int ACTION_CLEAR = 1;
	public static final int ACTION_IGNORE = 2;
	
	
	/**
	 * Category codes are 0, 1, 2 and 4, with no 3; the report types map XXX to 6, medical to 7 and
	 * financial to 8.
	 */
	public static final int URL_CATEGORY_XXX = 0;
	public static final int URL_CATEGORY_FINANCIAL = 1;
	public static final int URL_CATEGORY_MEDICAL = 2;
	public static final int URL_CATEGORY_SUGGESTION = 4;
    private static final short REPORT_URL_TYPE_MEDICAL = 7;
    private static final short REPORT_URL_TYPE_FINANCIAL = 8;
    private static final short REPORT_URL_TYPE_XXX = 6;

	private static final int HANDLER_RISKY_URL_RESULT_REFRESH = 1;
	private static final String TAG = RiskyUrlCategoryDetailActivity.class.getSimpleName();

	@Override
	public int[] getBackgroundViewId() {
		return new int[] { 
				R.id.fm 
		};
	}
}
