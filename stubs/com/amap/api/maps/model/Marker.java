// Stand-in for the AMap SDK's com.amap.api.maps.model.Marker (a marker placed on the map by AMap.addMarker).
package com.amap.api.maps.model;

public abstract class Marker {

    /** A copy of the options the marker was added with. */
    protected final MarkerOptions options;

    protected Marker(MarkerOptions from) {
        options = new MarkerOptions()
                .position(from.getPosition())
                .title(from.getTitle())
                .snippet(from.getSnippet())
                .icon(from.getIcon())
                .anchor(from.getAnchorU(), from.getAnchorV());
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    public abstract boolean isInfoWindowShown();
}
