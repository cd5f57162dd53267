/*
 * Drawer panel listing vehicle-type groups with selectable child types in an ExpandableListView. A
 * tap on a child selects it and clears every other flag in all groups. Submit gathers the selected
 * children into SeniorJson entries, serializes them with Gson, passes the string to
 * VehicleSelectionAc's static instance and closes the drawer. Reset clears the child flags and
 * collapses all groups. setDrawerLayout must be called before submit, because submit uses the
 * drawer it stores.
 */
package com.bm.gangneng.mime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bm.base.adapter.ExpandableGridAdapter;
import com.bm.entity.SeniorJson;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.VehicleSelectionAc;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelecterGridFragment extends Fragment implements View.OnClickListener, ExpandableGridAdapter.OnSeckillClick {
    private TextView tv_submit, tv_cz;
    private Context context;

    private ExpandableListView expandableListView;
    /**
     * Starts empty so initView can build an adapter before setDrawerLayout supplies the real list.
     */
    private List<VehicleType> gjEntities = new ArrayList<>();
    private ExpandableGridAdapter adapter;
    private DrawerLayout drawerLayout;//侧滑菜单

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selecter_fm, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    /**
     * Replaces the list reference rather than copying it; if the adapter already exists, a new one
     * is set on the given list, so the drawer shows the list that clicks and submit work on.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout, List<VehicleType> list) {
        this.gjEntities = list;
        this.drawerLayout = drawerLayout;
        if (adapter != null) {
            expandableListView.setAdapter(adapter = new ExpandableGridAdapter(context, gjEntities));
            adapter.setOnSeckillClick(this);
        }
    }

    private void initView(View view) {
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_cz = (TextView) view.findViewById(R.id.tv_cz);
        tv_submit.setOnClickListener(this);
        tv_cz.setOnClickListener(this);

        expandableListView = (ExpandableListView) view
                .findViewById(R.id.expendlist);
        expandableListView.setGroupIndicator(null);
        // Returning false leaves the list's default expand and collapse on a group tap.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @SuppressLint("NewApi")
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });
        adapter = new ExpandableGridAdapter(context, gjEntities);
        expandableListView.setAdapter(adapter);
        adapter.setOnSeckillClick(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Walks every child of every group. One selected child in group 0 gives a
                // one-element list; with nothing selected Gson writes "[]".
                List<SeniorJson> sList = new ArrayList<>();
                for (int i = 0; i < gjEntities.size(); i++) {
                    for (int j = 0; j < gjEntities.get(i).typeList.size(); j++) {
                        if (gjEntities.get(i).typeList.get(j).isChildSelect) {
                            SeniorJson info = new SeniorJson();
                            info.codeGroupId = gjEntities.get(i).typeList.get(j).codeGroupId;
                            info.codeId = gjEntities.get(i).typeList.get(j).codeId;
                            sList.add(info);
                        }
                    }

                }
                Gson gson = new Gson();
                seniorJson = gson.toJson(sList);// 将List直接转换成对象的Json字符串;


                // The result is written into the static VehicleSelectionAc instance before
                // getResult runs, so that activity must be alive.
                VehicleSelectionAc.intances.strSeniorJson = seniorJson;
                VehicleSelectionAc.intances.getResult();
                // Closes the drawer and unlocks the end-side drawer so it can be swiped open
                // again.
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);

                break;
            case R.id.tv_cz:
                // Reset clears only the child flags; the group-level isChildSelect flags set by
                // onSeckillClick keep their values.
                for (int i = 0; i < gjEntities.size(); i++) {
                    for (int j = 0; j < gjEntities.get(i).typeList.size(); j++) {
                        gjEntities.get(i).typeList.get(j).isChildSelect = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // Collapses every group the adapter reports, after the data change has been
                // announced.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    expandableListView.collapseGroup(i);
                }
                break;

        }
    }

    /**
     * Holds the JSON from the most recent submit.
     */
    String seniorJson = "";

    @Override
    public void onSeckillClick(int position, int groupPosition) {
        // Example with two groups, tapping position 1 in group 0: group 0 and its child 1 become
        // selected, its other children are cleared, and group 1 and all its children are cleared.
        // A position outside the group's children leaves none of them selected.
        for (int i = 0; i < gjEntities.size(); i++) {
            if (i == groupPosition) {
                gjEntities.get(groupPosition).isChildSelect = true;
                for (int j = 0; j < gjEntities.get(groupPosition).typeList.size(); j++) {
                    if (position == j) {
                        gjEntities.get(groupPosition).typeList.get(j).isChildSelect = true;
                    } else {
                        gjEntities.get(groupPosition).typeList.get(j).isChildSelect = false;
                    }
                }
            } else {
                gjEntities.get(i).isChildSelect = false;
                for (int j = 0; j < gjEntities.get(i).typeList.size(); j++) {
                    gjEntities.get(i).typeList.get(j).isChildSelect = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
