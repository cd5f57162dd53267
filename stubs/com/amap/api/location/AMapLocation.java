// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: a fix (an
// android.location.Location) with the error code/info and the address parts the app reads.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 for a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * The fix this machine reports: system property "amap.location" = "lat,lng,city,province";
     * without it an error fix (code 12).
     */
    static AMapLocation current() {
        AMapLocation location = new AMapLocation("lbs");
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.trim().length() == 0) {
            location.errorCode = 12;
            location.errorInfo = "no location setting";
            return location;
        }
        String[] parts = setting.split(",");
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        location.setTime(System.currentTimeMillis());
        location.city = parts.length > 2 ? parts[2].trim() : "";
        location.province = parts.length > 3 ? parts[3].trim() : "";
        return location;
    }
}
