/*
 * Pays a single order with WeChat Pay or Alipay and reports a completed payment back to the
 * server. The order either arrives in the intent or, when the screen is opened from a store page,
 * is first created by createStoreOrder; either way setData shows its store name and amount. The
 * pay button branches on paymentId: WeChat first fetches a prepay id from the server, Alipay pays
 * by order number directly, and both pass the boolean outcome to payResult. payResult calls the
 * notify endpoint that matches paymentId and, on success, flags OrderListAc to reload and closes
 * the screen.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.Model;
import com.bm.entity.Order;
import com.bm.gangneng.R;
import com.bm.gangneng.mime.OrderListAc;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import java.util.HashMap;

import standin.pay.PayStandIn;

/**
 * 订单支付. pageType "SJDetailAc" creates the order of the store given by "storeId" first;
 * pageType "OrderListAc" pays the Serializable "order". Pays with WeChat Pay (paymentId "0") or
 * Alipay ("1"); a paid answer is reported to the server through the matching notify call.
 */
public class OrderPayAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_name, tv_money, tv_pay;
    private LinearLayout ll_wx, ll_zfb;
    private ImageView img_wx, img_zfb;
    /**
     * Must be set before pay is tapped, because both payment paths read order.orderId or
     * order.orderSn.
     */
    Order order;
    /**
     * Starts as "0", so WeChat is used unless the Alipay row is tapped.
     */
    String paymentId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_order_pay);
        context = this;
        setTitleName("订单支付");
        initView();
    }

    private void initView() {
        tv_name = findTextViewById(R.id.tv_name);
        tv_money = findTextViewById(R.id.tv_money);
        tv_pay = findTextViewById(R.id.tv_pay);
        ll_wx = findLinearLayoutById(R.id.ll_wx);
        ll_zfb = findLinearLayoutById(R.id.ll_zfb);
        img_wx = findImageViewById(R.id.img_wx);
        img_zfb = findImageViewById(R.id.img_zfb);
        ll_wx.setOnClickListener(this);
        ll_zfb.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        // Any other pageType, including none at all, is treated as an order passed in the intent.
        if ("SJDetailAc".equals(getIntent().getStringExtra("pageType"))) {
            createStoreOrder();
        } else {
            order = (Order) getIntent().getSerializableExtra("order");
            setData();
        }
    }

    private void setData() {
        tv_name.setText(getNullData(order.storeName));
        // The amount string is shown unchanged after the ￥ sign.
        tv_money.setText("￥" + getNullData(order.orderAmount));
    }

    /**
     * 创建门店订单; without an order there is nothing to pay, so a failure closes the screen.
     */
    private void createStoreOrder() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("storeId", getIntent().getStringExtra("storeId"));
        showProgressDialog();
        UserManager.getInstance().createStoreOrder(context, map, new ServiceCallback<CommonResult<Order>>() {
            @Override
            public void done(int what, CommonResult<Order> obj) {
                hideProgressDialog();
                // The created order fills the field, and from here on the screen behaves as if the
                // order had been passed in.
                order = obj.data;
                setData();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                App.toast(msg);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx:
                paymentId = "0";
                img_wx.setImageResource(R.drawable.package_on);
                img_zfb.setImageResource(R.drawable.package_off);
                break;
            case R.id.ll_zfb:
                paymentId = "1";
                img_wx.setImageResource(R.drawable.package_off);
                img_zfb.setImageResource(R.drawable.package_on);
                break;
            case R.id.tv_pay:
                // WeChat needs a prepay_id issued by the server, hence the extra request; Alipay
                // uses the order number (orderSn) directly.
                if ("0".equals(paymentId)) {
                    getWxPayinfo();
                } else {
                    payResult(PayStandIn.pay("alipay", order.orderSn));
                }
                break;
        }
    }

    /**
     * 微信支付: the server's prepay order goes to WeChat Pay.
     */
    private void getWxPayinfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // This request is keyed by orderId, not orderSn.
        map.put("orderId", order.orderId);
        showProgressDialog();
        UserManager.getInstance().getOrderWxPayinfo(context, map, new ServiceCallback<CommonResult<Order>>() {
            @Override
            public void done(int what, CommonResult<Order> obj) {
                hideProgressDialog();
                // The prepay_id arrives on the returned Order, and the payment outcome goes
                // straight to payResult.
                payResult(PayStandIn.pay("wx", obj.data.prepay_id));
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    /**
     * A paid answer is reported to the server (wxpayNotify or alipayNotify), which marks the
     * order paid; an unpaid one leaves the order and this screen as they are.
     */
    private void payResult(boolean isPaid) {
        // An unfinished payment only shows a message; order and paymentId stay as they were, so
        // the user can tap pay again.
        if (!isPaid) {
            dialogToast("支付未完成");
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", order.orderId);
        // One callback serves both notify calls, so success and failure are handled the same way
        // for either method.
        ServiceCallback<CommonResult<Model>> callback = new ServiceCallback<CommonResult<Model>>() {
            @Override
            public void done(int what, CommonResult<Model> obj) {
                hideProgressDialog();
                App.toast("支付成功");
                // intances can be null when the order list is not open, and then nothing is
                // flagged.
                if (OrderListAc.intances != null) {
                    OrderListAc.intances.isFirst = false; // the list reloads its tab on resume
                }
                finish();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        };
        showProgressDialog();
        // The notify endpoint has to match the method that was used, so it branches on the same
        // paymentId as onClick.
        if ("0".equals(paymentId)) {
            UserManager.getInstance().getOrderWxpayNotify(context, map, callback);
        } else {
            UserManager.getInstance().getOrderAlipayNotify(context, map, callback);
        }
    }
}
