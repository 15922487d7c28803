/*
 * Packs weather-update results into the "cmsecurity_applock_weather_update" event and sends it
 * only for some devices. The constructor takes nine ints. toString writes them as network3g, wifi,
 * gps, islocation, isweather, timing, get_time, get_weather and ver=2. report checks the device id
 * before sending.
 */
package ks.cm.antivirus.applock.report;

import com.alterel.security.util.DeviceUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.InfocEvent;

public class AppLockWeatherUpdateReport extends InfocEvent {
    
    private int network3g = 0;
    private int wifi = 0;
    private int network2g = 0;
    private int gps = 0;
    private int isLocation = 0;
    private int isWeather = 0;
    private int timing = 0;
    private int getWeather = 0;
    private int getTime = 0;
    private int version = 2;

    public AppLockWeatherUpdateReport(int network3g, int wifi, int network2g, int gps, int isLocation, int isWeather, int timing,
            int getWeather, int getTime) {
        super();
        this.network3g = network3g;
        this.wifi = wifi;
        this.network2g = network2g;
        this.gps = gps;
        this.isLocation = isLocation;
        this.isWeather = isWeather;
        this.timing = timing;
        this.getWeather = getWeather;
        this.getTime = getTime;
    }

    @Override
    public String getEventName() {
        return "cmsecurity_applock_weather_update";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("network3g");
        sb.append("=");
        sb.append(network3g);
        sb.append("&");
        sb.append("wifi");
        sb.append("=");
        sb.append(wifi);
        sb.append("&");
        sb.append("gps");
        sb.append("=");
        sb.append(gps);
        sb.append("&");
        sb.append("islocation");
        sb.append("=");
        sb.append(isLocation);
        sb.append("&");
        sb.append("isweather");
        sb.append("=");
        sb.append(isWeather);
        sb.append("&");
        sb.append("timing");
        sb.append("=");
        sb.append(timing);
        sb.append("&");
        // get_time is written before get_weather, the reverse of the constructor's parameter
        // order, so the key order does not follow the arguments.
        sb.append("get_time");
        sb.append("=");
        sb.append(getTime);
        sb.append("&");
        sb.append("get_weather");
        sb.append("=");
        sb.append(getWeather);
        sb.append("&");        
        sb.append("ver");
        sb.append("=");
        sb.append(version);
        return sb.toString();
    }
    
    /**
     * Applies the same rule as AppLockTrackReport.hasSixEnding, written inline. The report goes
     * out only when the device id is longer than one character and its last character parses as
     * hex 6; any other id sends nothing.
     */
    public void report() {

        try {
            String deviceId = DeviceUtils.getDeviceId(MobileDubaApplication.getInstance()
                    .getApplicationContext());
            if (deviceId != null && deviceId.length() > 1) {
                // A non-hex last character throws NumberFormatException here, and the surrounding
                // catch turns it into a silent skip, as it does for any client exception.
                int endInt = Integer.parseInt(String.valueOf(deviceId.charAt(deviceId.length() - 1)), 16); 
                
                if (endInt == 6) {
                    KInfocClient infoc = KInfocClient.getInstance(MobileDubaApplication.getInstance()
                            .getApplicationContext());
                    // The client is fetched only after the id check passes, so devices that do not
                    // match never touch KInfocClient.
                    if (infoc != null) {
                        infoc.reportData(getEventName(), toString(), false, null);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

}
