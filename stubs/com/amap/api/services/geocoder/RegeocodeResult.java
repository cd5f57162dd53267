// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult: only named by
// OnGeocodeSearchListener; the stand-in makes no reverse lookups.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeResult() {
    }
}
