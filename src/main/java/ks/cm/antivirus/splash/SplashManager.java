package ks.cm.antivirus.splash;

/**
 * Splash-ad configuration of the :DefendService process. No splash ads are served here, so there
 * is nothing to configure.
 */
public class SplashManager {

    public static void init() {
    }
}
