/*
 * Shows one car's image, title, detail rows and packages, and turns the chosen package into an
 * order. initData loads all of it from one detail request keyed by the carId extra; each package
 * row carries a flag that the item click keeps exclusive. createCarOrder finds the flagged
 * package, goes on only if Util.isLogin passes, creates the order and opens OrderPayAc with
 * pageType "OrderListAc". That pageType makes the payment screen use the order passed to it
 * instead of creating one.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PackageSelectionAdapter;
import com.bm.base.adapter.VehicleDetailAdapter;
import com.bm.entity.Order;
import com.bm.entity.VehicleEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.FuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆详情 of the car given by the "carId" extra, with its packages; ordering a package creates
 * the car order and opens OrderPayAc with it.
 */
public class PackageSelectionAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ImageView img_cart;
    private TextView tv_title, tv_submit;
    private FuListView lv_details, lv_package;
    private VehicleDetailAdapter detailAdapter;
    private PackageSelectionAdapter packageAdapter;
    List<VehicleEntity> detailList = new ArrayList<>();
    /**
     * Each entry's flag marks the selected package; after a tap at most one flag is true.
     */
    List<VehicleEntity> packageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_package_selection);
        context = this;
        setTitleName("车辆详情");
        initView();
    }

    private void initView() {
        img_cart = findImageViewById(R.id.img_cart);
        tv_title = findTextViewById(R.id.tv_title);
        tv_submit = findTextViewById(R.id.tv_submit);
        lv_details = (FuListView) findViewById(R.id.lv_details);
        lv_package = (FuListView) findViewById(R.id.lv_package);
        tv_submit.setOnClickListener(this);
        detailAdapter = new VehicleDetailAdapter(context, detailList);
        lv_details.setAdapter(detailAdapter);
        lv_details.setFocusable(false);
        packageAdapter = new PackageSelectionAdapter(context, packageList);
        lv_package.setAdapter(packageAdapter);
        lv_package.setFocusable(false);
        // One package at a time: the tapped one is checked, every other one unchecked.
        lv_package.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < packageList.size(); i++) {
                    // E.g. tapping position 2 of four rows sets the flags to false, false, true,
                    // false.
                    packageList.get(i).flag = i == position;
                }
                packageAdapter.notifyDataSetChanged();
            }
        });
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("carId", getIntent().getStringExtra("carId"));
        showProgressDialog();
        UserManager.getInstance().getCarGetDetail(context, map, new ServiceCallback<CommonResult<VehicleEntity>>() {
            @Override
            public void done(int what, CommonResult<VehicleEntity> obj) {
                if (obj.data != null) {
                    // imagePath can hold several comma-separated paths; only the part before the
                    // first comma is displayed.
                    ImageLoader.getInstance().displayImage(getNullData(obj.data.imagePath).split(",")[0], img_cart, App.getInstance().getCarImageOptions());
                    tv_title.setText(getNullData(obj.data.title));
                    // Both lists are cleared before they are filled, so a reload cannot duplicate
                    // rows; null data leaves them as they were.
                    detailList.clear();
                    detailList.addAll(obj.data.mlist);
                    detailAdapter.notifyDataSetChanged();
                    packageList.clear();
                    packageList.addAll(obj.data.packageList);
                    packageAdapter.notifyDataSetChanged();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                createCarOrder();
                break;
        }
    }

    /**
     * 创建车订单
     */
    private void createCarOrder() {
        String packageId = "";
        // The loop does not stop at the first match, so if several packages were flagged, the last
        // one wins.
        for (int i = 0; i < packageList.size(); i++) {
            if (packageList.get(i).flag) {
                packageId = getNullData(packageList.get(i).packageId);
            }
        }
        // An empty packageId means nothing is selected, or the selected package has an empty id.
        if (packageId.length() == 0) {
            dialogToast("请选择套餐");
        } else if (Util.isLogin(context)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("carId", getIntent().getStringExtra("carId"));
            map.put("packageId", packageId);
            showProgressDialog();
            UserManager.getInstance().createCarOrder(context, map, new ServiceCallback<CommonResult<Order>>() {
                @Override
                public void done(int what, CommonResult<Order> obj) {
                    hideProgressDialog();
                    Intent intent = new Intent(context, OrderPayAc.class);
                    // pageType "OrderListAc" makes OrderPayAc skip creating an order and read this
                    // "order" extra instead; OrderPayAc casts it back to Order with
                    // getSerializableExtra.
                    intent.putExtra("order", obj.data);
                    intent.putExtra("pageType", "OrderListAc");
                    // This screen stays open beneath the payment screen.
                    startActivity(intent);
                }

                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    dialogToast(msg);
                }
            });
        }
    }
}
