/*
 * Shows stores, and for qualified users other users, as markers on an AMap map, and groups the
 * markers into clusters based on where they fall on screen. onCreateView sets the map up once,
 * then defaultData or a category method clears the markers and calls getBusinessList. Its callback
 * turns storeList into MarkerOptions titled "2,index", moves the camera by geocoding a city name
 * and may chain to getHookList, which appends users titled "1,index". Every finished camera move
 * goes through timeHandler to resetMarks, which clusters markerOptionlst into the markers actually
 * drawn. The info window is built by render, which parses a marker title back into an index into
 * storeList or userList.
 */
package com.bm.gangneng.fm;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bm.api.BaseApi;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.dialog.UtilDialog;
import com.bm.entity.StoreListEntity;
import com.bm.entity.User;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.city.City;
import com.bm.gangneng.city.MyMarkerCluster;
import com.bm.gangneng.mime.MyAuthentication;
import com.bm.gangneng.sj.SJDetailAc;
import com.bm.gangneng.vehicle.NewListAc;
import com.bm.util.Constant;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class IndexFm extends Fragment implements AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerDragListener,
		AMap.OnMapLoadedListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener, View.OnClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener {
	private MapView mapView;
	/**
	 * Full display size in pixels, read in onCreateView; resetMarks treats a marker as visible
	 * only if its screen point lies inside these bounds.
	 */
	private int width, height;
	/**
	 * Set in onCreateView and cleared in onDestroy only if it still points at this fragment, so a
	 * newer fragment's reference is not wiped.
	 */
	public static IndexFm instance;
	/**
	 * When empty, marker loading geocodes the city held in the city field instead of this name.
	 */
	public static String selectCity = "";
	public static final LatLng SHANGHAI = new LatLng(31.234452, 121.481243);

    /**
     * Set by the category methods so that the next marker load clusters and draws at once instead
     * of waiting for a camera move; the load resets it to false.
     */
    public static boolean isClick=false;
	private Context context;
	private ImageView img_headTwo;
	private TextView tv_nameOne, tv_addressOne, tv_priceOne, tv_link;
	private TextView tv_type, tv_type2,tv_cardTwo, tv_nameTwo, tv_phoneTwo;
	/**
	 * Indexes stored in marker titles point into these lists; a response with no items leaves the
	 * old contents in place.
	 */
	List<User> userList = new ArrayList<>();
	List<StoreListEntity> storeList = new ArrayList<>();
	Animation alpha ;
	/**
	 * Sent as storeClass: empty for the default load, and "0", "1" or "2" for the gas, repair and
	 * liquid categories.
	 */
	String strStoreClass = "";
	/**
	 * Last clicked marker, kept so that onMapClick can close its info window.
	 */
	Marker currentMarker;
	List<Marker> markerlst = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fm_indexs, container,
				false);
		mapView = (MapView) messageLayout.findViewById(R.id.map);
		// The MapView must receive onCreate before initView calls getMap on it.
		mapView.onCreate(savedInstanceState);
		context = getActivity();
		initView(messageLayout);
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		 getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
		return messageLayout;
	}

	private ImageView iv_tip;
	private TextView tv_title;

	private void initView(View v) {
		iv_tip = (ImageView) v.findViewById(R.id.iv_tip);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		alpha = AnimationUtils.loadAnimation(context, R.anim.alpha_index_color);
		
		// The map is set up and its listeners registered only on the first call, while aMap is
		// still null.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setZoomControlsEnabled(false);// 右下角缩放按钮，false不显示，true显示
			setUpMap();
		}
		// Needs aMap to exist, because defaultData clears the map.
		defaultData();
	}

	/*
	 * 默认数据
	 */
	public void defaultData() {
        // Clears both the pending options and the drawn markers, so markers from an earlier
        // category do not mix with the new load.
        markerOptionlst.clear();
        aMap.clear(true);
        strStoreClass = "";
		getBusinessList();
	}
	
	/*
	 * 获取用户列表
	 */
	public void getHookList() {
		HashMap<String, String> map = new HashMap<>();
		// Does nothing unless a user is logged in; the progress dialog shown here is hidden in
		// both the success and the error callback.
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
			MainAc.instance.showProgressDialog();
			UserManager.getInstance().getUserlinkGetLinkList(context, map,
					new ServiceCallback<CommonListResult<User>>() {
						@Override
						public void done(int what, CommonListResult<User> obj) {
							// Only a non-empty result replaces userList and adds user markers, so
							// an empty reply leaves the map as it was.
							if (obj.data.size() > 0) {
								userList.clear();
								userList.addAll(obj.data);
								addMarkersToMap();
							}
							MainAc.instance.hideProgressDialog();
						}

						@Override
						public void error(String msg) {
							MainAc.instance.hideProgressDialog();
							MainAc.instance.dialogToast(msg);
						}
					});
		}
	}

	/*
	 * 获取商家列表
	 */
	public void getBusinessList() {
		HashMap<String, String> map = new HashMap<>();
		// storeClass is always sent, even as an empty string; userId is added only for a logged-in
		// user.
		map.put("storeClass", strStoreClass);
		if (App.getInstance().getLoginUser() != null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		UserManager.getInstance().getStoreGetStoreList(context, map,
				new ServiceCallback<CommonListResult<StoreListEntity>>() {
					@Override
					public void done(int what,
							CommonListResult<StoreListEntity> obj) {
						if (obj.data.size() > 0) {
							storeList.clear();
							storeList.addAll(obj.data);
							addMarkersSotreToMap();
						}
						// User markers are requested only after the stores have arrived, so the
						// "1," entries are appended after the "2," entries in markerOptionlst.
						if (App.getInstance().getLoginUser() != null) {
							if ("1".equals(App.getInstance().getLoginUser().qualificationStatus)) {
								getHookList();
							}
						}
					}

					@Override
					public void error(String msg) {
						MainAc.instance.dialogToast(msg);
					}
				});
	}

	// 商家
	private void addMarkersSotreToMap() {
		// Markers are only collected as options here; resetMarks later decides what is actually
		// drawn on the map.
		for (int i = 0; i < storeList.size(); i++) {
			StoreListEntity storeEntity = storeList.get(i);
			markerOption = new MarkerOptions();
			// The fallback to Constant.LAT and Constant.LNG is chosen by an identity comparison
			// with the literal ""; any text that is not numeric makes Double.valueOf throw
			// NumberFormatException.
			double lat = Double.valueOf(Util.getNullData(storeEntity.lat) == ""?Constant.LAT:storeEntity.lat);
			double lng = Double.valueOf(Util.getNullData(storeEntity.lng) == ""?Constant.LNG:storeEntity.lng);
			LatLng address = new LatLng(lat, lng);

            // The title encodes the marker type and list index, for example the third store
            // becomes "2,2"; render splits it on the comma.
            markerOptionlst.add(new MarkerOptions()
                    .position(address)
                    .title("2," + i)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(),
                                    R.drawable.location_a))));
		}
		// The camera target comes from selectCity when it is set, otherwise from the city field;
		// if both are missing, no geocode runs.
		if (selectCity.length() == 0) {
	     	if (city!=null) {
	    		getLatlon(""+city.cityName);
			}
		}else {
			getLatlon(selectCity);
		}
       // After a category switch, the new options are clustered and drawn now rather than at the
       // next camera move.
       if (isClick) {
			resetMarks();
			isClick = false;
		}
	}

	
	// 用户
	private void addMarkersToMap() {
		for (int i = 0; i < userList.size(); i++) {
			User user = userList.get(i);
			markerOption = new MarkerOptions();
			double lat = Double.valueOf(Util.getNullData(user.lat) == ""?Constant.LAT:user.lat);
			double lng = Double.valueOf(Util.getNullData(user.lng) == ""?Constant.LNG:user.lng);
			LatLng address = new LatLng(lat, lng);
			markerOption.position(address);

			// Titled "1,index" so that render picks the user layout and reads userList at that
			// index.
			markerOptionlst.add(new MarkerOptions().position(address)
					.title("1," + i)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
							.decodeResource(getResources(), R.drawable.car))));
		}
        if (selectCity.length() == 0) {
            if (city!=null) {
                getLatlon(""+city.cityName);
            }
        }else {
            getLatlon(selectCity);
        }
        if (isClick) {
            resetMarks();
            isClick = false;
        }
	}
	
	private AMap aMap;
	private MarkerOptions markerOption;
	private float preZoom;
	private GeocodeSearch geocoderSearch;
	private void setUpMap() {
        // Geocode results arrive asynchronously in onGeocodeSearched on this fragment.
        geocoderSearch = new GeocodeSearch(context);
        geocoderSearch.setOnGeocodeSearchListener(this);
		
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		
		UiSettings uiSettings = aMap.getUiSettings(); 
		uiSettings.setCompassEnabled(true);   
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setRotateGesturesEnabled(false);
		uiSettings.setTiltGesturesEnabled(false); 

      aMap.getUiSettings().setMyLocationButtonEnabled(true);

      // Registering this as the LocationSource makes the map call activate and deactivate, which
      // start and stop location.
      aMap.setLocationSource(this);
      aMap.setMyLocationEnabled(true);
      aMap.setMyLocationType(2);
      MyLocationStyle myLocationStyle = new MyLocationStyle();
      myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
      // Fully transparent stroke and fill hide the accuracy circle, so only the location icon is
      // drawn.
      myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
      myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
      aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The MapView lifecycle calls in these overrides mirror the fragment's own, as the map SDK
		// requires.
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this)
			instance = null;
		mapView.onDestroy();
        // Releases the location client if deactivate has not already done so.
        if(mlocationClient != null){
            mlocationClient.onDestroy();
        }
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click; the marker is remembered so that a map tap can close
		// its window.
		marker.showInfoWindow();
		currentMarker = marker;
		return true;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}

	@Override
	public void onMapLoaded() {}

	@Override
	public View getInfoContents(Marker marker) {
		// Returns null because getInfoWindow already supplies the whole window view.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoContent =null;  
			// A fresh layout is inflated for every window that is shown, then filled in by render.
			infoContent = View.inflate(context,R.layout.custom_info_contents, null); 
		render(marker, infoContent);  
		return infoContent;
	}
	
	/**
	 * 自定义覆盖物样式
	 */
	public void render(Marker marker, View view) {
		String strContent = marker.getTitle();
		final String title = strContent.split(",")[0];
		// Parses the index after the comma; it must still be valid for the list it refers to,
		// which holds as long as that list has not shrunk since the markers were built.
		final int position = Integer.valueOf(strContent.split(",")[1]);
		LinearLayout ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
		LinearLayout ll_two = (LinearLayout) view.findViewById(R.id.ll_two);

		// A "1" prefix selects the user layout; any other prefix is treated as a store.
		if (title.equals("1")) {
			/**
			 * 获取用户布局信息
			 */
			ll_one.setVisibility(View.GONE);
			ll_two.setVisibility(View.VISIBLE);
			tv_cardTwo = (TextView) view.findViewById(R.id.tv_cardTwo);
			tv_nameTwo = (TextView) view.findViewById(R.id.tv_nameTwo);
			tv_phoneTwo = (TextView) view.findViewById(R.id.tv_phoneTwo);
			img_headTwo = (ImageView) view.findViewById(R.id.img_headTwo);
			ImageLoader.getInstance().displayImage(
					BaseApi.API_IMG_URL+userList.get(position).userHeadImg,
					img_headTwo, App.getInstance().getHeadImageOptions());
			tv_cardTwo.setText(userList.get(position).carNumber);
			tv_nameTwo.setText(userList.get(position).userName);
			tv_phoneTwo.setText(userList.get(position).userMobile);

		} else {
			ll_one.setVisibility(View.VISIBLE);
			ll_two.setVisibility(View.GONE);
			/**
			 * 获取店铺商家布局信息
			 */
			tv_nameOne = (TextView) view.findViewById(R.id.tv_nameOne);
			tv_addressOne = (TextView) view.findViewById(R.id.tv_addressOne);
			tv_priceOne = (TextView) view.findViewById(R.id.tv_priceOne);
			tv_link = (TextView) view.findViewById(R.id.tv_link);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_type2 = (TextView) view.findViewById(R.id.tv_type2);
			tv_link.setOnClickListener(this);

			// The unit follows storeClass: "1" gives yuan per time, "2" gives yuan per ton, and
			// anything else gives yuan per kilogram.
			String strDw = "元/公斤";
			if ("1".equals(storeList.get(position).storeClass)) {
				strDw = "元/次";
			}else if ("2".equals(storeList.get(position).storeClass)) {
				strDw = "元/吨";
			}
			// A missing or empty price hides its line with INVISIBLE, which keeps the layout's
			// space.
			if (storeList.get(position).realPrice != null
					&& !storeList.get(position).realPrice.equals("")) {
				tv_addressOne.setText("优惠价："+storeList.get(position).realPrice + strDw);
			} else {
				tv_addressOne.setVisibility(View.INVISIBLE);
			}

			if (storeList.get(position).originalPrice != null
					&& !storeList.get(position).originalPrice.equals("")) {
				tv_priceOne.setText("门市价："+storeList.get(position).originalPrice + strDw);
			} else {
				tv_priceOne.setVisibility(View.INVISIBLE);
			}
			// The original price is struck through to set it against the discounted price.
			tv_priceOne.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

			tv_nameOne.setText(storeList.get(position).storeName);

			String strIsDiscount = storeList.get(position).isDiscount;
			// The discount badge shows only when isDiscount is exactly "1"; null, empty or any
			// other value hides it.
			if (!TextUtils.isEmpty(strIsDiscount)) {
				if (strIsDiscount.equals("1")) {
					tv_type2.setVisibility(View.VISIBLE);
					tv_type2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sj_rabel_b));
				}else {
					tv_type2.setVisibility(View.GONE);
				}
			}else {
				tv_type2.setVisibility(View.GONE);
			}
			
			String strIsSpecial = storeList.get(position).isSpecial;
			if (!TextUtils.isEmpty(strIsSpecial)) {
				if (strIsSpecial.equals("1")) {
					tv_type.setVisibility(View.VISIBLE);
					tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sj_rabel));
				}else {
					tv_type.setVisibility(View.GONE);
				}
			}else {
				tv_type.setVisibility(View.GONE);
			}
			// Replaces the listener set on tv_link above; it opens the store detail screen for the
			// store at the captured position.
			tv_link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, SJDetailAc.class);
					intent.putExtra("storeId",
							storeList.get(position).storeId);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Each finished pan or zoom posts message 0, so resetMarks re-clusters the markers for the
		// new view.
		timeHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onMapClick(LatLng latLng) {
		// Tapping the map closes the last clicked marker's window if it is still open.
		if (currentMarker != null && currentMarker.isInfoWindowShown()) {
			currentMarker.hideInfoWindow();
		}
	}
	
	Handler timeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				resetMarks();
				break;
			}
		}
	};

	@Override
	public void onMarkerDragStart(Marker marker) {}

	@Override
	public void onMarkerDrag(Marker marker) {}

	@Override
	public void onMarkerDragEnd(Marker marker) {}

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Acts only while the map has an active listener, that is, between activate and
        // deactivate.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Util.getLocationStr(amapLocation);
                // Updates the my-location dot, then zooms the camera to level 10.
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                aMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(10));
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only when none exists; it is set to a single high-accuracy fix, so
        // one result arrives per activation.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为单次、高精度定位模式
            mLocationOption.setOnceLocation(true);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Destroys and nulls the client so that the next activate builds a new one.
        mListener = null;
        if(mlocationClient != null){
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Only result code 1000 is handled; any other code is ignored without feedback.
        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Uses the first geocode match and animates the camera to it at zoom level 10.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(convertToLatLng(address.getLatLonPoint()), 10), null);
                System.out.println(address.getProvince()+"测试经纬度值:"+address.getLatLonPoint()+"\n"+"位置描述:"+address.getFormatAddress());
            } else {
                System.out.println("对不起，没有搜索到相关数据！");
            }
        }
    }

    /**
     * 把LatLonPoint对象转化为LatLon对象
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 响应地理编码
     */
    public void getLatlon(String name) {
        GeocodeQuery query = new GeocodeQuery(name, null);
        // Asynchronous; the answer arrives in onGeocodeSearched, which moves the camera.
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Scratch list rebuilt on each resetMarks call, holding the options whose positions fall on
     * screen.
     */
    private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
    @Override
    public void onClick(View view) {
    }

    private LocationSource.OnLocationChangedListener mListener = null;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * All marker options for the current data, which serve as the source for clustering; the
     * category methods and defaultData clear it before each load.
     */
    ArrayList<MarkerOptions> markerOptionlst = new ArrayList<>();
    Intent intent;
    /*
     * 附近新闻
     */
    public void showNews() {
		tv_title.setText("新闻");
		tv_title.setVisibility(View.VISIBLE);
		tv_title.startAnimation(alpha);
    	// Only opens the news list screen; the markers on the map are left alone.
    	intent = new Intent(context, NewListAc.class);
    	startActivity(intent);
    }
    /*
     * 附近加气站
     */
    public void showGasStations() {
    	// Marks the load for immediate clustering, clears the map and loads stores with storeClass
    	// "0".
    	isClick = true;
    	iv_tip.setImageResource(R.drawable.s_2);
		tv_title.setText("加气站");
		tv_title.setVisibility(View.VISIBLE);
		tv_title.startAnimation(alpha);
        markerOptionlst.clear();
        aMap.clear(true);
    	strStoreClass = "0";
		getBusinessList();
    }
    /*
     * 附近维修站
     */
    public void showRepairStations() {
    	isClick = true;
    	iv_tip.setImageResource(R.drawable.s_3);
		tv_title.setText("维修站");
		tv_title.setVisibility(View.VISIBLE);
		tv_title.startAnimation(alpha);
        markerOptionlst.clear();
        aMap.clear(true);
    	strStoreClass = "1";
		getBusinessList();
    }
    /*
     * 附近购液点
     */
    public void showLiquidPoints() {
    	isClick = true;
		tv_title.setText("购液");
		tv_title.setVisibility(View.VISIBLE);
		tv_title.startAnimation(alpha);
        markerOptionlst.clear();
        aMap.clear(true);
    	strStoreClass = "2";
		getBusinessList();
    }
    /*
     * 附近好友
     */
    public void showFriends() {
    	// Requires a login and a qualificationStatus of "1"; otherwise a two-button prompt is
    	// shown with handler and message code 1. On success the store markers are cleared so that
    	// only users are shown.
    	if (Util.isLogin(context)) {
			if ("1".equals(App.getInstance().getLoginUser().qualificationStatus)) {
				tv_title.setText("途友");
				tv_title.setVisibility(View.VISIBLE);
				tv_title.startAnimation(alpha);
		    	isClick = true;
                markerOptionlst.clear();
		        aMap.clear(true);
                getHookList();
			}else {
				UtilDialog.dialogTwoBtnMessage(context, "您还未认证，请认证", "取消", "确定", handler,1);
			}
		}
    }
    /**
     * Message 1, the code passed to the prompt in showFriends, opens the authentication screen.
     */
    Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 1:
				Intent intent = new Intent(context, MyAuthentication.class);
				startActivity(intent);
				break;
			}
    	};
    };

    /*
     * map按钮旋转开始
     */
    public void setMenuOpen(ImageView fabIconNew) {
        // Resetting the rotation first makes the animation always run from 0 to 45 degrees,
        // whatever the starting angle; setMenuClose runs the reverse.
        fabIconNew.setRotation(0);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 45);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
        animation.start();
    }

    /*
     * map按钮旋转恢复
     */
    public void setMenuClose(ImageView fabIconNew) {
        fabIconNew.setRotation(45);
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(fabIconNew, pvhR);
        animation.start();
    }

    /**
     * Read once when the fragment is constructed, so a later change to the App city is not seen
     * here.
     */
    City city = App.getInstance().getCity();
    /*
     * 点位聚合
     */
    private void resetMarks() {
        System.out.println("测试markerOptionsList.size():" + markerOptionlst.size());
        Projection projection = aMap.getProjection();
        markerOptionsListInView.clear();

        /* 计算地图可视化区域内的点位并添加 */
        for (MarkerOptions mp : markerOptionlst) {
            // Visibility is checked against the full display size, not the map view's own size.
            Point p = projection.toScreenLocation(mp.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
                markerOptionsListInView.add(mp);
            }
        }
        /* 放大到一定级别后不再聚合 */
        float zoom = aMap.getCameraPosition().zoom;
        // Passed to MyMarkerCluster as its scale; when zoom is above 10.5 it becomes 0, for
        // example 200 at zoom 10 and 0 at zoom 11.
        int scale = 200;
        if (zoom > 10.5) {
            scale = 0;
        }
        /* 聚合 */
        ArrayList<MyMarkerCluster> clustersMarker = new ArrayList<MyMarkerCluster>();
        // Each visible option joins the first cluster whose bounds contain its position, otherwise
        // it starts a new cluster, so the result depends on list order.
        for (MarkerOptions mp : markerOptionsListInView) {
            if (clustersMarker.size() == 0) {
                clustersMarker.add(new MyMarkerCluster(context, mp, projection, scale));
            } else {
                boolean isIn = false;
                for (MyMarkerCluster cluster : clustersMarker) {
                    if (cluster.getBounds().contains(mp.getPosition())) {
                        cluster.addMarker(mp);
                        isIn = true;
                        break;
                    }
                }
                if (!isIn) {
                    clustersMarker.add(new MyMarkerCluster(context, mp, projection, scale));
                }
            }
        }


        // Each cluster finishes its position and icon before the map is cleared.
        for (MyMarkerCluster mmc : clustersMarker) {
            mmc.setpositionAndIcon();
        }
        // Drawn markers are replaced with one marker per cluster; markerOptionlst keeps every
        // option, so off-screen points come back at a later camera move.
        aMap.clear(true);
        for (MyMarkerCluster cluster : clustersMarker) {
            aMap.addMarker(cluster.getOptions());
        }
    }

}
