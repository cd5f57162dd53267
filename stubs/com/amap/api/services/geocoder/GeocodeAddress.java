// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress (one place found).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private final String province;
    private final String formatAddress;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String province, String formatAddress, LatLonPoint latLonPoint) {
        this.province = province;
        this.formatAddress = formatAddress;
        this.latLonPoint = latLonPoint;
    }

    public String getProvince() {
        return province;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
