package ks.cm.antivirus.virusdb;

/**
 * Told when the virus library's version changed.
 */
public interface VirusVersionListener {
    void onVirusVersionUpdated();
}
