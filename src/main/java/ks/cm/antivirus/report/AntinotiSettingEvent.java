/*
 * Records a change to interception settings as immutable fields, serialized in a fixed order that
 * ends with ver=2.
 */
package ks.cm.antivirus.report;

public class AntinotiSettingEvent extends InfocEvent {
    private final short version = 2;
    private final byte source;
    private final byte action;
    private final String packageName;
    private final byte originalSetting;
    
    /**
     * Short form for events that have no package. packagename is written empty and originalsetting
     * as 0, so the output contains packagename=&originalsetting=0.
     */
    public AntinotiSettingEvent(byte source, byte action) {
        this.source = source;
        this.action = action;
        this.packageName = "";
        this.originalSetting = 0;
    }
    
    public AntinotiSettingEvent(byte source, byte action, String packageName, byte originalSetting) {
        this.source = source;
        this.action = action;
        this.packageName = packageName;
        this.originalSetting = originalSetting;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_setting";
    }

    @Override
    public String toString() {
        return "source" + "=" + source + 
               "&" + "action" + "=" + action +
               "&" + "packagename" + "=" + packageName +
               "&" + "originalsetting" + "=" + originalSetting +
               "&" + "ver" + "=" + version;
    }
}
