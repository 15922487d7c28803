/*
 * Plain mutable holder pairing a WeatherReading with an int level.
 */
package com.cmcm.weather;

public class WeatherEntry {
    public WeatherReading reading;
    
    public int level;
}
