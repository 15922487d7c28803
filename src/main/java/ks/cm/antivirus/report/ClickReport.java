package ks.cm.antivirus.report;

/**
 * A click on one of the app's notifications: when (seconds), which kind and sub-kind, and the
 * action taken.
 */
public class ClickReport extends InfocEvent {
    private final long clickTime;
    private final int type;
    private final int subType;
    private final int action;

    public ClickReport(long clickTime, int type, int subType, int action) {
        this.clickTime = clickTime;
        this.type = type;
        this.subType = subType;
        this.action = action;
    }

    /** A click on a notification of the default kind (0). */
    public ClickReport(long clickTime, int subType, int action) {
        this(clickTime, 0, subType, action);
    }

    /** Now, in seconds. */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_notification_click";
    }

    @Override
    public String toString() {
        return "clicktime=" + clickTime + "&type=" + type + "&subtype=" + subType + "&action=" + action;
    }
}
