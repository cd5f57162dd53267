/*
 * Binds NewEntity items to rows that show the title, passed through getNullData, and the creation
 * time formatted as a yyyy-MM-dd date. Every row except the last shows img_a.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;

import java.util.List;

public class FinancingAdapter extends BaseAd<NewEntity> {
    private Context context;

    public FinancingAdapter(Context activity, List<NewEntity> list) {
        setActivity(activity, list);
        this.context = activity;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_financing, null);
            itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            itemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            itemView.img_a = (ImageView) convertView.findViewById(R.id.img_a);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        NewEntity info = mList.get(position);
        itemView.tv_title.setText(getNullData(info.title));
        // createTime is passed through Long.valueOf, and Util.timeStamp2Date renders the result
        // with the yyyy-MM-dd pattern.
        String strTime = Util.timeStamp2Date(Long.valueOf(info.createTime), "yyyy-MM-dd");
        itemView.tv_time.setText(strTime);
        // Only the last row hides img_a. With five items, position 4 meets 4 + 1 == 5. INVISIBLE
        // keeps the row's layout space, and every other row sets the view visible again because
        // rows are recycled.
        if (position + 1 == mList.size()) {
            itemView.img_a.setVisibility(View.INVISIBLE);
        } else {
            itemView.img_a.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ItemView {
        private TextView tv_title, tv_time;
        private ImageView img_a;

    }
}
