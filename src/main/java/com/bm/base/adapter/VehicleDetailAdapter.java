package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleEntity;
import com.bm.gangneng.R;
import com.bmlib.widget.FuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆详情
 */
public class VehicleDetailAdapter extends BaseAd<VehicleEntity> {
    /**
     * This list is never read; rows come from mList set in the constructor.
     */
    List<VehicleEntity> list = new ArrayList<VehicleEntity>();
    /**
     * Holds only the adapter created for the most recent row bound, not one per row.
     */
    VehicleDetailCAdapter adapter;

    public VehicleDetailAdapter(Context context, List<VehicleEntity> list) {
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_vehicle_detail, null);
            view.lv_details = (FuListView) convertView.findViewById(R.id.lv_details);
            view.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        final VehicleEntity entity = mList.get(position);
        // With an empty mlist the nested list is emptied, so a recycled row does not keep the
        // previous entity's details. A null mlist throws here.
        if (entity.mlist.size() > 0) {
            // A new child adapter is built on every bind, so scrolling recreates it each time a
            // row comes into view.
            adapter = new VehicleDetailCAdapter(context, entity.mlist);
            view.lv_details.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            view.lv_details.setAdapter(null);
        }
        view.tvType.setText(getNullData(entity.type));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    class ItemView {
        private TextView tvType;
        private TextView tvTitle;
        private TextView tvContext;
        private FuListView lv_details;

    }


}
