/*
 * URL trace detail screen that declares its extras, an icon tag and the result codes clean 0 and
 * ignore 1 under the "action" key, and returns fm as its background view.
 */
package ks.cm.antivirus.scan.result;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;

public class UrlTraceDetailActivity extends KsBaseActivity{
	public static final String EXTRA_SHOW_IGNORE_ON_TOP = "extra_show_ignore_on_top";
	public static final int ACTION_CLEAN = 0;
	public static final int ACTION_IGNORE = 1;
	public static final String ACTION = "action";
	private static final String URL_TRACE_ICON_TAG = "url_trace_icon";
	private static final String TAG = UrlTraceDetailActivity.class.getSimpleName();

	@Override
	public int[] getBackgroundViewId() {
		return new int[] { 
				R.id.fm 
		};
	}
}
