/*
 * Carries comma-joined channel and version strings, both empty when nothing is found.
 */
package ks.cm.antivirus.applock.sdkrule;

/**
 * Description: 渠道数据。<br/>
 */
public class ChannelInfo {
    public String channels;
    public String versions;
}
