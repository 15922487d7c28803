/*
 * Records an action type, a pop type, an operation and a realTime string, serialized with ver=1.
 * The fields are final and set only in the constructor.
 */
package ks.cm.antivirus.report;

public class UpdateEvent extends InfocEvent {

    private final int actionType;
    private final int popType;
    private final int operation;
    private final String realTime;
    
    public UpdateEvent(int actionType,int popType,int operation,String realtime) {
        this.actionType=actionType;
        this.popType=popType;
        this.operation=operation;
        this.realTime=realtime;
    }
    
    @Override
    public String getEventName() {
        return "cmsecurity_update";
    }

    /**
     * realTime is appended as given, without escaping. A null value appears as the text null.
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        return sb.append("action_type").append("=").append(actionType).
                append("&").
                append("pop_type").append("=").append(popType).
                append("&").
                append("operation").append("=").append(operation).
                append("&").
                append("real_time").append("=").append(realTime).
                append("&").
                append("ver").append("=").append(1).toString();
    }

}
