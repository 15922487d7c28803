package ks.cm.antivirus.virusdb;

/**
 * Told when the virus library was updated automatically.
 */
public interface VirusAutoUpdateListener {
    void onAutoUpdateNotify();
}
