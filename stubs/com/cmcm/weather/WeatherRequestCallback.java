// Stand-in for the maker's weather SDK: told why a weather update failed.
package com.cmcm.weather;

public interface WeatherRequestCallback {
    void onDataError();

    void onNetworkError();

    void onRequestFailed();
}
