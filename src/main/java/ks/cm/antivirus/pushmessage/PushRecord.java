package ks.cm.antivirus.pushmessage;

/** The state of one push message, as reported. */
public class PushRecord {
    public int pushId;
    public String contentId;
    public int origin;
    public int state;
    public int error;
}
