/*
 * Read access to one Wi-Fi link (SSID, capabilities, start time, link state) plus a trusted flag
 * that can be set.
 */
package ks.cm.antivirus.scan.status;

public interface WifiLinkInfo {
	
	String getSsid();
	void setTrusted(boolean trusted);
	String getCapabilities();
	boolean isTrusted();
	
	long getStartTime();
	
	/**
	 * Disabled records are not saved.
	 */
	boolean isDisabled();
	
	int getLinkState();
}
