/*
 * Binds Hookentity records to item_hook_list rows, reusing inflated rows through the ItemView
 * holder stored as the view's tag. Each row shows the name and mobile number under Chinese labels
 * and always hides the address icon. Tapping the call icon dials the entity's userMobile through
 * Util.call.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Hookentity;
import com.bm.gangneng.R;
import com.bm.util.Util;

import java.util.List;

public class TkListAdapter extends BaseAd<Hookentity> {

    public TkListAdapter(Context context, List<Hookentity> list) {
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_hook_list, null);
            view.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            view.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            view.img_address = (ImageView) convertView.findViewById(R.id.img_address);
            view.img_call = (ImageView) convertView.findViewById(R.id.img_call);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        final Hookentity entity = mList.get(position);
        // Hidden on every bind, not only when the row is inflated, so no recycled row ever shows
        // the address icon.
        view.img_address.setVisibility(View.GONE);
        view.tv_name.setText("姓名：" + getNullData(entity.userName));
        view.tv_phone.setText("联系电话：" + getNullData(entity.userMobile));
        // A new listener is attached on each bind and captures this position's entity, so a reused
        // row dials the current number rather than the one it first showed.
        view.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.call(context, entity.userMobile);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    class ItemView {
        private TextView tv_name;//姓名
        private TextView tv_phone;//联系电话
        private ImageView img_address;//去地图
        private ImageView img_call;//拨打电话

    }

}
