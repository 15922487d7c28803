/*
 * Builds SettingEvent instances with login fixed at 3 and sends them through
 * KInfocClient.reportEvent using the caller's Context.
 */
package ks.cm.antivirus.report;

import android.content.Context;

import com.ijinshan.common.kinfoc.KInfocClient;

public class SettingReportUtil {

    /**
     * Only urlClean carries a real value. Every other switch is sent as 0.
     */
    public static void reportSetting(Context c, int urlClean) {
        SettingEvent settingEvent = new SettingEvent(0, 0, 0, 0, urlClean, 0,
                0, 3);
        KInfocClient.getInstance(c).reportEvent(settingEvent);
    }

    public static void reportSettingFull(Context c,int scheduled, int realTime, int safeBrowser,
            int autoupdate, int urlClean, int upappOpen, int contactBackup) {
        SettingEvent settingEvent = new SettingEvent(scheduled, realTime,
                safeBrowser, autoupdate, urlClean, upappOpen, contactBackup,3);
        KInfocClient.getInstance(c).reportEvent(settingEvent);
    }
}
