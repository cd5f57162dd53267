/*
 * Lists cars and lets the user narrow them with a filter drawer hosted by SelecterGridFragment. On
 * start it loads the filter categories into typeList and requests the car list with an empty
 * seniorJson. The fragment reaches this activity through the static intances field, stores its
 * selection in strSeniorJson and calls getResult, which closes the drawer and reloads the cars
 * with that JSON. The right title button opens the drawer from the end edge.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.base.BaseFragmentActivity;
import com.bm.base.adapter.VehicleSelectionAdapter;
import com.bm.entity.VehicleEntity;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;
import com.bm.gangneng.mime.SelecterGridFragment;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.CommonResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆选择: the car list, filtered by the SelecterGridFragment in the end drawer; a row opens
 * PackageSelectionAc (VehicleSelectionAdapter does that).
 */
public class VehicleSelectionAc extends BaseFragmentActivity {
    private Context context;
    private ListView lv_content;
    private DrawerLayout drawer_layout;
    private VehicleSelectionAdapter adapter;
    private SelecterGridFragment selecterGridFragment;
    List<VehicleEntity> list = new ArrayList<>();
    List<VehicleType> typeList = new ArrayList<>();
    /**
     * Static handle to the live activity; SelecterGridFragment writes the filter into it.
     */
    public static VehicleSelectionAc intances;
    /**
     * The drawer's selection as JSON, set by SelecterGridFragment before it calls getResult().
     */
    public String strSeniorJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_vehicle_selection);
        context = this;
        // Set before any request starts, so the fragment can call back even while the first loads
        // are running; each new instance overwrites it.
        intances = this;
        setTitleName("车辆选择");
        setRightName("筛选");
        initView();
    }

    private void initView() {
        lv_content = (ListView) findViewById(R.id.lv_content);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        adapter = new VehicleSelectionAdapter(context, list);
        lv_content.setAdapter(adapter);
        // The list is handed over before the fragment builds its adapter, so later additions show.
        selecterGridFragment = new SelecterGridFragment();
        selecterGridFragment.setDrawerLayout(drawer_layout, typeList);
        // replace() swaps out whatever fl_selecter already holds, so only this fragment is hosted
        // there.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_selecter, selecterGridFragment).commit();
        // Both requests start together and fill separate lists, so their callbacks can return in
        // either order.
        getTypeData();
        getResult();
    }

    @Override
    public void clickRight() {
        super.clickRight();
        drawer_layout.openDrawer(Gravity.END);
    }

    /**
     * 筛选条件
     */
    private void getTypeData() {
        UserManager.getInstance().getVehicleType(context, new HashMap<String, String>(), new ServiceCallback<CommonResult<VehicleType>>() {
            @Override
            public void done(int what, CommonResult<VehicleType> obj) {
                // Cleared before filling and left empty when data is null, so a reload never
                // stacks categories.
                typeList.clear();
                if (obj.data != null) {
                    typeList.addAll(obj.data.typeList);
                }
                // Hands the refreshed list to the fragment again so it can rebind; the same list
                // object was already passed in initView.
                selecterGridFragment.setDrawerLayout(drawer_layout, typeList);
            }

            @Override
            public void error(String msg) {
                dialogToast(msg);
            }
        });
    }

    /**
     * Loads the car list with the current filter (strSeniorJson) and closes the drawer.
     */
    public void getResult() {
        // Closing the drawer first hides it as soon as a filter is applied, before the results
        // arrive.
        drawer_layout.closeDrawers();
        HashMap<String, String> map = new HashMap<>();
        map.put("seniorJson", strSeniorJson);
        showProgressDialog();
        UserManager.getInstance().getCarGetCarList(context, map, new ServiceCallback<CommonListResult<VehicleEntity>>() {
            @Override
            public void done(int what, CommonListResult<VehicleEntity> obj) {
                // Each result replaces the list; null data leaves it empty.
                list.clear();
                if (obj.data != null) {
                    list.addAll(obj.data);
                }
                adapter.notifyDataSetChanged();
                hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }
}
