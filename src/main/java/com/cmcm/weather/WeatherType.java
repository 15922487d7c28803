/*
 * Enumerates weather conditions, each with an int code. The codes run from 0 to 72 in declaration
 * order, with NA as 0. fromCode maps a raw code back to its constant, and getCode gives a
 * constant's code.
 */
package com.cmcm.weather;

/**
 * An Enumeration type used to represent weather types.
 */

public enum WeatherType {
    NA(0),
    RAIN_STORM4(1),
    RAIN_STORM4_TO_STORM3(2),
    RAIN_STORM3(3),
    RAIN_STORM3_TO_STORM2(4),
    RAIN_STORM2(5),
    RAIN_STORM2_TO_3(6),
    RAIN_3(7),
    RAIN_2_TO_3(8),
    RAIN_2(9),
    RAIN_1_TO_2(10),
    RAIN_1(11),
    RAIN_0(12),
    SHOWER_3(13),
    SHOWER_2(14),
    SHOWER_1(15),
    THUNDER_STORM4(16),
    THUNDER_STORM3(17),
    THUNDER_STORM2(18),
    THUNDER_STORM1(19),
    THUNDER_STORM0(20),
    THUNDER_SHOWER3(21),
    THUNDER_SHOWER2(22),
    THUNDER_SHOWER1(23),
    CLOUD_NONE(24),
    CLOUD_0(25),
    CLOUD_1(26),
    CLOUD_1_5(27),
    CLOUD_2(28),
    CLOUD_3(29),
    CLOUD_4(30),
    OVERCAST(31),
    DARK(32),
    FOG_3(33),
    FOG_2(34),
    FOG_1(35),
    SAND_STORM4(36),
    SAND_STORM3(37),
    SAND_STORM2(38),
    SAND_STORM1(39),
    SNOW_STORM4(40),
    SNOW_STORM4_TO_STORM3(41),
    SNOW_STORM3(42),
    SNOW_STORM3_TO_STORM2(43),
    SNOW_STORM2(44),
    SNOW_STORM2_TO_3(45),
    SNOW_3(46),
    SNOW_3_TO_2(47),
    SNOW_2(48),
    SNOW_1_TO_2(49),
    SNOW_1(50),
    SNOW_0(51),
    RAIN_3_SNOW(52),
    RAIN_2_SNOW(53),
    RAIN_1_SNOW(54),
    SNOW_SHOWER_3(55),
    SNOW_SHOWER_2(56),
    SNOW_SHOWER_1(57),
    SNOW_SHOWER_0(58),
    TORNADO(59),
    TROPICAL_STORM(60),
    HURRICANE(61),
    SLEET_0(62),
    SLEET_2(63),
    SLEET_3(64),
    SLEET_SNOW(65),
    SLEET_3_HAIL(66),
    HAIL_3(67),
    HAIL_2(68),
    HAIL_1(69),
    THUNDER_STORM3_HAIL(70),
    THUNDER_STORM2_HAIL(71),
    HAZE(72);

    /**
     * The constructor always replaces this initial 0.
     */
    private int code = 0;
    WeatherType(int type) {
        code = type;
    }
    
    /**
     * Convert weather code to WeatherType. 
     */
    public static WeatherType fromCode(int code) {
        // Starting at NA makes any unmatched code, such as 99 or -1, yield NA; fromCode(0) also
        // yields NA, so the two cases look the same to a caller.
        WeatherType ret = NA;
        // Scans all 73 constants in order, and values() builds a new array on each call. Because
        // each code equals its position, fromCode(31) stops at the 32nd constant, OVERCAST.
        for (WeatherType item : WeatherType.values()) {
            if (item.code == code) {
                ret = item;
                // Codes are unique, so the first match is the only one.
                break;
            }
            
        }
        return ret;
    }
    
    /**
     * Get weather type code.
     */
    public int getCode() {
        return code;
    }
}
