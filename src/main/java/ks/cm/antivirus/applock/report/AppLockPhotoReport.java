/*
 * Formats "cmsecurity_applock_photo" events as "action=..&appname=..&photo=..". Like the
 * notification event, it supplies no send method, so the holder of the instance passes the name
 * and string on.
 */
package ks.cm.antivirus.applock.report;

import ks.cm.antivirus.report.InfocEvent;

public class AppLockPhotoReport extends InfocEvent {
    
    private int action;
    private String appName;
    private int photo = 0;

    public AppLockPhotoReport(int action, String appName, int photo) {
        super();
        this.action = action;
        this.appName = appName;
        this.photo = photo;
    }

    /**
     * Covers callers without a photo value by delegating with photo=0, so the output ends in
     * "&photo=0".
     */
    public AppLockPhotoReport(int action, String appName) {
        this(action, appName, 0);
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_photo";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("action");
        sb.append("=");
        sb.append(action);
        sb.append("&");
        sb.append("appname");
        sb.append("=");
        sb.append(appName);
        sb.append("&");
        sb.append("photo");
        sb.append("=");
        sb.append(photo);

        return sb.toString();
    }
}
