package ks.cm.antivirus.common;

/** The distribution channel this build was released through (sent with reports and config). */
public class ChannelUtils {
    /** The store build's channel. */
    private static final String CHANNEL = "200001";

    public static String getChannel() {
        return CHANNEL;
    }
}
