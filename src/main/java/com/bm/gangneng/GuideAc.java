/*
 * Shows a three-page swipeable guide while asking for runtime permissions and trying a single
 * location fix. onCreate sets up the pager, shows the start button on the last page and starts the
 * permission check through the dispatcher. Only once the permissions are granted does location
 * run; it creates a location client whose callback writes a City into App. The client is kept in a
 * field so onDestroy can release it. The rationale, denial and never-ask callbacks handle the
 * other permission outcomes.
 */
package com.bm.gangneng;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bm.app.App;
import com.bm.gangneng.city.City;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 首次启动的引导页；最后一页的按钮进入 MainAc。权限经 GuideAcPermissionsDispatcher 申请（请求码 2）。
 */
@RuntimePermissions
public class GuideAc extends Activity {

    /**
     * The page count follows this array. Adding a drawable adds a page and moves the start button
     * to the new last page.
     */
    private int[] images = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    private ViewPager vp_guide;
    private TextView tv_start;
    private AMapLocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ac_guide);
        vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        tv_start = (TextView) findViewById(R.id.tv_start);
        // Pages are plain ImageViews built on demand. Each page view is its own key object, which
        // is why isViewFromObject compares by identity.
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GuideAc.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(images[position]);
                // The view is added to the container before being returned, since the pager only
                // shows what instantiateItem attaches.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager drop pages that are far off screen.
                container.removeView((View) object);
            }
        });
        // onPageSelected fires only when the page changes, so the button's starting visibility
        // comes from the layout. With three images the button appears at position 2.
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页显示进入按钮
                tv_start.setVisibility(position == images.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        tv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the guide means back from MainAc does not return here, and it triggers
                // onDestroy, which releases any location client.
                startActivity(new Intent(GuideAc.this, MainAc.class));
                finish();
            }
        });

        // Runs location right away if every listed permission is already granted. Otherwise it
        // requests them and location runs later from onRequestPermissionsResult.
        GuideAcPermissionsDispatcher.locationWithCheck(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when location never ran. It is set back to null after release, so a repeated call
        // does nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * All seven permissions must be granted for location to run, though the method itself only
     * uses the location ones.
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
        // 单次定位，定位成功后更新全局城市；失败时保留 StartAc 设置的城市
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // setNeedAddress fills in the province and city names, and setOnceLocation stops the
        // client after the first result.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                // Error code 0 means success. Coordinates become strings by concatenation, so a
                // longitude of 113.26 becomes "113.26".
                if (null != loc && loc.getErrorCode() == 0) {
                    City city = new City();
                    city.province = loc.getProvince();
                    city.cityName = loc.getCity();
                    city.lng = loc.getLongitude() + "";
                    city.lat = loc.getLatitude() + "";
                    App.getInstance().setCity(city);
                }
            }
        });
        // The result arrives later through the listener, possibly after the user has already left
        // the guide.
        locationClient.startLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is required; without it the dispatcher never learns the outcome,
        // and neither location nor the denial callbacks would run.
        GuideAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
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
        // Goes straight on to the system prompt without showing any explanation first.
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
        // Only shows a message. The guide stays usable, but no location is attempted, so App's
        // city is not updated here.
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
        // The user is not taken to settings automatically; the permission has to be granted there
        // by hand.
        Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
    }
}
