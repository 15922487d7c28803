package ks.cm.antivirus.scan.status;

/**
 * Whether this Wi-Fi feature, which takes over the Wi-Fi switch, is on. The feature is not part of
 * this build, so the app lock keeps offering its Wi-Fi lock entry.
 */
public class WifiBeFeature {
    public static boolean isEnabled() {
        return false;
    }
}
