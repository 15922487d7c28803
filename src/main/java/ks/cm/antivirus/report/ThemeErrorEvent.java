/*
 * Records a theme error with timing, network, status and optional response details, and reports it
 * through KInfocClient under its event name. The constructor prepares strings once: theme and
 * responseCode are URL-encoded, null response values become empty, and toString then joins the
 * stored values with a fixed ver=1.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 主题错误 cmsecurity_applock_theme_error
 * 
 */
public class ThemeErrorEvent extends InfocEvent {
	private byte action;
	private int timeS;
	private byte network;
	private int status;
	private String theme;
	private String responseCode;
	private String responseDns;
	private String responseIp;

	/**
	 * This short form sends response_code, response_dns and response_ip as empty values.
	 */
	public ThemeErrorEvent(byte action, int timeS, byte network, int status,
			String theme) {
		this(action, timeS, network, status, theme, "", "", "");
	}

	public ThemeErrorEvent(byte action, int timeS, byte network, int status,
			String theme, String responseCode, String responseDns,
			String responseIp) {
		this.action = action;
		this.timeS = timeS;
		this.network = network;
		this.status = status;
		try {
			// Encoding keeps spaces and separators from breaking the joined string, e.g. Blue Sky
			// becomes Blue+Sky. Every Java platform supports UTF-8, so the catch is there only for
			// the checked exception.
			this.theme = URLEncoder.encode(theme, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.theme = "";
		}
		if (responseCode == null) {
			this.responseCode = "";
		} else {
			try {
				this.responseCode = URLEncoder.encode(responseCode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				this.responseCode = "";
			}
		}
		// responseDns and responseIp are stored without encoding.
		if (responseDns == null) {
			responseDns = "";
		}
		this.responseDns = responseDns;
		if (responseIp == null) {
			responseIp = "";
		}
		this.responseIp = responseIp;
	}

	@Override
	public String getEventName() {
		return "cmsecurity_applock_theme_error";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("action=").append(action).append("&time_s=").append(timeS)
				.append("&network=").append(network).append("&status=")
				.append(status).append("&theme=").append(theme)
				.append("&response_code=").append(responseCode)
				.append("&response_dns=").append(responseDns)
				.append("&response_ip=").append(responseIp).append("&ver=")
				.append(1);
		return sb.toString();
	}

	public void report() {
		KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
		if (client != null) {
			client.reportData(getEventName(), toString(), false, null);
		}
	}

}
