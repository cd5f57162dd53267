/*
 * Binds Hookentity rows whose text and actions depend on the type string given at construction. In
 * "Hookentity" mode a row shows the follow user's name and mobile, dials that number and shows the
 * address icon. Any other type shows the user's own name and mobile and dials that number.
 * "confirmHook" also reveals the ll_cz block. Taps on the address icon, tv_jq and tv_qr go to
 * OnSeckillClick with codes 3, 1 and 2. A tap on a card image opens ImageViewActivity.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Hookentity;
import com.bm.gangneng.ImageViewActivity;
import com.bm.gangneng.R;
import com.bm.util.Util;

import java.util.List;

public class HookListAcAdapter extends BaseAd<Hookentity> {

    private OnSeckillClick onSeckillClick;

    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    /**
     * The mode string is compared with equals against "confirmHook" and "Hookentity". Any other
     * value, including null, gets the non-Hookentity behavior without ll_cz.
     */
    String strType = "";
    private HookGridAdapter adapter;

    public HookListAcAdapter(Context activity, List<Hookentity> list, String type) {
        setActivity(activity, list);
        strType = type;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_hook_lists, null);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            itemView.img_address = (ImageView) convertView.findViewById(R.id.img_address);
            itemView.tv_jq = (TextView) convertView.findViewById(R.id.tv_jq);
            itemView.tv_qr = (TextView) convertView.findViewById(R.id.tv_qr);
            itemView.gv_img = (GridView) convertView.findViewById(R.id.gv_img);
            itemView.img_call = (ImageView) convertView.findViewById(R.id.img_call);
            itemView.ll_cz = (LinearLayout) convertView.findViewById(R.id.ll_cz);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final Hookentity entity = mList.get(position);
        // A new HookGridAdapter is built on every bind, so a recycled row's grid shows this
        // entity's cardImg rather than the previous row's images.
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
        itemView.img_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 3);
            }
        });

        // ll_cz is visible only for confirmHook. The img_address visibility set in this block is
        // always replaced by the next check.
        if ("confirmHook".equals(strType)) {
            itemView.ll_cz.setVisibility(View.VISIBLE);
            itemView.img_address.setVisibility(View.GONE);
        } else {
            itemView.ll_cz.setVisibility(View.GONE);
            itemView.img_address.setVisibility(View.VISIBLE);
        }
        // This check decides img_address's final visibility. It is shown only in Hookentity mode
        // and hidden for confirmHook and every other type.
        if (!"Hookentity".equals(strType)) {
            itemView.img_address.setVisibility(View.GONE);
        } else {
            itemView.img_address.setVisibility(View.VISIBLE);
        }

        itemView.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the same number the row displays: followUserMobile in Hookentity mode,
                // userMobile otherwise.
                if ("Hookentity".equals(strType)) {
                    Util.call(context, entity.followUserMobile);
                } else {
                    Util.call(context, entity.userMobile);
                }
            }
        });
        itemView.tv_jq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 1);
            }
        });
        itemView.tv_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 2);
            }
        });

        // The labels read "Name:" and "Contact phone:". They are filled from the follow user in
        // Hookentity mode and from the user otherwise.
        if ("Hookentity".equals(strType)) {
            itemView.tv_phone.setText("联系电话：" + getNullData(entity.followUserMobile));
            itemView.tv_name.setText("姓名：" + getNullData(entity.followUserName));
        } else {
            itemView.tv_name.setText("姓名：" + getNullData(entity.userName));
            itemView.tv_phone.setText("联系电话：" + getNullData(entity.userMobile));
        }

        return convertView;
    }

    class ItemView {
        private ImageView img_address;
        private TextView tv_name, tv_phone, tv_jq, tv_qr;
        private GridView gv_img;
        private ImageView img_call;
        private LinearLayout ll_cz;
    }

    /**
     * type is 1 for tv_jq, 2 for tv_qr and 3 for img_address, and position is the row's adapter
     * position. Those clicks call the listener without a null check.
     */
    public interface OnSeckillClick {
        void onSeckillClick(int position, int type);
    }
}
