package ks.cm.antivirus.scan;

public enum ScanType {
	SCAN_TYPE_VIRUS(1), 
	
	SCAN_TYPE_SYS_HOLE(2), 
	
	SCAN_TYPE_PROTECT(3), 
	
	SCAN_TYPE_VIRUS_SD(4), 
	
	SCAN_TYPE_AD(5), 
	
	/**
	 * app that has security hole.
	 */
	SCAN_TYPE_APP_HOLE(6), 
	
	/**
	 * virus found in sd but it is a adware or payware
	 */
	SCAN_TYPE_VIRUS_SD_PAYMENT(7), 
	
	SCAN_TYPE_CHEAT_SMS(8),
	
	SCAN_TYPE_RISKY_URL(9), 
	/**
	 * virus found in sd but it is a adware ONLY
	 */
	SCAN_TYPE_VIRUS_SD_AD(10), 
	
	/**
	 * No constant uses code 11. Codes differ from ordinal(): NOT_DEFINED is declared last but has
	 * code 0.
	 */
	SCAN_TYPE_URL_TRACE(12),
	
	SCAN_TYPE_SUGGESTION(13),

	NOT_DEFINED(0);
	
	public final int code;
	
	private ScanType(int code) {
		this.code = code;
	}
}
