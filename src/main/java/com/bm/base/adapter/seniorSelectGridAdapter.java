/*
 * Binds VehicleType entries to grid cells that each show codeName, styling each cell as chosen or
 * not from its isChildSelect flag. Nothing here changes that flag, so the highlight moves only
 * when the list's flags change and the grid is bound again.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

/**
 * 优选车型
 */
public class seniorSelectGridAdapter extends BaseAd<VehicleType> {
    /**
     * Stored by the setter but never called.
     */
    private OnSeckillClick onSeckillClick;

    public seniorSelectGridAdapter(Context context, List<VehicleType> list) {
        setActivity(context, list);
    }

    /**
     * Replaces any listener set before; passing null clears it.
     */
    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView view;
        if (convertView == null) {
            view = new ItemView();
            convertView = mInflater.inflate(R.layout.item_senior_select_grid, null);
            view.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(view);
        } else {
            view = (ItemView) convertView.getTag();
        }
        final VehicleType entity = mList.get(position);
        view.tvTitle.setText(getNullData(entity.codeName));
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous cell's style. Chosen cells get senior_b with app_color; others get senior_rabel
        // with txthit_color.
        if(entity.isChildSelect) {
            view.tvTitle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.senior_b));
            view.tvTitle.setTextColor(context.getResources().getColor(R.color.app_color));
        }else {
            view.tvTitle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.senior_rabel));
            view.tvTitle.setTextColor(context.getResources().getColor(R.color.txthit_color));
        }
        return convertView;
    }

    /**
     * 秒杀
     */
    public interface OnSeckillClick {
        public void onSeckillClick(int position, int value);

    }

    class ItemView {
        private TextView tvTitle;

    }

}
