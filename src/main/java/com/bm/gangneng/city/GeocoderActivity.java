/*
 * Shows stores on a map and draws only the ones inside the current view, grouped into cluster
 * markers. onCreate measures the screen and sets up the map once. The store request fills
 * storeList, turns each store into marker options and clusters them. Each finished camera move
 * posts a message to timeHandler, which rebuilds the clusters from the stored options and redraws
 * the map. width and height, taken once, bound the on-screen test.
 */
package com.bm.gangneng.city;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.StoreListEntity;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeocoderActivity extends FragmentActivity implements
		AMap.OnCameraChangeListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Holds every store's options in store order and is kept across camera moves, so each
	 * re-clustering starts from all stores.
	 */
	private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
	/**
	 * Emptied and refilled on each resetMarks call.
	 */
	private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
	private int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geocoder_activity);// 设置布局文件
		// Must be set before init, because getBusinessList passes it to the store request.
		context = this;
		mapView = (MapView) findViewById(R.id.map);
		            
		// The MapView must receive onCreate before getMap is used; the other lifecycle methods
		// below forward onResume, onPause and onDestroy the same way.
		mapView.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		init();
	}

	/**
	 * 初始化AMap对象 视图变化监听
	 */
	private void init() {
		// The null guard makes the listener and gesture setup run once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setInfoWindowAdapter(this);
		}
	}
	
	private void setUpMap() {
		aMap.setOnCameraChangeListener(this);
		getBusinessList();
	}
	/**
	 * 获取门店list
	 */
	List<StoreListEntity> storeList = new ArrayList<StoreListEntity>();
	/**
	 * A response with no stores is ignored, leaving the list and map as they were; a failure only
	 * shows a toast.
	 */
	public void getBusinessList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("storeClass", "");
		UserManager.getInstance().getStoreGetStoreList(context, map,
				new ServiceCallback<CommonListResult<StoreListEntity>>() {
					@Override
					public void done(int what, CommonListResult<StoreListEntity> result) {
						if (result.data.size() > 0) {
							storeList.clear();
							storeList.addAll(result.data);
							// Markers are built and then clustered and drawn for the current
							// camera; later camera moves re-cluster them.
							addMarkersSotreToMap();
							resetMarks();
						}
						
					}

					@Override
					public void error(String msg) {
						App.toast(msg);
					}
				});
	}
	
	/**
	 * 根据门店坐标生成marker，坐标为空时按0处理
	 */
	private void addMarkersSotreToMap() {
		for (int i = 0; i < storeList.size(); i++) {
			StoreListEntity storeEntity = storeList.get(i);
			// An empty coordinate becomes 0, so lat "" with lng "121.5" gives (0, 121.5);
			// non-numeric text makes Double.valueOf throw NumberFormatException.
			double lat = Double
					.valueOf(storeEntity.lat.equals("") ? "0" : storeEntity.lat);
			double lng = Double
					.valueOf(storeEntity.lng.equals("") ? "0" : storeEntity.lng);
			LatLng address = new LatLng(lat, lng);
			// The index in the title matches the store's position in storeList.
			markerOptionsList.add(new MarkerOptions().position(address)
					.title("Marker" + i)
					.icon(BitmapDescriptorFactory.defaultMarker(240)));// 添加标记
		}
	}

	/**
	 * 生成200个随机marker，坐标范围都在东经112至118度，北纬35至41度的区域内
	 */
	private void addMarkers() {
		for (int i = 0; i < 200; i++) {
			LatLng latLng = new LatLng(35 + 6 * Math.random(), 112 + 6
					* Math.random());
			markerOptionsList.add(new MarkerOptions().position(latLng)
					.title("Marker" + i)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.location_a))));// 添加标记
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Only finished moves trigger a redraw, because onCameraChange does nothing.
		timeHandler.sendEmptyMessage(0);
	}

	/**
	 * 处理地图的过程中，可能会有频繁操作产生，将处理方法以消息的方式发送过来处理
	 */
	Handler timeHandler = new Handler() {
		// The handler is created during construction without a looper argument, so it binds to the
		// main thread's looper and resetMarks runs on the UI thread.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 重新绘制地图
			case 0:
				resetMarks();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 根据aMap中的Projection来确定的是否在当前视图中
	 */
	private void resetMarks() {
		
		System.out.println("markerOptionsList.size():"+markerOptionsList.size());
		// Taken from the current camera, so screen positions reflect the latest pan or zoom.
		Projection projection = aMap.getProjection();

		markerOptionsListInView.clear();

		// The bounds are inclusive. On a 1080x1920 screen, a point projecting to (1100, 500) is
		// skipped because x exceeds width, while (540, 0) is kept.
		for (MarkerOptions mp : markerOptionsList) {
			// 获取到Marker中的坐标
			Point p = projection.toScreenLocation(mp.getPosition());
			// 如果在当前视图中，就添加到需要显示的ArrayList
			if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
				markerOptionsListInView.add(mp);
			}
		}

		// Each in-view option joins the first cluster whose bounds contain it, or else starts a
		// new one. The result therefore depends on list order: with A first, B inside A's cluster
		// bounds and C outside, two markers are drawn.
		ArrayList<MyMarkerCluster> clustersMarker = new ArrayList<MyMarkerCluster>();
		// 将视图内的marker按范围归入聚合点
		for (MarkerOptions mp : markerOptionsListInView) {
			if (clustersMarker.size() == 0) {
				clustersMarker.add(new MyMarkerCluster(this, mp, projection, 60));
				continue;
			}
			boolean isIn = false;
			for (MyMarkerCluster cluster : clustersMarker) {
				if (cluster.getBounds().contains(mp.getPosition())) {
					cluster.addMarker(mp);
					isIn = true;
					break;
				}
			}
			if (!isIn) {
				clustersMarker.add(new MyMarkerCluster(this, mp, projection, 60));
			}
		}
		for (MyMarkerCluster mmc : clustersMarker) {
			// Called only after every option is assigned, so each cluster sets its position and
			// icon from its full membership.
			mmc.setpositionAndIcon();
		}
		// Removes every marker drawn earlier, so each redraw replaces the previous set instead of
		// adding to it.
		aMap.clear();
		for (MyMarkerCluster cluster : clustersMarker) {
			// 将marker添加都aMap中
			aMap.addMarker(cluster.getOptions());
		}
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {

		// Returning false leaves the map's default click handling in place.
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null from both adapter methods makes AMap use its default info window.
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	Context context;
}
