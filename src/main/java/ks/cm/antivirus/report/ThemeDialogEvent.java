/*
 * Records an action on an app lock theme dialog, writes action, dialog and a fixed ver=1, and
 * reports it through KInfocClient when a client is returned.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 主题对话框 cmsecurity_applock_theme_dialog
 * 
 */
public class ThemeDialogEvent extends InfocEvent {
	private byte action;
	private byte dialog;

	public ThemeDialogEvent(byte action, byte dialog) {
		this.action = action;
		this.dialog = dialog;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_theme_dialog";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		// Bytes print as decimal, e.g. action 2 and dialog 1 give action=2&dialog=1&ver=1.
		sb.append("action=").append(action).append("&dialog=")
				.append(dialog).append("&ver=").append(1);
		return sb.toString();
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			client.reportData(getEventName(), toString(), false, null);
		}
	}

}
