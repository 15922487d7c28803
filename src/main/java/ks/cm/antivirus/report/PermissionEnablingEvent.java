/*
 * Records a permission-enabling step as three byte codes plus ver=1 and sends it through
 * EventReporter.
 */
package ks.cm.antivirus.report;

public class PermissionEnablingEvent extends InfocEvent {

    public byte permission;
    public byte action;
    public byte optionNum;

    public PermissionEnablingEvent(byte permission, byte action, byte optionNum) {
        this.permission = permission;
        this.action = action;
        this.optionNum = optionNum;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_permission_enabling";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("permission")
          .append("=")
          .append(permission)
          .append("&")
          .append("action")
          .append("=")
          .append(action)
          .append("&")
          .append("option_num")
          .append("=")
          .append(optionNum)
          .append("&")
          .append("ver")
          .append("=")
          .append(1);
        return sb.toString();
    }

    /**
     * permission arrives as an int and the cast keeps only its low 8 bits. 5 stays 5, but 300
     * becomes 44, and 200 becomes -56 because byte is signed and is written as a signed decimal.
     */
    public static void report(int permission, byte action, byte optionNum) {
        PermissionEnablingEvent event =
                new PermissionEnablingEvent((byte)permission, action, optionNum);
        EventReporter.getInstance().report(event);
    }
}
