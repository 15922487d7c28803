/*
 * Describes an app-lock permission prompt by an origin code, the permission, an interface type and
 * an action code. The event sends itself directly through KInfocClient rather than through
 * EventReporter.
 */
package ks.cm.antivirus.report;

import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;

public class AppLockPermissionEvent extends InfocEvent {

    /**
     * These initializers are replaced by the constructor's arguments, so a null permission
     * argument is later written as the text null.
     */
    private byte fromWhere = (byte) 0x00;
    private String permission = "";
    private byte interfaceType = (byte) 0x00;
    private byte action = (byte) 0x00;

    public AppLockPermissionEvent(byte fromWhere, String permission, byte interfaceType, byte action) {
        this.fromWhere = fromWhere;
        this.interfaceType = interfaceType;
        this.action = action;
        this.permission = permission;
    }

    @Override
    public String getEventName() {
        return "cmsecurity__applock_permission";
    }

    /**
     * No ver field is written. permission is appended as given and does not pass through
     * DataReportUtil.escapeValue.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("fromwhere").append("=").append(fromWhere).append("&")
                .append("permission").append("=").append(permission)
                .append("&").
                append("interface")
                .append("=").append(interfaceType)
                .append("&").append("action").append("=").append(action);

        return sb.toString();
    }

    /**
     * Skips the send when KInfocClient.getInstance returns null. The third reportData argument is
     * false here, whereas AppLockQuestionsEvent passes true.
     */
    public void send() {
        KInfocClient client = KInfocClient.getInstance(MobileDubaApplication.getInstance().getApplicationContext());
        if (client != null) {
            client.reportData(getEventName(), toString(), false, null);
        }
    }
}
