/*
 * Fills the nested list inside each VehicleDetailAdapter row, which builds one of these per
 * vehicle from that vehicle's mlist. Each entry shows its title and content through getNullData.
 * Rows are recycled via the ItemView tag, and both texts are set on every bind so none keeps a
 * previous entry's values.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleEntity;
import com.bm.gangneng.R;

import java.util.List;

/**
 * 车辆详情
 */
public class VehicleDetailCAdapter extends BaseAd<VehicleEntity> {

    public VehicleDetailCAdapter(Context context, List<VehicleEntity> list) {
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_vehicle_detail_c, null);
            view.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            view.tvContext = (TextView) convertView.findViewById(R.id.tv_context);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        final VehicleEntity entity = mList.get(position);
        view.tvTitle.setText(getNullData(entity.title));
        view.tvContext.setText(getNullData(entity.content));
        // The empty listener makes each row clickable, so a tap is taken here and does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    class ItemView {
        private TextView tvTitle;
        private TextView tvContext;

    }


}
