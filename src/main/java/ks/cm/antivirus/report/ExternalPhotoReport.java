/*
 * Collects a path, action and picture count through setters and sends them as one query-style
 * string through KInfocClient. Call the setters before report, because toString reads the fields
 * at send time.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class ExternalPhotoReport extends InfocEvent {
    /**
     * Stays null until setPath is called, in which case the string carries "path=null".
     */
    private String path = null;
    private byte action = 0;
    private byte pics = 0;

    @Override
    public String getEventName() {
        return "cmsecurity_applock_external_photo";
    }

    @Override
    public String toString() {
        StringBuffer stb = new StringBuffer();
        stb.append("path=").append(path).append("&").append("action=").append(action).append("&")
                .append("pics=").append(pics).append("&").append("ver=").append(1);
        return stb.toString();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAction(byte action) {
        this.action = action;
    }

    public void setPics(byte pics) {
        this.pics = pics;
    }

    /**
     * Sending is skipped when KInfocClient.getInstance returns null.
     */
    public void report() {
        KInfocClient kInfoc = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (kInfoc != null) {
            kInfoc.reportData(getEventName(), toString(), false, null);
        }
    }
}
