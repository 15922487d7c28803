/*
 * Carries competitor app names, photo and video vault counts and multi-account apps for one
 * report. toString joins them into a query-style string, and report sends it through KInfocClient
 * under the event name.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 竞品
 */
public class CompetitorReport extends InfocEvent {
    private String competitorApp;
    private int photoVault = 0;
    private int videoVault = 0;
    private String multiAccountApp;

    public CompetitorReport(String apps, int pic, int video, String multiApps) {
        competitorApp = apps;
        photoVault = pic;
        videoVault = video;
        multiAccountApp = multiApps;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_competitor";
    }

    @Override
    public String toString() {
        // Values are appended unescaped, and a null app string prints as "null".
        return "competitor_app=" + competitorApp
                + "&photo_vault=" + photoVault
                + "&video_vault=" + videoVault
                + "&multi_account_app=" + multiAccountApp;
    }

    public void report() {
        KInfocClient kInfoc = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (kInfoc != null) {
            // This report passes true as the third argument, while ExternalPhotoReport passes
            // false.
            kInfoc.reportData(getEventName(), toString(), true, null);
        }
    }

}
