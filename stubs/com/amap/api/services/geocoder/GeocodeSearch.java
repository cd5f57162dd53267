// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (a web geocoding
// service). It looks names up in the place list /com/amap/api/services/geocoder/places.txt (lines
// "name<TAB>lat<TAB>lng<TAB>province") and answers code 1000 with what it found, later, on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static List<String[]> places;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The name is looked up at once on the calling thread in a bundled place list, not by the web
     * service. The answer is always code 1000, the SDK's success code, even when nothing matches.
     */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final GeocodeResult result = new GeocodeResult(find(query.getLocationName()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 1000);
                }
            }
        });
    }

    /**
     * Places named exactly so; failing that, places whose name contains the query or is contained
     * in it, longest name first.
     */
    private static List<GeocodeAddress> find(String name) {
        List<String[]> exact = new ArrayList<String[]>();
        List<String[]> partial = new ArrayList<String[]>();
        if (name != null && name.trim().length() > 0) {
            String q = name.trim();
            for (String[] place : places()) {
                if (place[0].equals(q)) {
                    exact.add(place);
                } else if (place[0].contains(q) || q.contains(place[0])) {
                    partial.add(place);
                }
            }
        }
        Collections.sort(partial, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return b[0].length() - a[0].length();
            }
        });
        List<String[]> found = exact.isEmpty() ? partial : exact;
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        for (String[] place : found) {
            String province = place[3];
            String formatAddress = province.equals(place[0]) ? place[0] : province + place[0];
            list.add(new GeocodeAddress(province, formatAddress, new LatLonPoint(
                    Double.parseDouble(place[1]), Double.parseDouble(place[2]))));
        }
        return list;
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<String[]>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        GeocodeSearch.class.getResourceAsStream("/com/amap/api/services/geocoder/places.txt"),
                        "UTF-8"));
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] fields = line.split("\t");
                        if (!line.startsWith("#") && fields.length == 4) {
                            list.add(fields);
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            places = list;
        }
        return places;
    }
}
