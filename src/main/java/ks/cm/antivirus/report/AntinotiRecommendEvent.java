/*
 * Records a recommendation of the interception feature as a reason code, an operation and a
 * package name, serialized without a ver field. report() sends it through EventReporter, and
 * toReasonCode maps an integer reason onto the byte code that is reported.
 */
package ks.cm.antivirus.report;

public class AntinotiRecommendEvent extends InfocEvent {

    private byte reason;
    private byte operation;
    private String packageName;

    public AntinotiRecommendEvent(byte reason, byte operation, String packageName) {
        this.reason = reason;
        this.operation = operation;
        this.packageName = packageName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_recommend";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("reason")
                .append("=")
                .append(reason)
                .append("&")
                .append("operation")
                .append("=")
                .append(operation)
                .append("&")
                .append("packagename")
                .append("=")
                .append(packageName);
        return sb.toString();
    }

    public static void report(byte reason, byte operation, String packageName) {
        AntinotiRecommendEvent event = new AntinotiRecommendEvent(reason, operation, packageName);
        EventReporter.getInstance().report(event);
    }

    /**
     * Maps 0 to 0, 1 to 2, 2 to 3 and 3 to 4. Any other value, such as -1 or 7, becomes 1, so code
     * 1 marks an input outside 0..3.
     */
    public static byte toReasonCode(int reason) {
        byte rs = 1;

        switch (reason) {
        case 0:
            rs = 0;
            break;
        case 1:
            rs = 2;
            break;
        case 2:
            rs = 3;
            break;
        case 3:
            rs = 4;
            break;
        default:
            rs = 1;
            break;
        }
        return rs;
    }
}
