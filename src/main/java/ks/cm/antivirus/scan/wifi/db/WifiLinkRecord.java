/*
 * Holds one row of the Wi-Fi link table and exposes it through WifiLinkInfo; its fields are
 * package-private and set directly within this package, while trusted is the only value the
 * interface can change.
 */
package ks.cm.antivirus.scan.wifi.db;

import ks.cm.antivirus.scan.status.WifiLinkInfo;

/**
 * A Wi-Fi network as stored in the link table.
 */
class WifiLinkRecord implements WifiLinkInfo {
    String ssid;
    String capabilities;
    boolean trusted;
    long startTime;
    int linkState;

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public void setTrusted(boolean trusted) {
        this.trusted = trusted;
    }

    @Override
    public String getCapabilities() {
        return capabilities;
    }

    @Override
    public boolean isTrusted() {
        return trusted;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isDisabled() {
        // No disabled state is stored, so every record reports false.
        return false;
    }

    @Override
    public int getLinkState() {
        return linkState;
    }
}
