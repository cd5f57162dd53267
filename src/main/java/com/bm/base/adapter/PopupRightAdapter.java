/*
 * Shows VehicleType region names in popup rows built from item_list_pop_text, with the row image
 * always hidden and no selection mark. Rows are reused through an ItemView kept in the view tag,
 * and only the name changes between binds.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

public class PopupRightAdapter extends BaseAd<VehicleType> {

    /**
     * This is the same reference passed to setActivity; setConvertView reads its rows from here.
     */
    public List<VehicleType> list;
    private Context context;
    String strType = "";

    public PopupRightAdapter(Context context, List<VehicleType> list, String strType) {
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


            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        // The image is hidden on each bind, not only at inflation, so a reused row never shows it.
        itemView.img.setVisibility(View.GONE);
        final VehicleType info = list.get(position);

        itemView.secName.setText(getNullData(info.regionName));

        return convertView;
    }

    /**
     * Holder for the name and image views, kept in the row's tag.
     */
    class ItemView {
        private TextView secName;
        private ImageView img;

    }


}
