/*
 * Shows VehicleType region names in popup rows and marks the selected item with a background
 * colour instead of a check image. It inflates item_list_pop_text, the same layout as
 * PopupAdapter, and hides that layout's image on every bind. Inflated rows are reused through an
 * ItemView kept in the view tag.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

public class PopupLeftAdapter extends BaseAd<VehicleType> {
    /**
     * This is the same reference given to setActivity; setConvertView reads its rows from here.
     */
    public List<VehicleType> list;
    private Context context;
    String strType = "";

    public PopupLeftAdapter(Context context, List<VehicleType> list, String strType) {
        setActivity(context, list);
        this.list = list;
        this.context = context;
        this.strType = strType;
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = View.inflate(context, R.layout.item_list_pop_text, null);
            itemView.secName = (TextView) convertView.findViewById(R.id.secName);
            itemView.img = (ImageView) convertView.findViewById(R.id.img);
            itemView.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // Hidden on every bind, because this list shows selection through rl_bg's colour.
        itemView.img.setVisibility(View.GONE);
        final VehicleType info = list.get(position);
        itemView.secName.setText(getNullData(info.regionName));
        // Both branches set a colour, pop_itemcolor when isSelect and white otherwise, so a
        // recycled row loses the previous item's highlight.
        if (info.isSelect) {
            itemView.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.pop_itemcolor));
        } else {
            itemView.rl_bg.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    /**
     * Holder whose rl_bg is the view that receives the selection colour.
     */
    class ItemView {
        private TextView secName;
        private ImageView img;
        private RelativeLayout rl_bg;
    }
}
