/*
 * Lists cars for ordering, recycling rows through the ItemView tag and setting every field on each
 * bind. Each row loads the car image from imagePath with Universal Image Loader and the App's car
 * options. It also shows the province, the class, the mileage and, when present, the car number.
 * Tapping a row starts PackageSelectionAc with the row's carId in the extra "carId".
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.VehicleEntity;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.PackageSelectionAc;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 车辆订购
 */
public class VehicleSelectionAdapter extends BaseAd<VehicleEntity> {

    public VehicleSelectionAdapter(Context context, List<VehicleEntity> list) {
        setActivity(context, list);
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_vehicle_selection, null);
            view.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            view.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            view.tvKm = (TextView) convertView.findViewById(R.id.tv_km);
            view.img_cart = (ImageView) convertView.findViewById(R.id.img_cart);//图片
            view.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        final VehicleEntity entity = mList.get(position);
        // Called on each bind, so a reused ImageView is pointed at this row's imagePath.
        ImageLoader.getInstance().displayImage(entity.imagePath, view.img_cart, App.getInstance().getCarImageOptions());
        view.tvAddress.setText(getNullData(entity.provinceName));
        // When carSn is empty the number text is cleared, so a recycled row does not show the
        // previous car's number.
        if(!TextUtils.isEmpty(entity.carSn)){
            // The number is prefixed with "NO.": a carSn of A12 shows as NO.A12.
            view.tv_number.setText("NO."+getNullData(entity.carSn));

        }else {
            view.tv_number.setText("");
        }
        view.tvType.setText(getNullData(entity.carClass));
        // The wrapped mileage decides the text: "1200" becomes "1200km", while an empty value
        // shows "0km" rather than a bare unit.
        if(getNullData(entity.travelMileage).length()>0){
            view.tvKm.setText(getNullData(entity.travelMileage) + "km");
        }else {
            view.tvKm.setText("0km");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is rebuilt on each bind, so it captures this position's entity and
                // passes that car's id.
                Intent intent = new Intent(context, PackageSelectionAc.class);
                intent.putExtra("carId", entity.carId);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ItemView {
        private TextView tvAddress;
        private TextView tvType;
        private TextView tvKm;

        private ImageView img_cart;
        private TextView tv_number;
    }


}
