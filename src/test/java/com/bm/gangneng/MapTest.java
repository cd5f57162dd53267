/*
 * Drives the home map and GeocoderActivity under Robolectric, checking that AMap clusters markers
 * and that info windows, the left-center menu and the detail link respond. zoom moves the camera,
 * lets pending work settle and returns the markers then on screen, and window taps a marker and
 * collects the texts of its info window. The first test compares marker counts at zoom 10 and 11,
 * sorts each window's texts into user or store texts by title prefix, follows 商家详情, and then
 * filters by a menu item and opens the news list. The second test waits for stores to be drawn
 * before it moves the camera.
 */
package com.bm.gangneng;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.bm.gangneng.city.GeocoderActivity;
import com.bm.gangneng.fm.IndexFm;
import com.bm.gangneng.sj.SJDetailAc;
import com.bm.gangneng.vehicle.NewListAc;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home map and GeocoderActivity. */
public class MapTest extends AppRun {

    /**
     * settle runs before the markers are read, so the marker set for the new zoom is already in
     * place when it is returned.
     */
    static List<Marker> zoom(AMap map, LatLng at, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, zoom));
        settle();
        return map.getMapScreenMarkers();
    }

    /** Taps the marker and returns the texts of its info window. */
    static String window(MapView view, Marker marker) {
        view.getMap().performMarkerClick(marker);
        return texts(view);
    }

    @Test
    public void mapClustersStoresAndUsersFiltersByMenuAndOpensDetail() {
        signIn("13800000002"); // qualified, role 2: the five-item menu, linked to 张伟
        MainAc main = StartTest.launch();
        MapView view = (MapView) main.findViewById(R.id.map);
        AMap map = view.getMap();
        // A count at zoom 10 and another at zoom 11 from the same centre: merged must be positive
        // and smaller than the split count, because the closer zoom breaks clusters apart.
        int merged = zoom(map, IndexFm.SHANGHAI, 10).size();
        List<Marker> split = zoom(map, IndexFm.SHANGHAI, 11);
        assertTrue(merged + " < " + split.size(), merged > 0 && merged < split.size());
        String stores = "", users = "";
        Marker longyang = null;
        for (Marker m : split) {
            String text = window(view, m);
            // A title starting with "1," marks a user marker, and its window texts go to users;
            // every other marker counts as a store.
            if (m.getTitle().startsWith("1,")) users += text;
            else stores += text;
            // Keeps the marker whose window starts with this store's name, so that its window can
            // be reopened for the detail link below.
            if (text.startsWith("港能龙阳路加气站")) longyang = m;
        }
        assertTrue(users, users.contains("张伟\n13800000001\n沪A12345"));
        assertTrue(stores, stores.contains("购液点") && longyang != null);
        // Reopens that store's window, since the loop left the last marker's window showing.
        window(view, longyang);
        tap(view, "商家详情");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(SJDetailAc.class.getName(), detail.getComponent().getClassName());
        // The detail screen must receive storeId "1" for that store.
        assertEquals("1", detail.getStringExtra("storeId"));

        // The menu has to be opened by its button before item 3 can be tapped; after the filter,
        // every window must show 加气站 or belong to the user marker.
        main.leftCenterButtonTwo.performClick();
        main.leftCenterMenuTwo.getSubActionItems().get(3).view.performClick(); // 加气站
        settle();
        assertTrue(texts(main).contains("\n加气站\n"));
        List<Marker> gas = zoom(map, IndexFm.SHANGHAI, 11);
        assertTrue(gas.size() > 1);
        for (Marker m : gas) {
            String text = window(view, m);
            assertTrue(text, text.contains("加气站") || text.contains("张伟"));
        }
        main.leftCenterButtonTwo.performClick();
        main.leftCenterMenuTwo.getSubActionItems().get(4).view.performClick(); // 新闻
        assertEquals(NewListAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void geocoderActivityClustersAllStoresAfterACameraMove() {
        GeocoderActivity geo = open(GeocoderActivity.class);
        AMap map = ((MapView) geo.findViewById(R.id.map)).getMap();
        // Polls instead of idling for a fixed time, because the markers appear only when the store
        // list has arrived.
        waitFor(() -> !map.getMapScreenMarkers().isEmpty()); // drawn as soon as the stores arrive
        int shown = zoom(map, new LatLng(33, 118), 4).size();
        // At zoom 4 around this point, the stores must cluster into more than one marker but fewer
        // than 25.
        assertTrue("" + shown, shown > 1 && shown < 25);
    }
}
