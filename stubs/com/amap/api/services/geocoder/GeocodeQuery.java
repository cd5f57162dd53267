// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery (a place name to look up).
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String locationName;

    /** city may be null; the stand-in's place list is not split by city. */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
