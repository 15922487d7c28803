/*
 * Collects the state of a location lookup through setters and writes it as a query string ending
 * in ver=2 under its event name. Fields never set keep their starting values.
 */
package ks.cm.antivirus.report;

/**
 * 定位事件上报
 */
public class WeatherLocateEvent extends InfocEvent {
    /**
     * Starting values: the four flags are 2, get_location is 3, timing is 0, and accuracy and
     * get_time are the string 0.
     */
    private byte network3g = 0x02; //是否连接3g或2g网络
    private byte wifi = 0x02; //是否打开wifi
    private byte location = 0x02;//选择的定位源
    private byte gps = 0x02; //GPS开关
    private byte getLocation = 0x03; //读取定位结果
    private String accuracy = "0"; //读取定位结果的精度
    private byte timing = 0x0; //读取定位结果的时延
    private String getTime = "0"; //读取定位结果的时长

    public void setNetwork3g(byte network3g) {
        this.network3g = network3g;
    }

    public void setWifi(byte wifi) {
        this.wifi = wifi;
    }

    public void setLocation(byte location) {
        this.location = location;
    }

    public void setGps(byte gps) {
        this.gps = gps;
    }

    public void setGetLocation(byte getLocation) {
        this.getLocation = getLocation;
    }

    /**
     * accuracy and getTime are strings and are appended exactly as given.
     */
    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setTiming(byte timing) {
        this.timing = timing;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_weather_locate";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example with no setter called:
        // network3g=2&wifi=2&location=2&gps=2&get_location=3&accuracy=0&timing=0&get_time=0&ver=2.
        sb.append("network3g=").append(network3g).append("&wifi=").append(wifi).append("&location=")
                .append(location).append("&gps=").append(gps).append("&get_location=").append(getLocation)
                .append("&accuracy=").append(accuracy).append("&timing=").append(timing).append("&get_time=")
                .append(getTime).append("&ver=2");
        return sb.toString();
    }
}
