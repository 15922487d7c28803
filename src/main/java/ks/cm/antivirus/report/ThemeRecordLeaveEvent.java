/*
 * Records statistics when the theme screen is left (stay time, whether the theme changed, and
 * three counts) and reports them through KInfocClient.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 记录主题信息 cmsecurity_applock_theme_record_leave
 * 
 */
public class ThemeRecordLeaveEvent extends InfocEvent {

	private short stayTime;
	private byte isChange;
	private int downloadCount;
	private int newThemeCount;
	private int themeCount;

	public ThemeRecordLeaveEvent(short stayTime, boolean isChange,
			int downloadCount, int newThemeCount, int themeCount) {
		this.stayTime = stayTime;
		// true is stored as 1 and false as 2, so is_change is never 0.
		this.isChange = isChange ? (byte) 1 : (byte) 2;
		this.downloadCount = downloadCount;
		this.newThemeCount = newThemeCount;
		this.themeCount = themeCount;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_theme_record_leave";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Example: stay 12, changed, counts 3, 1 and 20 give
		// staytime=12&is_change=1&download_count=3&newtheme_count=1&theme_count=20&ver=1.
		sb.append("staytime=").append(stayTime).append("&is_change=")
				.append(isChange).append("&download_count=")
				.append(downloadCount).append("&newtheme_count=")
				.append(newThemeCount).append("&theme_count=")
				.append(themeCount).append("&ver=").append(1);
		return sb.toString();
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			client.reportData(getEventName(), toString(), false, null);
		}
	}

}
