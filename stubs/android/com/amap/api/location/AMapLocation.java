// Stand-in for the AMap location SDK (com.amap.api.location), which can't be had here:
// one location fix with its address.
package com.amap.api.location;

public class AMapLocation {

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String street;
    private final String streetNum;
    private final String address;
    private final long time = System.currentTimeMillis();

    AMapLocation(double latitude, double longitude, String city, String district, String street,
                 String streetNum, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNum = streetNum;
        this.address = address;
    }

    /**
     * Fixed at 0 here, as are accuracy 10 and type 1, whereas AMap's SDK reports these per fix.
     */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    /** 1: a satellite fix. */
    public int getLocationType() {
        return 1;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return 10f;
    }

    public long getTime() {
        return time;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAddress() {
        return address;
    }
}
