// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had here: the location
// device. startLocation() delivers one fix through the main looper after the time a device takes to find it
// (health.fixdelay ms, default 1000), taken from the system properties
// health.lat, health.lng, health.city, health.district, health.street, health.streetnum and
// health.address (defaults: a place in Hangzhou).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, whereas AMap's client applies the option's mode, interval and once-only
     * setting; this stub always posts a single fix.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.postDelayed(deliver, Long.getLong("health.fixdelay", 1000));
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        handler.removeCallbacks(deliver);
        listener = null;
    }

    private static AMapLocation currentFix() {
        double lat = Double.parseDouble(System.getProperty("health.lat", "30.27"));
        double lng = Double.parseDouble(System.getProperty("health.lng", "120.15"));
        String city = System.getProperty("health.city", "杭州市");
        String district = System.getProperty("health.district", "西湖区");
        String street = System.getProperty("health.street", "北山街");
        String streetNum = System.getProperty("health.streetnum", "8号");
        String address = System.getProperty("health.address", "浙江省" + city + district + street + streetNum);
        return new AMapLocation(lat, lng, city, district, street, streetNum, address);
    }
}
