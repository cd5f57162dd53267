/*
 * Shows evaluation entries as rows with the reviewer's round avatar, nickname, time and text.
 * Inflated rows are reused through an ItemView kept in the view tag. Every field is set on each
 * bind, so recycled rows take the current entry's values.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.EvaluationEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PLAdapter extends BaseAd<EvaluationEntity> {
    private Context context;

    public PLAdapter(Context context, List<EvaluationEntity> list) {
        setActivity(context, list);
        this.context = context;
    }

    /**
     * Inflates item_list_pl and caches its views only when convertView is null; otherwise it
     * rebinds the cached views.
     */
    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_list_pl, null);
            itemView.cim = (CircleImageView) convertView.findViewById(R.id.cim);
            itemView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            itemView.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            itemView.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final EvaluationEntity info = mList.get(position);
        // createTime is expected as yyyy-MM-dd HH:mm:ss and is shown to the minute, with the
        // seconds dropped.
        itemView.tvDate.setText(Util.toString(getNullData(info.createTime),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

        itemView.tvName.setText(getNullData(info.userNickName));
        itemView.tvContent.setText(getNullData(info.evaluationContent));
        // The avatar URL is passed as it is, without getNullData, and is loaded with the App's
        // head image options.
        ImageLoader.getInstance().displayImage(info.userHeadImg, itemView.cim,
                App.getInstance().getHeadImageOptions());
        return convertView;
    }

    /**
     * Holder for the avatar and three text views, stored as the row's tag.
     */
    private class ItemView {
        private CircleImageView cim;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvContent;

    }

}
