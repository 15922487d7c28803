package ks.cm.antivirus.common.utils;

import ks.cm.antivirus.main.GlobalPref;

/** Settings handed to the cleaning module. */
public class AdvancedCleanHelper {
    /** Whether the cleaning module may send its usage reports (follows the user-experience switch). */
    public static void setReportEnabled(boolean enabled) {
        GlobalPref.getInstance().putBoolean("advanced_clean_report_enabled", enabled);
    }
}
