/*
 * Records an operation on a muted notification for one package, serialized as operation,
 * packagename and ver=1.
 */
package ks.cm.antivirus.report;

public class MutedNotiEvent extends InfocEvent {
    private final short version = 1;
    private final byte operation;
    private final String packageName;

    public MutedNotiEvent(byte operation, String packageName) {
        this.operation = operation;
        this.packageName = packageName;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_antinoti_muted_noti";
    }

    /**
     * Operation 2 and package p give operation=2&packagename=p&ver=1. The package name is not
     * escaped.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("operation").append("=")
                .append(operation)
                .append("&")
                .append("packagename")
                .append("=")
                .append(packageName)
                .append("&")
                .append("ver")
                .append("=")
                .append(version);
        return sb.toString();
    }
}
