/*
 * Binds invitation rows from Hookentity items. Each row shows the invitee's name and mobile, a
 * call button for that mobile, a grid of the entity's card images and a status badge. Tapping a
 * card image opens ImageViewActivity at that image with the full cardImg list. The badge's text
 * and background come from the status string.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Hookentity;
import com.bm.gangneng.ImageViewActivity;
import com.bm.gangneng.R;
import com.bm.util.Util;

import java.util.List;

public class InvitationAdapter extends BaseAd<Hookentity> {
    private HookGridAdapter adapter;

    public InvitationAdapter(Context activity, List<Hookentity> list) {
        setActivity(activity, list);
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_invitation_list, null);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            itemView.tv_states = (TextView) convertView.findViewById(R.id.tv_states);
            itemView.img_call = (ImageView) convertView.findViewById(R.id.img_call);
            itemView.gv_img = (GridView) convertView.findViewById(R.id.gv_img);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        final Hookentity entity = mList.get(position);
        // Rebuilt on each bind, so a recycled row's grid holds only this entity's cardImg.
        adapter = new HookGridAdapter(context, entity.cardImg);
        itemView.gv_img.setAdapter(adapter);
        itemView.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", entity.cardImg);
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Dials followUserMobile, the same number shown in tv_phone.
        itemView.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.call(context, entity.followUserMobile);
            }
        });

        // Maps status to a badge: "0" is pending acceptance on yq_a, "1" is accepted on yq_b and
        // "2" is declined on yq_c. Any other value falls back to the pending badge, including
        // null, because equals is called on the literal. For example, status "3" shows 待接受 on
        // yq_a.
        if ("0".equals(entity.status)) {
            itemView.tv_states.setText("待接受");
            itemView.tv_states.setBackgroundResource(R.drawable.yq_a);
        } else if ("1".equals(entity.status)) {
            itemView.tv_states.setText("已接受");
            itemView.tv_states.setBackgroundResource(R.drawable.yq_b);
        } else if ("2".equals(entity.status)) {
            itemView.tv_states.setText("已拒绝");
            itemView.tv_states.setBackgroundResource(R.drawable.yq_c);
        } else {
            itemView.tv_states.setText("待接受");
            itemView.tv_states.setBackgroundResource(R.drawable.yq_a);
        }
        // The labels read "Contact phone:" and "Name:", each followed by getNullData of the follow
        // user's field.
        itemView.tv_phone.setText("联系电话：" + getNullData(entity.followUserMobile));
        itemView.tv_name.setText("姓名：" + getNullData(entity.followUserName));
        return convertView;
    }

    class ItemView {
        private TextView tv_name, tv_phone, tv_states;
        private ImageView img_call, img_address;
        private GridView gv_img;

    }
}
