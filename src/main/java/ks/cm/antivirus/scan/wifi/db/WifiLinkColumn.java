package ks.cm.antivirus.scan.wifi.db;

/**
 * Columns of the SQLite table ApLinkingTable.FREQ_KEY.
 */
public enum WifiLinkColumn {
		/**
		 * Column names come from toString(), so renaming a constant renames its column.
		 */
		SSID,

		CAPABILITIES,

		START_TIME,

		LAST_TIME,

		LINK_COUNT,

		LINK_STATE, 

		IS_WHILTE,

		LAST_SPEED_TEST_TIME,
		
		IS_POWER_SAVING, 
		
		MAX_SPEED,
		
		COND_LINK,
}
