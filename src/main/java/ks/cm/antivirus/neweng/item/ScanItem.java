package ks.cm.antivirus.neweng.item;

/**
 * One file handed to a batch scan.
 */
public interface ScanItem {
    String getFilePath();
}
