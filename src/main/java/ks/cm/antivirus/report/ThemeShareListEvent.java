/*
 * Records a share-list action with the chosen app name and stay time and reports it through
 * KInfocClient.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ThemeShareListEvent extends InfocEvent {
	private String appName = "";
	private long stayTime = 0;
	private int action;

	public ThemeShareListEvent(int action, String appName, long stayTime) {
		this.action = action;
		this.appName = appName;
		this.stayTime = stayTime;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_theme_share_list";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// appName goes in without encoding and no ver pair is added, e.g. action 1, app Mail and
		// 30 give action=1&appname=Mail&staytime=30.
		sb.append("action=").append(action).append("&").append("appname=")
				.append(appName).append("&").append("staytime=")
				.append(stayTime);
		return sb.toString();
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			client.reportData(getEventName(), toString(), false, null);
		}
	}
}
