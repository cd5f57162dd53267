/*
 * Orders at store "1" through order() and taps 支付 twice while PayStandIn reports unpaid: once with
 * the default method, then after choosing ll_zfb. Both taps give 支付未完成, the screen stays open and
 * the list shows the order as "1 0". Once PayStandIn is paid, the payment closes the screen, and
 * the order reads "1 1" with 支付宝支付 in its detail.
 */
package com.bm.gangneng.mime;

import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.OrderPayAc;

import org.junit.Test;

import java.util.Collections;

import standin.pay.PayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 订购 on a store's detail creates the order; WeChat Pay and Alipay answer unpaid until paid. */
public class OrderPayTest extends OrderRun {

    @Test
    public void pay() {
        login();
        OrderPayAc pay = order("1");
        assertTrue(texts(pay).contains("港能龙阳路加气站\n￥4.50\n"));
        tap(pay, "支付");
        assertEquals("支付未完成", toast());
        pay.findViewById(R.id.ll_zfb).performClick();
        tap(pay, "支付");
        assertEquals("支付未完成", toast());
        assertFalse(pay.isFinishing());
        OrderListAc list = orders();
        assertEquals(Collections.singletonList("1 0"), rows(list.orderFm1));

        PayStandIn.setPaid(true);
        tap(pay, "支付");
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        // The list opened earlier keeps its old rows until it is refreshed.
        pull(list.orderFm1, false);
        assertEquals(Collections.singletonList("1 1"), rows(list.orderFm1));
        assertTrue(texts(detail(list, list.orderFm1, 0)).contains("已付款\n支付方式\n支付宝支付\n"));
    }
}
