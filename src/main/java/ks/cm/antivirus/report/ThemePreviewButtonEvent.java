/*
 * Records a button action inside the theme preview together with the theme name, and reports it
 * through KInfocClient under its event name.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 预览内按钮 cmsecurity_applock_theme_preview_button
 * 
 */
public class ThemePreviewButtonEvent extends InfocEvent {
	private byte action;
	private String theme;

	public ThemePreviewButtonEvent(byte action, String theme) {
		this.action = action;
		try {
			// The theme is URL-encoded once here, e.g. a&b becomes a%26b, so an '&' in a name
			// cannot split the query string; toString uses the stored form.
			this.theme = URLEncoder.encode(theme, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.theme = "";
		}
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_theme_preview_button";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("action=").append(action).append("&theme=").append(theme)
				.append("&ver=").append(1);
		return sb.toString();
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			client.reportData(getEventName(), toString(), false, null);
		}
	}
}
