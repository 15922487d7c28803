package ks.cm.antivirus.scan.stats;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Reports what a user did with a recommendation: an action, a show or a click, by code and type.
 */
public class ScanStatsReporter {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_GAME_BOOST = 2;

    private static void report(String what, int code, int type) {
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_scan_stats",
                "op=" + what + "&code=" + code + "&type=" + type);
    }

    public static void reportAction(int code, int type) {
        report("action", code, type);
    }

    public static void reportShow(int code, int type) {
        report("show", code, type);
    }

    public static void reportClick(int code, int type) {
        report("click", code, type);
    }
}
