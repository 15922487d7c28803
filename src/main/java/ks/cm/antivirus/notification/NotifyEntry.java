package ks.cm.antivirus.notification;

/**
 * How long a posted notification stays before it is dismissed, and the type it is reported under.
 */
class NotifyEntry {
    private final long dismissInterval;
    private final int reportType;

    NotifyEntry(long dismissInterval, int reportType) {
        this.dismissInterval = dismissInterval;
        this.reportType = reportType;
    }

    long getDismissInterval() {
        return dismissInterval;
    }

    int getReportType() {
        return reportType;
    }
}
