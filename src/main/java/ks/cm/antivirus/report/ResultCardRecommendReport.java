/*
 * Formats the result-card recommendation event as a query-style string and sends it through
 * KInfocClient. Of all these report classes, only this one escapes a field, the app name, through
 * DataReportUtil.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * cmsecurity_applock_resultcardrecommand
 */
public class ResultCardRecommendReport extends InfocEvent {

	/**
	 * Always 1, because nothing here changes it; it is written as the "ver" field.
	 */
	private int version = 1; // 版本

	private int action = 0;       //行为
	private int activityPage = 0; //现场
	private String appName = "";
	private int appType = 0;      //app的类型
	/**
	 * Kept as a string, so it is appended as given, including any null.
	 */
	private String selectAppNum = ""; //选择的总app的个数

	public ResultCardRecommendReport(int action, int activityPage, String appName, int appType, String selectAppNum) {
		this.action = action;
		this.activityPage = activityPage;
		this.appName = appName;
		this.appType = appType;
		this.selectAppNum = selectAppNum;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_resultcardrecommand";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("action=").
				append(action).
				append("&").
				append("activitypage=").
				append(activityPage).
				append("&").
				append("appname=").
				append(DataReportUtil.escapeValue(appName)).
				append("&").
				append("apptype=").
				append(appType).
				append("&").
				append("selectappnum=").
				append(selectAppNum).
				append("&").
				append("ver=").
				append(version);
		return sb.toString();
	}

	/**
	 * The event is sent at most once per call, and nothing is sent when the client instance is
	 * null.
	 */
	public void report() {
		KInfocClient kInfoc = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (kInfoc != null) {

			kInfoc.reportData(getEventName(), toString(), false, null);

		}
	}
}
