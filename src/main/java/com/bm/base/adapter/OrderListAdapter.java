/*
 * Binds Order entries to item_order_list rows and turns each row's action views into callbacks on
 * an OnSeckillClick listener supplied by the owner. Every bind first hides all action views and
 * the selection image. The order status then re-shows only the ones that status allows, so a
 * recycled row never keeps the previous order's buttons. strStates, fixed at construction, only
 * decides whether cancelled orders show the selection image. notifi swaps in a new list and
 * redraws, and setOnSeckillClick must be called before any action view is tapped.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.Order;
import com.bm.gangneng.R;
import com.bm.util.Util;

import java.util.List;

public class OrderListAdapter extends BaseAd<Order> {
    /**
     * When empty, rows never show img_selectDel. Any other value makes cancelled ("3") rows show
     * it.
     */
    String strStates = "";

    public OrderListAdapter(Context context, List<Order> list, String strStates) {
        setActivity(context, list);
        this.strStates = strStates;
    }

    /**
     * This must be set before the first tap, because the row listeners call onSeckillClick
     * directly.
     */
    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    /**
     * Hands the new list to the base class through setActivity, reusing the inherited context, and
     * then asks the attached list to redraw.
     */
    public void notifi(List<Order> list) {
        setActivity(context, list);
        notifyDataSetChanged();
    }

    @Override
    protected View setConvertView(View convertView, int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_order_list, null);
            itemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);//门店名称
            itemView.tvOrdercode = (TextView) convertView.findViewById(R.id.tv_ordercode);//订单编号
            itemView.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);//金额
            itemView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);//时间
            itemView.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            itemView.tvStates = (TextView) convertView.findViewById(R.id.tv_states);//订单状态
            itemView.tvCancel = (TextView) convertView.findViewById(R.id.tv_cancel);//撤销
            itemView.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);//支付
            itemView.tvConfig = (TextView) convertView.findViewById(R.id.tv_config);//确认完成
            itemView.ll_cz = (LinearLayout) convertView.findViewById(R.id.ll_cz);//底部按钮
            itemView.img_line = (ImageView) convertView.findViewById(R.id.img_line);//分割线
            itemView.img_selectDel = (ImageView) convertView.findViewById(R.id.img_selectDel);//选择删除
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final Order entity = mList.get(position);

        // Resets the row to its default state before the status checks, so each branch only turns
        // on what it needs.
        itemView.tv_del.setVisibility(View.GONE);
        itemView.tvCancel.setVisibility(View.GONE);
        itemView.tvPay.setVisibility(View.GONE);
        itemView.tvConfig.setVisibility(View.GONE);
        itemView.img_selectDel.setVisibility(View.GONE);
        itemView.img_line.setVisibility(View.VISIBLE);
        // Selection is stored on the Order (isSelect), so it survives view recycling; this line
        // only mirrors it into the image's selected state.
        if (entity.isSelect) {
            itemView.img_selectDel.setSelected(true);
        } else {
            itemView.img_selectDel.setSelected(false);
        }
        // Status "0" (unpaid) shows cancel and pay, "1" (paid) shows confirm, and "3" (cancelled)
        // shows delete. "2" (completed) hides the whole button bar, "4" (expired) shows the bar
        // with no buttons, and any other value hides the status label.
        if ("0".equals(entity.status)) {
            itemView.tvStates.setText("未付款");
            itemView.tvStates.setBackgroundResource(R.drawable.order_aa);
            itemView.tvStates.setVisibility(View.VISIBLE);
            itemView.tvCancel.setVisibility(View.VISIBLE);
            itemView.tvPay.setVisibility(View.VISIBLE);
            itemView.ll_cz.setVisibility(View.VISIBLE);
        } else if ("1".equals(entity.status)) {
            itemView.tvStates.setText("已付款");
            itemView.tvStates.setBackgroundResource(R.drawable.yq_a);
            itemView.tvConfig.setVisibility(View.VISIBLE);
            itemView.tvStates.setVisibility(View.VISIBLE);

            itemView.ll_cz.setVisibility(View.VISIBLE);
        } else if ("3".equals(entity.status)) {
            itemView.tvStates.setText("已取消");
            itemView.tvStates.setBackgroundResource(R.drawable.yq_c);
            itemView.tvStates.setVisibility(View.VISIBLE);
            itemView.ll_cz.setVisibility(View.VISIBLE);
            itemView.tv_del.setVisibility(View.VISIBLE);
            // The selection image appears only for cancelled orders in an adapter built with a
            // non-empty strStates. An adapter built with "" never shows it.
            if ("".equals(strStates)) {
                itemView.img_selectDel.setVisibility(View.GONE);
            } else {

                itemView.img_selectDel.setVisibility(View.VISIBLE);
            }

        } else if ("2".equals(entity.status)) {
            itemView.tvStates.setText("已完成");
            itemView.tvStates.setBackgroundResource(R.drawable.yq_b);
            itemView.tvStates.setVisibility(View.VISIBLE);
            itemView.ll_cz.setVisibility(View.GONE);
            // img_line is hidden here and in the later branches; the reset above shows it again.
            itemView.img_line.setVisibility(View.GONE);
        } else if ("4".equals(entity.status)) {
            itemView.tvStates.setText("已失效");
            itemView.tvStates.setBackgroundResource(R.drawable.yq_c);
            itemView.tvStates.setVisibility(View.VISIBLE);
            itemView.img_line.setVisibility(View.GONE);
            itemView.ll_cz.setVisibility(View.VISIBLE);
        } else {
            itemView.tvStates.setVisibility(View.GONE);
            itemView.img_line.setVisibility(View.GONE);
        }

        itemView.tvTitle.setText(getNullData(entity.storeName));
        itemView.tvOrdercode.setText(getNullData(entity.orderSn));
        itemView.tvMoney.setText("￥" + getNullData(entity.orderAmount));
        // addDate is expected as yyyy-MM-dd HH:mm:ss and is shown with dots instead of dashes
        // between the date parts.
        itemView.tvTime.setText(Util.toString(getNullData(entity.addDate), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss"));

        // Each action view reports the row position plus a fixed code: 1 cancel, 2 pay, 3 confirm,
        // 4 delete, 5 selection image. The listeners are rebuilt on each bind, so a recycled view
        // reports its current row.
        itemView.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 1);
            }
        });
        itemView.tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 2);
            }
        });
        itemView.tvConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 3);
            }
        });
        itemView.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 4);
            }
        });

        itemView.img_selectDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, 5);
            }
        });


        return convertView;
    }

    /**
     * Holder for the row's views, filled once at inflation and read back from the tag on reuse.
     */
    class ItemView {
        private TextView tv_del;
        private TextView tvTitle;
        private TextView tvOrdercode;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvStates;
        private TextView tvCancel;
        private TextView tvPay;
        private TextView tvConfig;
        private LinearLayout ll_cz;
        private ImageView img_line;
        private ImageView img_selectDel;
    }

    /**
     * The single receiver for all five row actions; it stays null until setOnSeckillClick is
     * called.
     */
    private OnSeckillClick onSeckillClick;

    /**
     * index tells the receiver which view was tapped, using the codes 1 to 5 assigned in
     * setConvertView.
     */
    public interface OnSeckillClick {
        public void onSeckillClick(int position, int index);
    }
}
