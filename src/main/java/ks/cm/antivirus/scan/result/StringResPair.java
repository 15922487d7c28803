/*
 * Read-only pair of title and summary string resource ids, where a summary of -1 means none.
 */
package ks.cm.antivirus.scan.result;

class StringResPair {
    private int titleResId;
    private int summaryResId;

    public int getTitleResId() {
        return titleResId;
    }    

    public int getSummaryResId() {
        return summaryResId;
    }
}
