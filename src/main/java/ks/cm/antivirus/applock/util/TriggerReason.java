package ks.cm.antivirus.applock.util;

/**
 * triggerReport maps these to timing ids. Reasons without an id get 0 and are not reported.
 */
public enum TriggerReason {
    SCREEN_ON, // after screen ON
    LOCK_SCREEN_SHOW, // lock screen shown
    APPLY_WEATHER_THEME, // apply weather
    NETWORK_RESUME, // connectivity resumed
    PERIODIC, // periodically
    SCREEN_SAVER_ACTIVATED, // Screen Saver activated
    RETRY // retry
}
