/*
 * Lists selectable packages from VehicleEntity items, with each row showing a check image, a name
 * and a description. The check image follows the entity's flag field, so selection lives in the
 * data, not the view, and a recycled row always shows the state of the item it now holds. Code
 * that changes flag must refresh the adapter before the image updates.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleEntity;
import com.bm.gangneng.R;

import java.util.List;

public class PackageSelectionAdapter extends BaseAd<VehicleEntity> {

    public PackageSelectionAdapter(Context context, List<VehicleEntity> list) {
        setActivity(context, list);

    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_package_selection, null);
            itemView.img_check = (ImageView) convertView.findViewById(R.id.img_check);
            itemView.tv_sc = (TextView) convertView.findViewById(R.id.tv_sc);
            itemView.tv_js = (TextView) convertView.findViewById(R.id.tv_js);

            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        VehicleEntity entity = mList.get(position);
        // true shows package_on and false shows package_off. Both branches set an image, so a
        // reused row never keeps the previous item's check.
        if (entity.flag) {

            itemView.img_check.setImageResource(R.drawable.package_on);
        } else {
            itemView.img_check.setImageResource(R.drawable.package_off);
        }
        itemView.tv_sc.setText(getNullData(entity.packageName));
        itemView.tv_js.setText(getNullData(entity.packageContent));


        return convertView;
    }

    /**
     * Holder for the check image and two text views, reused through the row's tag.
     */
    class ItemView {

        private ImageView img_check;
        private TextView tv_sc;
        private TextView tv_js;

    }




}
