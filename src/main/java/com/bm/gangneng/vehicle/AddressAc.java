/*
 * Map screen for one linked user. onCreate sets up the AMap view, and initData requests that
 * user's record. When the record comes back, a marker is dropped there and the camera is centred
 * on it. The MapView lifecycle calls are forwarded from the activity's own.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bm.api.UserManager;
import com.bm.base.BaseActivity;
import com.bm.entity.Model;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import java.util.HashMap;

/**
 * Shows where the user given by the followUserId extra is, as one marker on the map.
 */
public class AddressAc extends BaseActivity {
    private Context context;
    private MapView mapView;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_address);
        context = this;
        setTitleName("地址");
        mapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate with the saved state before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("followUserId", getIntent().getStringExtra("followUserId"));
        showProgressDialog();
        UserManager.getInstance().getUserlinkGetUserlink(context, map, new ServiceCallback<CommonResult<Model>>() {
            @Override
            public void done(int what, CommonResult<Model> obj) {
                // With no data, the map stays at its default view and no marker is added.
                if (obj.data != null) {
                    LatLng latLng = new LatLng(obj.data.lat, obj.data.lng);
                    // The marker's info window shows the name as its title and the phone number
                    // below it. The camera jumps to the marker at zoom level 15 without animation.
                    aMap.addMarker(new MarkerOptions().position(latLng).title(obj.data.name).snippet(obj.data.phone));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }
                hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume, onPause and onDestroy must each be passed on to the MapView, or the map does
        // not draw or release its resources.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
