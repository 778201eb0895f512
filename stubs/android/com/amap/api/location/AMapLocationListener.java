// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had here:
// the receiver of location fixes.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
