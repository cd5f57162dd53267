/*
 * Robolectric tests of OrderListAc: each test logs in, creates orders with make, opens the list
 * and then taps tabs, the type menu and row buttons, reading each tab's ListView back as
 * "orderType status" strings through rows. The assertions after each tab tap pair the fragments
 * with the tabs: orderFm1 with 全部, orderFm2 with 待付款, orderFm3 with 已付款 and orderFm4 with 已取消.
 * Orders made with car false show as type 1 and start at status 0. Cancelling one sets status 3,
 * paying sets 1 and confirming a paid one sets 2. OrderRun resets PayStandIn to unpaid after each
 * test.
 */
package com.bm.gangneng.mime;

import android.os.Looper;
import android.widget.PopupWindow;

import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bmlib.widget.refresh.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import standin.pay.PayStandIn;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list, its status tabs, type filter, paging and the actions on a row. */
@Config(qualifiers = "h1000dp")
public class OrderListTest extends OrderRun {

    @Test
    public void list() {
        login();
        make(11, false);
        make(2, true);
        OrderListAc list = orders();
        // Thirteen orders exist (11 with car false, 2 with car true), but only 10 rows load, so a
        // page holds 10 and the rest wait for load more.
        assertEquals(10, rows(list.orderFm1).size());
        // the rows are scrolled while a pull to refresh's reload is on its way
        ((BGARefreshLayout) list.orderFm1.getView().findViewById(R.id.refreshloadmore)).beginRefreshing();
        while (lv(list.orderFm1).getAdapter().getCount() > 0) shadowOf(Looper.getMainLooper()).runOneTask();
        lv(list.orderFm1).scrollListBy(2000);
        settle();
        // No assertion follows, so these tab switches after the interrupted refresh pass as long
        // as nothing throws.
        tap(list, "待付款");
        tap(list, "全部");

        // 商户订单 holds on load-more, pull-to-refresh and another tab, also one seen before
        list.findViewById(R.id.ib_right).performClick();
        // The latest popup is the type menu that the ib_right tap opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView(), "商户订单");
        // Load more brings 11 rows: the first page of 10 plus one more, all type 1, so neither car
        // order appears.
        pull(list.orderFm1, true);
        assertEquals(Collections.nCopies(11, "1 0"), rows(list.orderFm1));
        // A refresh drops back to the first page of 10.
        pull(list.orderFm1, false);
        assertEquals(Collections.nCopies(10, "1 0"), rows(list.orderFm1));
        tap(list, "待付款");
        assertEquals(Collections.nCopies(10, "1 0"), rows(list.orderFm2));

        // Cancels three unpaid orders, each through its confirm dialog; they come back as "1 3"
        // under 已取消.
        for (int i = 0; i < 3; i++) {
            tap(list.orderFm2.getView(), "撤销");
            yes();
        }
        assertEquals("操作成功", toast());
        tap(list.orderFm2.getView(), "支付");
        OrderPayAc pay = next(list);
        // Set after OrderPayAc opens and before 支付; while unpaid, 支付 answers 支付未完成, as
        // OrderPayTest shows.
        PayStandIn.setPaid(true);
        tap(pay, "支付");
        assertEquals("支付成功", toast());
        assertTrue(pay.isFinishing());
        getInstrumentation().callActivityOnResume(list); // back on the list: the paid order has left 待付款
        settle();
        // 11 unpaid, less 3 cancelled and 1 paid, leaves 7, which now fit one page.
        assertEquals(Collections.nCopies(7, "1 0"), rows(list.orderFm2));

        tap(list, "已付款");
        assertEquals(Collections.singletonList("1 1"), rows(list.orderFm3));
        tap(list.orderFm3.getView(), "确认完成");
        yes();
        assertEquals(Collections.singletonList("1 2"), rows(list.orderFm3));

        tap(list, "已取消");
        assertEquals(Collections.nCopies(3, "1 3"), rows(list.orderFm4));
        tap(list.orderFm4.getView(), "删除");
        yes();
        assertEquals("删除成功", toast());
        assertEquals(2, rows(list.orderFm4).size());
        // Marks only the first of the two remaining cancelled rows, so the batch delete removes
        // one and keeps the other.
        lv(list.orderFm4).getChildAt(0).findViewById(R.id.img_selectDel).performClick();
        tap(list.orderFm4.getView(), "批量删除");
        yes();
        assertEquals(1, rows(list.orderFm4).size());
        tap(list.orderFm4.getView(), "全选");
        tap(list.orderFm4.getView(), "批量删除");
        yes();
        assertEquals(Collections.emptyList(), rows(list.orderFm4));
        tap(list, "全部");
        // The type filter still holds under 全部: the confirmed order "1 2" first, then the 7 unpaid
        // ones, with no car orders.
        assertEquals(Arrays.asList("1 2", "1 0", "1 0", "1 0", "1 0", "1 0", "1 0", "1 0"), rows(list.orderFm1));
    }

    /** Turned on the 已取消 tab: the tab still reloads, and a batch delete keeps what was not selected. */
    @Test
    public void rotated() {
        login();
        make(3, false);
        // Built directly rather than through orders(), so that the controller can recreate the
        // activity while the 已取消 tab is showing.
        ActivityController<OrderListAc> c = Robolectric.buildActivity(OrderListAc.class).setup();
        tap(c.get(), "待付款");
        for (int i = 0; i < 3; i++) {
            tap(c.get().orderFm2.getView(), "撤销");
            yes();
        }
        tap(c.get(), "已取消");
        c.recreate();
        settle();
        OrderListAc list = c.get();
        list.findViewById(R.id.ib_right).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "商户订单");
        // After the recreate, the 已取消 fragment still loads all three cancelled orders once the
        // filter is chosen.
        assertEquals(Collections.nCopies(3, "1 3"), rows(list.orderFm4));

        lv(list.orderFm4).getChildAt(0).findViewById(R.id.img_selectDel).performClick();
        lv(list.orderFm4).getChildAt(1).findViewById(R.id.img_selectDel).performClick();
        tap(list.orderFm4.getView(), "删除"); // the first row, one of the two selected
        yes();
        tap(list.orderFm4.getView(), "批量删除");
        yes();
        // 3 rows, less the first deleted alone and the second removed by the batch delete, leaves
        // the third, which was never selected.
        assertEquals(1, rows(list.orderFm4).size());
    }
}
