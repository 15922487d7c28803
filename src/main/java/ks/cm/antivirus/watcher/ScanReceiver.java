package ks.cm.antivirus.watcher;

/**
 * Held by DefendService and handed out by its getScanRecevier().
 */
public class ScanReceiver {
}
