package ks.cm.antivirus.notification;

/**
 * What NotificationHelper needs to know about one posted notification besides its texts.
 */
public class NotificationInfo {
    /** Group of the notification; -1 is none. */
    public int groupId = -1;
    public boolean directToGp;
    public boolean fullScreen;
    public String packageName;
    /** App label shown by the highlight guide. */
    public String highlightType;
    /** Where the recommendation comes from (3 = IM app). */
    public int from;
}
