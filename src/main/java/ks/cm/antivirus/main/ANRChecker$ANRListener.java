/*
 * Receives each finished hang report text from ANRDumpTask.
 */
package ks.cm.antivirus.main;

public interface ANRChecker$ANRListener {
    void onAnrDumped(String report);
}
