/*
 * FREQ_KEY is the table name that WifiRecordDao passes to update, insert and query.
 */
package ks.cm.antivirus.scan.wifi.db;

public class ApLinkingTable {

	public static String FREQ_KEY = "ap_linking_freq";
	
}
