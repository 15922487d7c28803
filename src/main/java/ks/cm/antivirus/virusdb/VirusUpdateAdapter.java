package ks.cm.antivirus.virusdb;

/**
 * VirusVersionListener with an empty body, for listeners that override what they need.
 */
public class VirusUpdateAdapter implements VirusVersionListener {
    @Override
    public void onVirusVersionUpdated() {
    }
}
