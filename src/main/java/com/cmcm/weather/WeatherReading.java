package com.cmcm.weather;

public class WeatherReading {
    
    public WeatherReading(int type2, int value2) {
        // Unknown codes become NA instead of failing, so type is never null, but the original code
        // is lost.
        type = WeatherType.fromCode(type2);
        value = value2;
    }

    private WeatherType type;
    private int value;

    /**
     * Get the value of the weather data.
     *
     * @return Value of the weather data.
     */
    public int getValue() {
        return value;
    }

    /**
     * Get the type of the weather data.
     *
     * @return Type of the weather data. Return NA if the code given to the constructor is unknown.
     */
    public WeatherType getType() {
        return type;
    }
}
