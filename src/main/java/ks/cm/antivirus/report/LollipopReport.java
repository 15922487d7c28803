/*
 * Builds the permission-verification event from action, page and authority type. report sends it
 * only on devices where UsageStatsHelper reports Lollipop or later and usage-access settings are
 * available. In every other case the event is dropped without any sign to the caller.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 验证权限事件
 * 事件名： cmsecurity_applock_lollipop
 * 字段： action、activitypage、authority_type
 */
public class LollipopReport extends InfocEvent {
    private int action;
    private int activityPage;
    private int authorityType;

    public LollipopReport(int action, int activityPage, int authorityType) {
        this.action = action;
        this.activityPage = activityPage;
        this.authorityType = authorityType;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_lollipop";
    }

    /**
     * Action 1, page 2 and type 3 give "action=1&activitypage=2&authority_type=3&ver=1".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("action=").
                append(action).
                append("&").
                append("activitypage=").
                append(activityPage).
                append("&").
                append("authority_type=").
                append(authorityType).
                append("&").
                append("ver=").
                append(1);
        return sb.toString();
    }

    /**
     * Both conditions must hold, and the client must be non-null, for anything to be sent; the
     * checks run again on every call.
     */
    public void report() {
        if (UsageStatsHelper.isLollipopOrLater()) {
            if (UsageStatsHelper.isUsageSettingsAvailable(MobileDubaApplication.getInstance())) {
                KInfocClient kInfoc = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
                if (kInfoc != null) {
                    kInfoc.reportData(getEventName(), toString(), true, null);
                }
            }
        }
    }
}
