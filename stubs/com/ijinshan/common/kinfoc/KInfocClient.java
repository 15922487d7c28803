// Stand-in for the maker's report client (rows sent to its report server). No server can be had:
// each reported row is kept in memory and written to the log.
package com.ijinshan.common.kinfoc;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.applock.util.BooleanCallback;
import ks.cm.antivirus.report.InfocEvent;

public class KInfocClient {
    private static final String TAG = "KInfoc";
    private static KInfocClient sInstance;

    private final Context context;
    /** The reported rows, each "table: data", in the order they came. */
    private final List<String> rows = new ArrayList<String>();

    private KInfocClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized KInfocClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KInfocClient(context);
        }
        return sInstance;
    }

    public String getProductId() {
        return context.getPackageName();
    }

    public boolean reportData(String table, String data) {
        String row = table + ": " + data;
        synchronized (rows) {
            rows.add(row);
        }
        Log.d(TAG, row);
        return true;
    }

    public boolean reportData(String table, String data, boolean force, BooleanCallback callback) {
        boolean kept = reportData(table, data);
        if (callback != null) {
            callback.onResult(kept);
        }
        return kept;
    }

    public void reportDataWithCallback(String table, String data, boolean force, BooleanCallback callback) {
        reportData(table, data, force, callback);
    }

    public boolean reportData(InfocEvent event) {
        return reportData(event.getEventName(), event.toString());
    }

    public boolean reportEvent(InfocEvent event) {
        return reportData(event);
    }

    public boolean report(InfocEvent event) {
        return reportData(event);
    }
}
