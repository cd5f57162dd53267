// Stand-in for the AMap SDK's com.amap.api.maps.AMap (the map controller of a MapView). It keeps the
// markers and the camera; camera moves, and the settle at the map's first showing, call the
// OnCameraChangeListener; marker taps go through performMarkerClick; showInfoWindow adds the view of
// the app's InfoWindowAdapter to the MapView.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MapMarker> markers = new ArrayList<MapMarker>();
    /** Drawn for a marker without an icon, as the map's own default marker. */
    private final BitmapDescriptor defaultMarker = BitmapDescriptorFactory.defaultMarker(0);
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);

    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLoadedListener mapLoadedListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType;
    private MyLocationStyle myLocationStyle;
    private final LocationSource.OnLocationChangedListener locationChangedListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The stand-in draws no my-location dot.
                }
            };

    private MapMarker infoWindowMarker;
    private View infoWindowView;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
        locationSource = source;
        activateLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    /**
     * The type and style are only stored; nothing in this stub reads them, while the SDK draws the
     * location indicator from them.
     */
    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.mapWidth(), mapView.mapHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(target, zoom);
        mapView.requestLayout();
        mapView.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Moves at once and calls onFinish before returning; the SDK animates the camera over time and
     * calls onFinish when the animation ends.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        MapMarker marker = new MapMarker(options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void clear() {
        hideInfoWindow();
        markers.clear();
        mapView.invalidate();
    }

    /** The stand-in has no my-location overlay to keep, so this is clear(). */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    /** The markers whose position lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        Projection projection = getProjection();
        List<Marker> list = new ArrayList<Marker>();
        for (MapMarker marker : markers) {
            Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= mapView.mapWidth() && p.y <= mapView.mapHeight()) {
                list.add(marker);
            }
        }
        return list;
    }

    /**
     * A tap on the marker: asks the OnMarkerClickListener; when it does not take the tap (returns
     * false, or there is none) the marker's info window is shown. Returns what the listener said.
     */
    public boolean performMarkerClick(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
        }
        return handled;
    }

    /** A tap on the map at view pixel (x, y): a marker under it, else the OnMapClickListener. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        // Markers are checked from the last added down, so the one drawn on top wins where icons
        // overlap. The hit box is the icon shifted by its anchor: a 40×60 icon anchored at (0.5,
        // 1) whose position lands on (100, 200) covers x 80 to 120 and y 140 to 200. A tap outside
        // every box reaches the OnMapClickListener as a LatLng.
        for (int i = markers.size() - 1; i >= 0; i--) {
            MapMarker marker = markers.get(i);
            Point p = projection.toScreenLocation(marker.getPosition());
            float left = p.x - marker.iconWidth() * marker.anchorU();
            float top = p.y - marker.iconHeight() * marker.anchorV();
            if (x >= left && x <= left + marker.iconWidth() && y >= top && y <= top + marker.iconHeight()) {
                performMarkerClick(marker);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The map's first showing: the loaded call, and the camera's initial settle at its start. */
    void mapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    void destroy() {
        deactivateLocation();
    }

    /** Draws every marker's icon with its anchor on the marker's position. */
    void drawMarkers(Canvas canvas) {
        Projection projection = getProjection();
        for (MapMarker marker : markers) {
            Bitmap bitmap = marker.bitmap();
            // A marker whose descriptor gives no bitmap is not drawn, and its hit box in tap has
            // zero size.
            if (bitmap == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() * marker.anchorU(),
                    p.y - bitmap.getHeight() * marker.anchorV(), null);
        }
    }

    /** Puts the open info window just above its marker's icon, centred on it. */
    void layoutInfoWindow() {
        if (infoWindowView == null) {
            return;
        }
        Point p = getProjection().toScreenLocation(infoWindowMarker.getPosition());
        int w = infoWindowView.getMeasuredWidth();
        int h = infoWindowView.getMeasuredHeight();
        // Centres the window over the icon, not over the anchor point. A 40 px icon anchored at U
        // 0.25 on x 100 has its centre at 100 + 40 × 0.25 = 110, so a window 120 wide gets left
        // 50. The window's bottom sits on the icon's top edge.
        float iconCentreX = p.x + infoWindowMarker.iconWidth() * (0.5f - infoWindowMarker.anchorU());
        float iconTop = p.y - infoWindowMarker.iconHeight() * infoWindowMarker.anchorV();
        int left = Math.round(iconCentreX - w / 2f);
        int top = Math.round(iconTop - h);
        infoWindowView.layout(left, top, left + w, top + h);
    }

    private void activateLocation() {
        if (locationSource != null && myLocationEnabled && !locationActive) {
            locationActive = true;
            locationSource.activate(locationChangedListener);
        }
    }

    private void deactivateLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void showInfoWindow(final MapMarker marker) {
        hideInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() != null) {
            // The map's own window: the title, and the snippet under it.
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle()
                    : marker.getTitle() + "\n" + marker.getSnippet());
            text.setBackgroundColor(0xFFFFFFFF);
            text.setPadding(16, 8, 16, 8);
            view = text;
        }
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindowView = view;
        // The window is a child of the MapView and is placed only when layoutInfoWindow runs,
        // using its measured size.
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
            infoWindowMarker = null;
        }
    }

    private final class MapMarker extends Marker {

        MapMarker(MarkerOptions options) {
            super(options);
        }

        Bitmap bitmap() {
            BitmapDescriptor icon = options.getIcon();
            return (icon == null ? defaultMarker : icon).getBitmap();
        }

        int iconWidth() {
            Bitmap bitmap = bitmap();
            return bitmap == null ? 0 : bitmap.getWidth();
        }

        int iconHeight() {
            Bitmap bitmap = bitmap();
            return bitmap == null ? 0 : bitmap.getHeight();
        }

        float anchorU() {
            return options.getAnchorU();
        }

        float anchorV() {
            return options.getAnchorV();
        }

        @Override
        public void showInfoWindow() {
            AMap.this.showInfoWindow(this);
        }

        @Override
        public void hideInfoWindow() {
            if (infoWindowMarker == this) {
                AMap.this.hideInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return infoWindowMarker == this;
        }
    }
}
