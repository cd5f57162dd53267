/*
 * Fills each row of a store list from a StoreListEntity. The row layout is inflated only when no
 * view is offered for reuse, and its child views are cached in an ItemView kept as the view's tag,
 * so later calls only rebind data. Each bind sets or clears every field it shows, so a reused row
 * takes the current store's values. The store image is loaded through the shared ImageLoader with
 * the App's store image options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.StoreListEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MallAdapter extends BaseAd<StoreListEntity> {
    /**
     * Kept so that setConvertView can fetch the tag drawables from this context's resources.
     */
    private Context context;

    public MallAdapter(Context context, List<StoreListEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    /**
     * Returns the row view for position. A new view is inflated and tagged when convertView is
     * null; otherwise the ItemView stored in its tag is reused.
     */
    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_mall, null);
            itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            itemView.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
            itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            itemView.tv_dz_price = (TextView) convertView.findViewById(R.id.tv_dz_price);
            itemView.tv_jl = (TextView) convertView.findViewById(R.id.tv_jl);
            itemView.rim = (ImageView) convertView.findViewById(R.id.rim);
            itemView.tv_lb = (TextView) convertView.findViewById(R.id.tv_lb);
            itemView.tv_dq = (TextView) convertView.findViewById(R.id.tv_dq);

            // The tag is what lets the else branch skip findViewById on reuse, so any convertView
            // passed back here must carry an ItemView tag for the cast to succeed.
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final StoreListEntity info = mList.get(position);
        // An empty or null name clears tv_name, so a recycled row does not show the previous
        // store's name.
        if (getNullData(info.storeName).length() > 0) {
            // Names longer than 10 characters are cut to their first 10 plus "...". A 12-character
            // name shows as 10 characters and the ellipsis, while a 10-character name shows whole.
            if (info.storeName.length() > 10) {
                itemView.tv_name.setText(info.storeName.substring(0, 10) + "...");
            } else {
                itemView.tv_name.setText(info.storeName);
            }
        } else {
            itemView.tv_name.setText("");
        }
        // Only the exact string "1" shows the badge. Any other value, null included, sets GONE, so
        // the hidden badge takes no space in the row.
        if (getNullData(info.isSpecial).equals("1")) {
            itemView.tv_type.setVisibility(View.VISIBLE);
            itemView.tv_type.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sj_rabel));
        } else {
            itemView.tv_type.setVisibility(View.GONE);
        }
        if (getNullData(info.isDiscount).equals("1")) {
            itemView.tv_type2.setVisibility(View.VISIBLE);
            itemView.tv_type2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sj_rabel_b));
        } else {
            itemView.tv_type2.setVisibility(View.GONE);
        }
        // The unit suffix appended to both prices depends on storeClass: "1" and "2" each pick
        // their own suffix, and anything else, null included, keeps the default.
        String strDw = "元/公斤";
        if ("1".equals(info.storeClass)) {
            strDw = "元/次";
        } else if ("2".equals(info.storeClass)) {
            strDw = "元/吨";
        } else {
            strDw = "元/公斤";
        }
        if (getNullData(info.realPrice).length() > 0) {
            itemView.tv_price.setText(getNullData(info.realPrice) + strDw);
        } else {
            itemView.tv_price.setText("");
        }
        if (getNullData(info.originalPrice).length() > 0) {
            itemView.tv_dz_price.setText(getNullData(info.originalPrice) + strDw);
        } else {
            itemView.tv_dz_price.setText("");
        }
        // The strike-through bit is OR'd into the paint flags on every bind; setting a bit that is
        // already set leaves the flags unchanged. The original price therefore always shows
        // crossed out next to the real price.
        itemView.tv_dz_price.getPaint().setFlags(itemView.tv_dz_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        itemView.tv_dq.setText(getNullData(info.districtName));
        itemView.tv_lb.setText(getNullData(info.storeClassName));

        // distance is in metres; 2500 becomes 2.5 and shows as "<2.5km". An empty, zero or
        // negative value shows nothing.
        itemView.tv_jl.setText("");
        if (!TextUtils.isEmpty(getNullData(info.distance))) {
            // info.distance must parse as a number. For example, 800 becomes 0.8 and shows as
            // "<0.8km".
            double distance = Double.valueOf(info.distance) / 1000;
            if (distance > 0) {
                itemView.tv_jl.setText("<" + Util.getFormat("" + distance, 1) + "km");
            }
        }

        // Called on every bind, so the load for a reused ImageView is replaced by a request for
        // the current store's image.
        ImageLoader.getInstance()
                .displayImage(getNullData(info.storeImage), itemView.rim, App.getInstance().getShImageOptions());
        return convertView;
    }

    /**
     * Holder for the row's child views, filled once when the row is inflated and then read back
     * from the view's tag.
     */
    private class ItemView {
        private TextView tv_name;
        private ImageView rim;
        private TextView tv_price;
        private TextView tv_dz_price;
        private TextView tv_jl;
        private TextView tv_type;
        private TextView tv_type2;
        private TextView tv_lb;
        private TextView tv_dq;
    }
}
