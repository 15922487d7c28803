/*
 * Creates and opens the local Wi-Fi records database "wifi_record.db" at schema version 1 through
 * one shared helper per process, built on the application context. On first creation it builds
 * three tables (link frequencies, SSID-to-BSSID mapping and saved passwords), each with an index
 * on its SSID and capabilities columns so that lookups by network identity do not scan the whole
 * table. The link table's columns come from the WifiLinkColumn enum, so adding a constant there
 * adds a column to newly created databases.
 */
package ks.cm.antivirus.scan.wifi.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The Wi-Fi records database: link frequencies, SSID to BSSID mapping and saved passwords.
 */
class WifiDbHelper extends SQLiteOpenHelper {

    /**
     * Lazily created in getInstance and kept for the process lifetime.
     */
    private static WifiDbHelper sInstance;

    /**
     * Synchronized so that concurrent first callers cannot build two helpers over the same file.
     */
    static synchronized WifiDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WifiDbHelper();
        }
        return sInstance;
    }

    private WifiDbHelper() {
        // A null cursor factory selects SQLite's default cursors; the version 1 passed here is
        // what SQLiteOpenHelper compares against the file to decide between onCreate and
        // onUpgrade.
        super(MobileDubaApplication.getInstance(), "wifi_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the database file is new; IF NOT EXISTS keeps
        // each statement harmless should it run again.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(ApLinkingTable.FREQ_KEY).append(" (");
        WifiLinkColumn[] cols = WifiLinkColumn.values();
        for (int i = 0; i < cols.length; i++) {
            // The separator goes before every column except the first, so the list never starts or
            // ends with a comma.
            if (i > 0) {
                sb.append(", ");
            }
            // Only SSID and CAPABILITIES are stored as text; every other enum column becomes
            // INTEGER.
            boolean text = cols[i] == WifiLinkColumn.SSID || cols[i] == WifiLinkColumn.CAPABILITIES;
            sb.append(cols[i]).append(text ? " TEXT" : " INTEGER");
        }
        db.execSQL(sb.append(")").toString());
        db.execSQL("CREATE INDEX IF NOT EXISTS " + ApLinkIndex.IDX_APLINK_SSID_CAP + " ON " + ApLinkingTable.FREQ_KEY
                + " (" + WifiLinkColumn.SSID + ", " + WifiLinkColumn.CAPABILITIES + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SsidBssidTable.TABLE_NAME + " (" + SsidBssidColumn.SSID + " TEXT, "
                + SsidBssidColumn.CAPABILITIES + " TEXT, " + SsidBssidColumn.BSSID + " TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + SsidBssidIndex.INDEX_SSID_BSSID_MAP_SSID_CAP + " ON "
                + SsidBssidTable.TABLE_NAME + " (" + SsidBssidColumn.SSID + ", " + SsidBssidColumn.CAPABILITIES + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SsidPasswordTable.TABLE_NAME + " (" + SsidPasswordColumn.SSID + " TEXT, "
                + SsidPasswordColumn.CAPABILITIES + " TEXT, " + SsidPasswordColumn.PW + " TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS " + SsidCapIndex.INDEX_SSID_CAPABILITIES_MAP_SSID_CAP + " ON "
                + SsidPasswordTable.TABLE_NAME + " (" + SsidPasswordColumn.SSID + ", " + SsidPasswordColumn.CAPABILITIES + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
