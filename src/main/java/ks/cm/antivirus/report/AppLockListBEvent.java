/*
 * Carries one app lock list tap as action, tab page and loading time, writes them as a query
 * string with ver=1, and reports it under its event name through KInfocClient.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 进入AppLockList页面开关点击事件
 */
public class AppLockListBEvent extends InfocEvent {
    private byte action = 0x0;//动作项
    private byte activityPage = 0x0;//Tab页
    private int loadingTime = 0x0;//加载页面时长
    private int version = 0x1;

    /**
     * loadingTime is narrowed from long to int, so only values inside int range keep their value.
     */
    public AppLockListBEvent(byte action, byte activityPage, long loadingTime) {
        this.action = action;
        this.activityPage = activityPage;
        this.loadingTime = (int) loadingTime;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applocklistb";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Bytes print as decimal numbers, e.g. action 1, page 2 and time 350 give
        // action=1&activitypage=2&loadingtime=350&ver=1.
        sb.append("action=").append(action).append("&activitypage=").append(activityPage).append("&loadingtime=").append(loadingTime).append("&ver=").append(version);
        return sb.toString();
    }

    public void report() {
        KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        // Nothing is sent when no client is returned.
        if (client != null) {
            client.reportData(getEventName(), toString(), false, null);
        }
    }
}
