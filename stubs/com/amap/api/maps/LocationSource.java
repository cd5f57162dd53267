// Stand-in for the AMap SDK's com.amap.api.maps.LocationSource (the app feeds the map its position).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    /** Called by the map when my-location is enabled and this source is set. */
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
