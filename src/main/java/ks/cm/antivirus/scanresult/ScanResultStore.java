package ks.cm.antivirus.scanresult;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.IApkResult;

/**
 * The threats the last scan found, written by the scan service and read (after reload) by the
 * notifier: app threats (virus-like apps) and other threats (other risky apps), by package name.
 */
public class ScanResultStore {

    private static final String PREFS = "scan_result_store";
    private static final String KEY_APP = "app_threats";
    private static final String KEY_OTHER = "other_threats";

    private static ScanResultStore sInstance;

    private final List<String> appThreats = new ArrayList<String>();
    private final List<String> otherThreats = new ArrayList<String>();

    public static synchronized ScanResultStore getInstance() {
        if (sInstance == null) {
            sInstance = new ScanResultStore();
            sInstance.reload();
        }
        return sInstance;
    }

    private static SharedPreferences prefs() {
        return MobileDubaApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    private static String join(List<?> results) {
        StringBuilder sb = new StringBuilder();
        for (Object o : results) {
            if (o instanceof IApkResult) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(((IApkResult) o).getPackageName());
            }
        }
        return sb.toString();
    }

    private static void split(String value, List<String> into) {
        into.clear();
        if (!TextUtils.isEmpty(value)) {
            for (String s : value.split(";")) {
                into.add(s);
            }
        }
    }

    /** Stores the threats (details) of a finished scan. */
    public synchronized void saveResults(List<?> results, List<?> details) {
        String value = join(details);
        prefs().edit().putString(KEY_APP, value).commit();
        split(value, appThreats);
    }

    public synchronized void saveExtraResults(List<?> extra) {
        String value = join(extra);
        prefs().edit().putString(KEY_OTHER, value).commit();
        split(value, otherThreats);
    }

    public synchronized void reload() {
        SharedPreferences p = prefs();
        split(p.getString(KEY_APP, ""), appThreats);
        split(p.getString(KEY_OTHER, ""), otherThreats);
    }

    public synchronized int getDangerCount() {
        return appThreats.size() + otherThreats.size();
    }

    public synchronized int getAppThreatCount() {
        return appThreats.size();
    }

    public synchronized int getOtherThreatCount() {
        return otherThreats.size();
    }

    public synchronized String getAppThreatPackage(int index) {
        return index >= 0 && index < appThreats.size() ? appThreats.get(index) : null;
    }

    public synchronized String getOtherThreatPackage(int index) {
        return index >= 0 && index < otherThreats.size() ? otherThreats.get(index) : null;
    }

    /** Dangers outside the apps: the scan checks apps only, so there are none. */
    public static int getExtraDangerCount() {
        return 0;
    }

    /** Risks outside the apps: the scan checks apps only, so there are none. */
    public static int getRiskCount() {
        return 0;
    }

    public static boolean hasExtraProblem() {
        return false;
    }
}
