/*
 * Splash screen that asks for the location-related permissions, starts a one-shot location fix
 * and, after one second, opens GuideAc on the first launch or MainAc on later launches.
 * StartAcPermissionsDispatcher gates location(), which builds the client in initLocation. The
 * listener then writes the fix into the global City and uploads the coordinates when a user is
 * logged in. A fallback City is stored when none exists, so later screens always have one. The
 * first-launch flag lives in this activity's private preferences under the initialized key.
 */
package com.bm.gangneng;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bm.gangneng.city.City;
import com.bm.util.Constant;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class StartAc extends Activity {

    /**
     * Delay in milliseconds before the posted Runnable picks the next screen and finishes this
     * activity.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    /**
     * Preference key written true on every launch, so only the very first launch reads false.
     */
    final String INITIALIZED = "initialized";
    /**
     * Set only on the first-launch branch and then stored under someString; otherwise it stays
     * null and nothing is written.
     */
    private String someString;
    /**
     * Assigned in onCreate and passed to UserManager when coordinates are uploaded.
     */
    private Context context;
    /**
     * Created in initLocation; it is null before that and again after destroyLocation.
     */
    private AMapLocationClient locationClient = null;
    /**
     * The option object that startLocation hands to the client after resetOption has tuned it.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * The listener fills the global City from the fix and then uploads the coordinates. A null or
     * failed fix only logs and leaves the fallback city in place.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc && loc.getErrorCode() == 0) {
                //解析定位结果
                Util.getLocationStr(loc);
                City city = new City();
                city.province = loc.getProvince();
                city.cityName = loc.getCity();
                // The coordinates become strings by concatenation, for example 121.47 becomes
                // "121.47", which matches City's String fields.
                city.lng =  loc.getLongitude() + "";
                city.lat =  loc.getLatitude() + "";
                // Replaces whichever City was stored, including the fallback set in onCreate.
                App.getInstance().setCity(city);

                // Uploads the same string forms stored in City; updateLnglat sends nothing when no
                // user is logged in.
                updateLnglat(loc.getLongitude() + "", loc.getLatitude() + "");
            } else {
                System.out.println("定位失败，loc is null");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_start);
        // 隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // Location starts through the permission dispatcher, which calls location() once granted.
        StartAcPermissionsDispatcher.locationWithCheck(this);
        // Fallback city with Constant coordinates, stored only when none is set, so a City exists
        // even when permission is refused or the fix fails.
        if (App.getInstance().getCity() == null) {
            City city = new City();
            city.cityName = "上海市";
            city.lat = Constant.LAT;
            city.lng = Constant.LNG;
            App.getInstance().setCity(city);
        }
        context = this;
        // Fires on this thread's looper after SPLASH_DISPLAY_LENGHT ms, whether or not the
        // location fix has arrived.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
                // Reads false on the first launch, because the key has not yet been written.
                boolean hasPreferences = myPrefs.getBoolean(INITIALIZED, false);
                if (hasPreferences) {
                    Intent mainIntent = new Intent(StartAc.this, MainAc.class);
                    StartAc.this.startActivity(mainIntent);
                } else {
                    someString = "some default value";
                    Intent guideIntent = new Intent(StartAc.this, GuideAc.class);
                    StartAc.this.startActivity(guideIntent);
                }
                // The flag is written true on both branches, so from the second launch onward the
                // MainAc branch is taken.
                SharedPreferences.Editor editor = myPrefs.edit();
                editor.putBoolean(INITIALIZED, true);
                if (someString != null) {
                    editor.putString("someString", someString);
                }
                // commit writes synchronously, so the flag is stored before finish runs.
                editor.commit();
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                StartAc.this.finish();
            }
        }, SPLASH_DISPLAY_LENGHT);
    }

    /**
     * 初始化定位
     *
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // This option is applied first, but startLocation then passes locationOption, so the
        // client is last given that object.
        locationClient.setLocationOption(getDefaultOption());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        //启动定位
        startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // This is a static setter, so the protocol applies to every option object, not only to
        // mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        return mOption;
    }

    // 上传当前用户的经纬度
    private void updateLnglat(String lng, String lat) {
        // The keys userId, lng and lat make up the request; without a logged-in user no request is
        // sent.
        HashMap<String, String> map = new HashMap<String, String>();
        if (App.getInstance().getLoginUser() != null) {
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("lng", lng);
            map.put("lat", lat);
            UserManager.getInstance().updateLnglat(context, map, new ServiceCallback<CommonResult<User>>() {
                @Override
                public void done(int what, CommonResult<User> obj) {
                    // Clears the stored user and then sets it to the user returned by the server,
                    // so the session holds the updated record.
                    App.getInstance().setUser(null);
                    App.getInstance().setUser(obj.data);
                }

                @Override
                public void error(String msg) {
                    // On failure only the message is shown, and the stored user stays as it was.
                    App.toast(msg);
                }
            });
        }
    }

    /**
     * 设置定位参数
     */
    private void resetOption() {
        // 设置是否需要显示地址信息
        locationOption.setNeedAddress(true);
        /**
         * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
         * 注意：只有在高精度模式下的单次定位有效，其他方式无效
         */
        locationOption.setGpsFirst(true);
        // 设置是否开启缓存
        locationOption.setLocationCacheEnable(true);
        //设置是否等待设备wifi刷新，如果设置为true,会自动变为单次定位，持续定位时不要使用
        locationOption.setOnceLocationLatest(true);
        //设置是否使用传感器
        locationOption.setSensorEnable(true);
    }

    // 开始定位
    private void startLocation() {
        // 重新设置定位参数
        resetOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    // 停止定位
    private void stopLocation() {
        // Relies on initLocation having created the client; a call before that would throw a
        // NullPointerException.
        locationClient.stopLocation();
    }

    // 销毁定位
    private void destroyLocation() {
        // The null check makes a second call do nothing.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The seven permissions here match the dispatcher's PERMISSION_LOCATION array in the same
     * order, and the other three annotations repeat the same list.
     */
    @NeedsPermission({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    })
    void location() {
        // Runs once the permissions are held (from locationWithCheck in onCreate or from the
        // request result) and starts the client.
        initLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code 3 and ignores every other code.
        StartAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    })
    void onShowRationale(PermissionRequest request) {
        // No rationale is shown: proceeding at once asks the system for the permissions again.
        request.proceed();
    }

    @OnPermissionDenied({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    })
    void onPermissionDenied() {
        // Reached on a plain refusal, or below target SDK 23 when a permission is missing;
        // location is not started and the fallback city stays.
        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE
    })
    void onNeverAskAgain() {
        // Reached after a refusal when the system will no longer show the request, so only the
        // system settings can grant the permission.
        Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
    }
}
