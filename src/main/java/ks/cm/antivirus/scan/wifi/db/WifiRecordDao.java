/*
 * Singleton data-access object that stores and reads Wi-Fi link records in the
 * ApLinkingTable.FREQ_KEY table. It uses the writable database from WifiDbHelper. saveRecord
 * upserts by URL-encoded SSID plus capabilities inside a transaction. loadRecords reads the newest
 * three matching rows and decodes the SSID back. Every use of the database sits between
 * openDatabase and closeDatabase, which share a counter under a lock, so the database is closed
 * only when the last open user releases it.
 */
package ks.cm.antivirus.scan.wifi.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import ks.cm.antivirus.scan.status.NetUtils;
import ks.cm.antivirus.scan.status.WifiLinkInfo;

public class WifiRecordDao {
	private static WifiRecordDao instance;
	private static ExecutorService executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(8), new ThreadFactory() {
		@Override
		public Thread newThread(final Runnable r) {
			final Thread thread = new Thread(r, "scan_newThread");
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			thread.setName("WifiRecordData");
			return thread;
		}
	}, new ThreadPoolExecutor.DiscardOldestPolicy());

	private SQLiteOpenHelper dbHelper;

	/**
	 * With ordinals UNKNOWN=0, INTERNET_NOT_AVAILABLE=1, SECONDARY_LOGIN=2, SSL_ERROR=3, PUBLIC=4
	 * and SAFE=5, this selects LINK_STATE >= 4 (PUBLIC or SAFE) or LINK_STATE = 0 (UNKNOWN).
	 */
	String linkStateSelection = WifiLinkColumn.LINK_STATE + ">=? OR " + WifiLinkColumn.LINK_STATE + "=?";
	/**
	 * The arguments are the ordinals as strings, "4" and "0", so reordering NetworkAuthState would
	 * change which stored rows match.
	 */
	String[] publicOrUnknownArgs = new String[] { new String("" + NetworkAuthState.PUBLIC.ordinal()), new String("" + NetworkAuthState.UNKNOWN.ordinal()) };
	/**
	 * At most three rows are returned by loadRecords.
	 */
	String limitValue = "3";
	private Object lock = new Object();
	/**
	 * Must stay balanced: every openDatabase call needs a matching closeDatabase call, or the
	 * database is never closed.
	 */
	private int openCount = 0;//单进程多线程操作数据库的时候，避免反复打开关闭

	private WifiRecordDao() {
		dbHelper = WifiDbHelper.getInstance();
	}

	public synchronized static WifiRecordDao getInstance() {
		if (instance == null) {
			instance = new WifiRecordDao();
		}

		return instance;
	}

	/**
	 * Disabled links are never written. The SSID is URL-encoded so that the stored key is the form
	 * loadRecords decodes. The white flag is the inverse of trusted.
	 */
	public void saveRecord(final WifiLinkInfo link) {
		if(link.isDisabled()) {
			return;
		}
		SQLiteDatabase db = null;
		// Ensures endTransaction runs only after beginTransaction succeeded. If an exception skips
		// setTransactionSuccessful, endTransaction rolls the work back.
		boolean transactionStarted = false;
		try {
			db = openDatabase();
			db.beginTransaction();
			transactionStarted = true;

			final String ssid = NetUtils.urlEncode(link.getSsid());
			final String capabilities = link.getCapabilities();

			upsertRecord(db, ssid, capabilities, link, !link.isTrusted());

			// Reached only when the upsert did not throw, so endTransaction then commits.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				if (transactionStarted) {
					db.endTransaction();
				}
				closeDatabase(db);
			}
		}
	}

	/**
	 * First updates IS_WHILTE on rows that match the SSID and capabilities; update returns the
	 * count of affected rows, despite the name rowId. When none match, it adds SSID, capabilities
	 * and the link state to the same values and inserts a new row. An existing row's LINK_STATE is
	 * never changed here. Returns the affected count, the new row id, or -1 if the insert fails.
	 */
	private long upsertRecord(final SQLiteDatabase writeableDb, final String ssid, final String capabilities, final WifiLinkInfo link,
			final boolean white) {

		final String ssidColumn = WifiLinkColumn.SSID.toString();
		final String capabilitiesColumn = WifiLinkColumn.CAPABILITIES.toString();
		String selection = ssidColumn + " = ? AND " + capabilitiesColumn + " = ?";
		String[] selectionArgs = { ssid, capabilities };
		ContentValues values = new ContentValues();
		
		// 1 is written for links that are not trusted; loadRecords reads 0 as trusted.
		values.put(WifiLinkColumn.IS_WHILTE.toString(), white ? 1 : 0);
		long rowId = writeableDb.update(ApLinkingTable.FREQ_KEY, values, selection, selectionArgs);
		// Zero affected rows means no record exists for this SSID and capabilities pair, so a new
		// row is inserted instead.
		if (0L == rowId) {
			values.put(ssidColumn, ssid);
			values.put(capabilitiesColumn, capabilities);
			values.put(WifiLinkColumn.LINK_STATE.toString(), link.getLinkState());
			rowId = writeableDb.insert(ApLinkingTable.FREQ_KEY, null, values);
		}
		return rowId;

	}

	/**
	 * The latest networks (at most limitValue) whose state is public, safe or unknown; IS_WHILTE 0
	 * reads as trusted, as saveRecord writes it.
	 */
	public ArrayList<WifiLinkInfo> loadRecords() {
		ArrayList<WifiLinkInfo> list = new ArrayList<WifiLinkInfo>();
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = openDatabase();
			// The column order in this projection fixes the cursor indices 0–4 read below, and
			// "rowid DESC" puts the newest inserted rows first.
			c = db.query(ApLinkingTable.FREQ_KEY, new String[] { WifiLinkColumn.SSID.toString(),
					WifiLinkColumn.CAPABILITIES.toString(), WifiLinkColumn.IS_WHILTE.toString(),
					WifiLinkColumn.START_TIME.toString(), WifiLinkColumn.LINK_STATE.toString() },
					linkStateSelection, publicOrUnknownArgs, null, null, "rowid DESC", limitValue);
			while (c.moveToNext()) {
				WifiLinkRecord r = new WifiLinkRecord();
				// Reverses the urlEncode from saveRecord, but the stripped quotes are not
				// restored. A decode failure ends the loop, and the rows read so far are still
				// returned.
				r.ssid = URLDecoder.decode(c.getString(0), "utf-8");
				r.capabilities = c.getString(1);
				r.trusted = c.getInt(2) == 0;
				r.startTime = c.getLong(3);
				r.linkState = c.getInt(4);
				list.add(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed before the database, and the counter is decremented only after
			// that.
			if (c != null) {
				c.close();
			}
			if (db != null) {
				closeDatabase(db);
			}
		}
		return list;
	}

	/**
	 * Decrements under the lock and closes only when the count reaches 0, so a database still in
	 * use by another thread stays open. Errors on close are ignored.
	 */
	private void closeDatabase(final SQLiteDatabase db) {
		synchronized (lock) {
			--openCount;
			if (db != null && db.isOpen() && openCount == 0) {
				try {
					db.close();
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * The counter goes up before the database is fetched, so each caller must pair this call with
	 * closeDatabase.
	 */
	private SQLiteDatabase openDatabase() {
		synchronized (lock) {
			++openCount;
		}
		return dbHelper.getWritableDatabase();
	}
}
