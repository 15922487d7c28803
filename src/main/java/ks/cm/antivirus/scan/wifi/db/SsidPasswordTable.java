/*
 * Holds one mutable static string naming a table.
 */
package ks.cm.antivirus.scan.wifi.db;

public class SsidPasswordTable {
    
    public static String TABLE_NAME = "ssid_pw";

}
