/*
 * Describes one notification report. operation and notiType come from the constructors, and
 * opType, softType and pushId come from setters, all written as integers in one fixed order. For
 * operations 0, 1 and 3 the constructor stamps the current local time into notiTime, and other
 * operations keep the default.
 */
package ks.cm.antivirus.report;

import java.util.Calendar;

/**
 * Notification report with ver=5. softType is the notification's subtype.
 */
public final class NotificationEvent extends InfocEvent {
 
    /**
     * Every constructor overwrites this value, so 127 never reaches the output.
     */
    private int operation = 127;
    /**
     * 2400 is sent when no time was stamped. A stamped time is at most 2359 (hour 23, minute 59),
     * so 2400 never matches a real time.
     */
    private int notiTime = 2400;
    private int notiType;
    private int opType;
    private int softType;
    private int pushId = 0;
    private final int version;
    
    public NotificationEvent(int operation) {
        this.operation = operation;
        version = 5;
        // Operations 0, 1 and 3 fall through to initNotiTime, and any other operation leaves
        // notiTime at 2400.
        switch (operation) {
         case 0:
         case 1:
         case 3:
             initNotiTime();
         break;
         default:break;
        } 
    }
    
    /**
     * notiType is set after the delegated constructor has run, so the time stamping does not
     * depend on it.
     */
    public NotificationEvent(int operation,int notiType) {
        this(operation);
        this.notiType=notiType;
    }
    
    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public void setNotiSubType(int softType) {
        this.softType = softType;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }
    
    @Override
    public String getEventName() {
        return "cmsecurity_notification";
    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        sb.append("operation")
          .append("=").append(operation)
          .append("&").append("noti_time").append("=").append(notiTime)
          .append("&").append("noti_type").append("=").append(notiType)
          .append("&").append("op_type").append("=").append(opType)
          .append("&").append("soft_type").append("=").append(softType)
          .append("&").append("push_id").append("=").append(pushId)
          .append("&").append("ver").append("=").append(version);
        return sb.toString();
    }
    
    /**
     * Encodes the local time as hours times 100 plus minutes. For example, 14:05 becomes 1405 and
     * 00:07 becomes 7.
     */
    private void initNotiTime() {
        Calendar c = Calendar.getInstance();
        notiTime = c.get(Calendar.HOUR_OF_DAY)*100+c.get(Calendar.MINUTE);
    }

}
