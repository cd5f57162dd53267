/*
 * Uses OrderRun's helpers to create orders and log in, then opens the first row of the list's
 * first tab in OrderDetailAc. From there it runs cancel, delete, pay and merchant confirm in turn.
 * Each action is confirmed through yes(), read through toast() and closed with back(), which
 * resumes the list so that its tab reloads before rows() reads it.
 */
package com.bm.gangneng.mime;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bm.gangneng.vehicle.OrderPayAc;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import standin.pay.PayStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order's detail from the list, and cancel, delete, pay and confirm from there. */
public class OrderDetailTest extends OrderRun {

    /** Back from the detail: the list reloads its tab. */
    static void back(OrderListAc list, OrderDetailAc d) {
        // Each action finishes the detail, and the list's resume is then driven by hand so that it
        // reloads.
        assertTrue(d.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        settle();
    }

    @Test
    public void detail() {
        login();
        make(2, false);
        OrderListAc list = orders();
        OrderDetailAc d = detail(list, list.orderFm1, 0);
        assertTrue(texts(d).contains("待付款\n下单时间"));
        tap(d, "取消订单");
        yes();
        assertEquals("操作成功", toast());
        back(list, d);
        // Cancelling changes the first row's values, and both orders remain.
        assertEquals(Arrays.asList("1 3", "1 0"), rows(list.orderFm1));

        d = detail(list, list.orderFm1, 0);
        assertTrue(texts(d).contains("未支付\n下单时间"));
        tap(d, "删除订单");
        yes();
        assertEquals("删除成功", toast());
        back(list, d);
        // Deleting removes the cancelled order, leaving one row.
        assertEquals(Collections.singletonList("1 0"), rows(list.orderFm1));

        d = detail(list, list.orderFm1, 0);
        tap(d, "去支付");
        OrderPayAc pay = next(d);
        // The payment result is set to succeed before 支付 is tapped.
        PayStandIn.setPaid(true);
        tap(pay, "支付");
        d.finish(); // back from the detail, which still shows it unpaid
        back(list, d);
        d = detail(list, list.orderFm1, 0);
        // The reopened detail shows the order paid by 微信支付.
        assertTrue(texts(d).contains("已付款\n支付方式\n微信支付\n"));
        tap(d, "商户确认");
        yes();
        back(list, d);
        // The merchant's confirmation changes the remaining row again.
        assertEquals(Collections.singletonList("1 2"), rows(list.orderFm1));
    }
}
