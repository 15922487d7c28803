/*
 * Carries one step of the interception enabling flow as four values fixed at construction and
 * serializes them as key=value pairs joined by '&'. report() builds the event and hands it to the
 * EventReporter singleton, which sends the event name and this string.
 */
package ks.cm.antivirus.report;

public class AntinotiEnableProcessEvent extends InfocEvent {
    private final short version = 2;

    private byte page;
    private byte action;
    private String packageName;
    private byte resultWay;

    public AntinotiEnableProcessEvent(byte page, byte action, String packageName, byte resultWay) {
        this.page = page;
        this.action = action;
        this.packageName = packageName;
        this.resultWay = resultWay;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_enable_process";
    }

    /**
     * Bytes are appended as decimal numbers. For example, page 2, action 1, package p and
     * result_way 0 give page=2&action=1&package=p&result_way=0&ver=2. packageName is not escaped,
     * and a null one appears as the text null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("page")
                .append("=")
                .append(page)
                .append("&")
                .append("action")
                .append("=")
                .append(action)
                .append("&")
                .append("package")
                .append("=")
                .append(packageName)
                .append("&")
                .append("result_way")
                .append("=")
                .append(resultWay)
                .append("&")
                .append("ver")
                .append("=")
                .append(version);
        return sb.toString();
    }

    public static void report(byte page, byte action, String packageName, byte resultWay) {
        AntinotiEnableProcessEvent event = new AntinotiEnableProcessEvent(page, action, packageName, resultWay);
        EventReporter.getInstance().report(event);
    }
}
