/*
 * Builds key=value report strings and sends them through KInfocClient. The notification and
 * uninstall results go to one table, with the other two fields fixed at 0. Test-setting operations
 * go to a second table, with a fixed message type and version.
 */
package ks.cm.antivirus.guide;

import com.ijinshan.common.kinfoc.KInfocClient;
import com.ijinshan.utils.log.DebugMode;

import ks.cm.antivirus.main.MobileDubaApplication;

public class GuideReporter {


    public static void reportNotificationResult( int clicked) {
        // clicked fills only the notification field; GuideScheduler passes 1 when it posts the
        // notification.
        String strReq = String.format("uninstall=0&notification=%d&scanfinish=0", clicked);
        DebugMode.log("GuideInstallCmUtil", "report: " + strReq);
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_refer2cm", strReq);
    }

    public static void reportUninstallResult( int clicked) {
        String strReq = String.format("uninstall=%d&notification=0&scanfinish=0", clicked);
        DebugMode.log("GuideInstallCmUtil", "report: " + strReq);
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_refer2cm", strReq);
    }

    public static void reportTestSetting(int operation) {
        final int msgtype = 12;
        int ver = 1;
        String strReq = String.format("msg_type=%d&operation=%d&ver=%d", msgtype, operation, ver);
        KInfocClient.getInstance(MobileDubaApplication.getInstance()).reportData("cmsecurity_test_setting", strReq);
    }


}
