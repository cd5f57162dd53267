/*
 * Shows one order, loaded by the orderId intent extra, and offers actions that depend on its
 * status. initData fetches the order, and setData fills the views, keeps the order, and copies its
 * status into strStatus, which onClick reads. Confirm, cancel and delete each open a two-button
 * dialog that is given the handler and a code of 1, 2 or 3. The handler turns code 1 into status
 * "2", code 2 into status "3" and code 3 into a delete request, and each of these closes the
 * screen when it succeeds.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.base.BaseActivity;
import com.bm.dialog.UtilDialog;
import com.bm.entity.Order;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;

public class OrderDetailAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tvTitle, tvOrdercode, tvMoney, tvStates, tvOrderPay, tvTime, tvQr;
    private LinearLayout llOrderPay;
    private TextView tv_del,tv_qx;
    /**
     * Stays empty until setData runs, so the main button does nothing before the order has loaded.
     */
    String strStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_order_detail);
        context = this;
        setTitleName("订单详情");
        initView();
        // Starts in the no-data state; setData switches it to true once the order fields are
        // filled in.
        isHaveData(false);
    }

    private void initView() {
        tv_del = findTextViewById(R.id.tv_del);
        tv_qx = findTextViewById(R.id.tv_qx);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvOrdercode = (TextView) findViewById(R.id.tv_ordercode);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvStates = (TextView) findViewById(R.id.tv_states);
        llOrderPay = (LinearLayout) findViewById(R.id.ll_orderPay);
        tvOrderPay = (TextView) findViewById(R.id.tv_orderPay);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvQr = (TextView) findViewById(R.id.tv_qr);
        tv_qx.setOnClickListener(this);
        tvQr.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        initData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_qr:
                if ("1".equals(strStatus)) {
                    // The last argument is the code that handleMessage matches below.
                    UtilDialog.dialogTwoBtnMessage(context, "是否商户确认该订单？", "取消", "确定", handler, 1);

                } else if ("0".equals(strStatus)) {
                    intent = new Intent(this, OrderPayAc.class);
                    // order cannot be null here, because strStatus becomes "0" only inside
                    // setData, which runs right after order is assigned.
                    intent.putExtra("order", order);
                    intent.putExtra("pageType","OrderListAc");
                    startActivity(intent);
                }
                break;
            case R.id.tv_qx:
                UtilDialog.dialogTwoBtnMessage(context, "是否取消该订单？", "否", "是", handler, 2);
                break;
            case R.id.tv_del:
                UtilDialog.dialogTwoBtnMessage(context, "是否删除该订单？", "否", "是", handler, 3);
                break;
            default:
                break;
        }

    }


    /**
     * Created as a field with the default constructor, so it is bound to the looper of the thread
     * that builds the activity, which is the main thread. That lets its callbacks start the
     * network calls and show dialogs.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://商户确认订单
                    updateOrderStates("2");
                    break;
                case 2:// 取消订单
                    updateOrderStates("3");
                    break;
                case 3:// 删除订单
                    getDelOrder();
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        showProgressDialog();
        UserManager.getInstance().getOrderGetOrderDetail(context, map,
                new ServiceCallback<CommonResult<Order>>() {
                    @Override
                    public void done(int what, CommonResult<Order> obj) {
                        // Null data leaves order unset and the screen in its no-data state; the
                        // progress dialog is hidden either way.
                        if (obj.data != null) {
                            order = obj.data;
                            setData(obj.data);
                        }
                        hideProgressDialog();
                    }
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                        isHaveData(false);
                    }
                });
    }

    Order order;

    /**
     * Status "0" shows the pay and cancel buttons, "1" shows merchant confirmation and hides
     * cancel, "3" or "4" shows the delete button, and "2" only sets the label. A view that a
     * branch does not touch keeps whatever visibility it already had.
     */
    private void setData(Order order) {
        tvTitle.setText(getNullData(order.storeName));
        tvOrdercode.setText(getNullData(order.orderSn));
        tvMoney.setText("￥" + getNullData(order.orderAmount));
        strStatus = order.status;
        if ("0".equals(order.status)) {// 0待付款
            tvQr.setText("去支付");
            tvStates.setText("确认支付");
            tvStates.setText("待付款");

            llOrderPay.setVisibility(View.GONE);
            tvQr.setVisibility(View.VISIBLE);
            tv_qx.setVisibility(View.VISIBLE);
        } else if ("1".equals(order.status)) {// 1已经支付 商户待确认
            tvStates.setText("已付款");
            tvQr.setText("商户确认");
            tvQr.setVisibility(View.VISIBLE);
            tv_qx.setVisibility(View.GONE);
        } else if ("3".equals(order.status)|| "4".equals(order.status)) {
            tvStates.setText("未支付");
            llOrderPay.setVisibility(View.GONE);
            tv_del.setVisibility(View.VISIBLE);
        } else if ("2".equals(order.status)) {// 2已完成
            tvStates.setText("已完成");
        }

        // Only paymentId "0" and "1" set a payment label; any other value leaves the text as it
        // was.
        if ("0".equals(order.paymentId)) {
            tvOrderPay.setText("微信支付");
        } else if ("1".equals(order.paymentId)) {
            tvOrderPay.setText("支付宝支付");
        }
        // Reformats addDate from yyyy-MM-dd HH:mm:ss to the dot-separated yyyy.MM.dd HH:mm:ss.
        tvTime.setText(Util.toString(getNullData(order.addDate), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss"));
        isHaveData(true);
    }

    /**
     * Sends the new status for the id taken from the intent extra, not from the loaded order.
     * Success shows a toast and closes the screen; failure shows the server message and keeps it
     * open.
     */
    private void updateOrderStates(String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("status", status);


        showProgressDialog();
        UserManager.getInstance().getUpdateOrderStates(context, map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void done(int what, StringResult obj) {
                        dialogToast("操作成功");
                        finish();
                        hideProgressDialog();
                    }
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }
                });
    }

    private void getDelOrder() {
        HashMap<String, String> map = new HashMap<>();
        // The delete endpoint takes the key orderIds, but this screen always sends the single id
        // it was opened with.
        map.put("orderIds", getIntent().getStringExtra("orderId"));

        showProgressDialog();
        UserManager.getInstance().getDelOrder(context, map,
                new ServiceCallback<StringResult>() {
                    @Override
                    public void done(int what, StringResult obj) {
                        dialogToast("删除成功");
                        finish();
                        hideProgressDialog();
                    }
                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
