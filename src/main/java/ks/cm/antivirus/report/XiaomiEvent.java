/*
 * Reports a notification type and an operation, each a byte, with ver=1.
 */
package ks.cm.antivirus.report;

public class XiaomiEvent extends InfocEvent {
    private final byte notiType;
    private final byte operation;
    
    public XiaomiEvent(final byte notiType,final byte operation) {
        this.notiType=notiType;
        this.operation=operation;
    }
    
    @Override
    public String getEventName() {
        return "cmsecurity_xiaomi";
    }

    /**
     * Bytes print as signed decimals. For example, notiType 2 and operation -1 give
     * noti_type=2&operation=-1&ver=1.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append("noti_type").append("=").append(notiType).
                append("&").
                append("operation").append("=").append(operation).append("&").append("ver").append("=").append(1).toString();
    }
}
