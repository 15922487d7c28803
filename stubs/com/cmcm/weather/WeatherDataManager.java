// Stand-in for the maker's weather data manager. Its weather server can't be had: an update request
// fails with a network error, so no location or forecast is ever stored. One request runs at a time.
package com.cmcm.weather;

import java.util.List;

public class WeatherDataManager {
    private static final WeatherDataManager sInstance = new WeatherDataManager();
    private boolean requesting;
    private String lastLocationAddress;
    private List<WeatherEntry> forecast;

    public static WeatherDataManager getInstance() {
        return sInstance;
    }

    public synchronized boolean canRequestUpdate() {
        return !requesting;
    }

    public void requestUpdate(final Runnable onSuccess, final WeatherRequestCallback callback) {
        synchronized (this) {
            if (requesting) {
                return;
            }
            requesting = true;
        }
        new Thread("weather-update") {
            @Override
            public void run() {
                synchronized (WeatherDataManager.this) {
                    requesting = false;
                }
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        }.start();
    }

    public synchronized String getLastLocationAddress() {
        return lastLocationAddress;
    }

    public synchronized List<WeatherEntry> getForecastData() {
        return forecast;
    }
}
