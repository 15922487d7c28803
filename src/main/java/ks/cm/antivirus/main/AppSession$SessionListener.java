package ks.cm.antivirus.main;

/**
 * AppSession calls this when its foreground count leaves or returns to zero.
 */
public interface AppSession$SessionListener {
      void onSessionStarted();
      void onSessionStopped();
    }
