/*
 * Binds Hookentity rows that show the follow user's name and mobile. The call button dials that
 * mobile through Util.call. The address button opens AddressAc with the entity's followUserId
 * under the "followUserId" extra.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Hookentity;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.AddressAc;
import com.bm.util.Util;

import java.util.List;

public class HookListAdapter extends BaseAd<Hookentity> {

    public HookListAdapter(Context activity, List<Hookentity> list) {
        setActivity(activity, list);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_hook_list, null);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            itemView.img_call = (ImageView) convertView.findViewById(R.id.img_call);
            itemView.img_address = (ImageView) convertView.findViewById(R.id.img_address);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Captured by the listeners created below. They are replaced on every bind, so a recycled
        // row dials and opens the address of its current item.
        final Hookentity entity = mList.get(position);
        // The labels read "Name:" and "Contact phone:", each followed by getNullData of the field.
        itemView.tv_name.setText("姓名：" + getNullData(entity.followUserName));
        itemView.tv_phone.setText("联系电话：" + getNullData(entity.followUserMobile));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        itemView.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.call(context, entity.followUserMobile);
            }
        });
        itemView.img_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressAc receives only followUserId from this row, with no name or mobile.
                Intent intent = new Intent(context, AddressAc.class);
                intent.putExtra("followUserId", entity.followUserId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ItemView {
        private TextView tv_name, tv_phone;
        private ImageView img_call, img_address;
    }

}
