package ks.cm.antivirus.scan;

/**
 * Callback for data change
 */
interface DataChangeListener {
    /**
     * Called on the main thread right after ScanStatusManager starts a scheduled reload.
     */
    public void dataChanged();
}
