package ks.cm.antivirus.antitheft;

/** Told when a deactivation request has been answered. */
public interface AntitheftCallback {
    void onDeactiveFinished(String text, DeactiveResult result);
}
