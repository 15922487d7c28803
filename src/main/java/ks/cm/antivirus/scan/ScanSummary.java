package ks.cm.antivirus.scan;

/**
 * Scan summary, a light weight class to hold overall <em>threat item</em> count and level.
 *
 */
public class ScanSummary {
    /**
     * getSummary sets level 2 when threat-type items exist and 3 when none do.
     */
    public int itemCount;
    public int level;

    public ScanSummary(int itemCount, int level) {
        this.itemCount = itemCount;
        this.level = level;
    }
}
