/*
 * Snapshot of feature switches, reported as integers in a fixed key order with ver=6.
 */
package ks.cm.antivirus.report;

public class SettingEvent extends InfocEvent {

    private int scheduled;
    private int realTime;
    private int safeBrowser;
    private int autoUpdate;
    private int urlClean;
    private int upappOpen;
    private int login;
    private int contactBackup;

    /**
     * The argument order differs from the field order: contactBackup comes seventh and login last,
     * so callers must pass them in that order.
     */
    public SettingEvent(int scheduled,int realTime,int safeBrowser,int autoupdate,int urlClean,int upappOpen,int contactBackup,int login) {
        this.scheduled=scheduled;
        this.realTime=realTime;
        this.safeBrowser=safeBrowser;
        this.autoUpdate=autoupdate;
        this.urlClean=urlClean;
        this.upappOpen=upappOpen;
        this.contactBackup=contactBackup;
        this.login=login;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_setting";
    }

    /**
     * eng_open is always written as 0 whatever the input, and ver sits between upapp_open and
     * contact_backup rather than at the end. For example, all arguments 1 except login 3 end with
     * upapp_open=1&ver=6&contact_backup=1&login=3.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("scheduled").append("=").append(scheduled)
                .append("&").append("real_time").append("=").append(realTime)
                .append("&").append("safe_browser").append("=").append(safeBrowser)
                .append("&").append("auto_update").append("=").append(autoUpdate)
                .append("&").append("url_clean").append("=").append(urlClean)
                .append("&").append("eng_open").append("=")
                .append(0)
                .append("&").append("upapp_open").append("=").append(upappOpen)
                .append("&").append("ver").append("=").append(6)
                .append("&").append("contact_backup").append("=").append(contactBackup)
                .append("&").append("login").append("=").append(login);
        return sb.toString();
    }
}
