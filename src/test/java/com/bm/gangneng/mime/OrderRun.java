package com.bm.gangneng.mime;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.Order;
import com.bm.gangneng.AppRun;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.sj.SJDetailAc;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.refresh.BGARefreshLayout;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.pay.PayStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Steps the order tests share: log in, open 我的订单 as the app does, order at a store. */
abstract class OrderRun extends AppRun {

    @After
    public void unpaid() {
        // The paid flag is set through a static call, so it is reset after each test; otherwise a
        // later test's payment would succeed at once.
        PayStandIn.setPaid(false);
    }

    static void login() {
        LoginAc a = open(LoginAc.class);
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.et_pwd)).setText("123456");
        a.findViewById(R.id.tv_login).performClick();
        // Logging in is asynchronous; the user is set only when the reply is handled.
        waitFor(() -> App.getInstance().getLoginUser() != null);
    }

    /** Header avatar opens the drawer (PersonFragment); its 我的订单 row opens OrderListAc. */
    static OrderListAc orders() {
        MainAc main = open(MainAc.class);
        main.findViewById(R.id.img_right).performClick();
        settle();
        main.findViewById(R.id.ll_5).performClick();
        return next(main);
    }

    /** 订购 on the store's detail opens OrderPayAc, which creates the order. */
    static OrderPayAc order(String storeId) {
        SJDetailAc sj = open(SJDetailAc.class, new Intent().putExtra("storeId", storeId));
        tap(sj, "订购");
        return next(sj);
    }

    /** More orders at once, as OrderPayAc (store "1") and PackageSelectionAc (car "1") create them. */
    static void make(int n, boolean car) {
        for (int i = 0; i < n; i++) {
            HashMap<String, String> m = new HashMap<>();
            // make() needs a user logged in, since it reads that user's userId.
            m.put("userId", App.getInstance().getLoginUser().userId);
            // This is an array so the anonymous callback can set it.
            final boolean[] done = {false};
            ServiceCallback<CommonResult<Order>> cb = new ServiceCallback<CommonResult<Order>>() {
                public void done(int what, CommonResult<Order> obj) { done[0] = true; }
                // A failed create raises an AssertionError carrying the returned message.
                public void error(String msg) { throw new AssertionError(msg); }
            };
            if (car) {
                m.put("carId", "1");
                m.put("packageId", "11");
                UserManager.getInstance().createCarOrder(App.getInstance(), m, cb);
            } else {
                m.put("storeId", "1");
                UserManager.getInstance().createStoreOrder(App.getInstance(), m, cb);
            }
            // Each create is awaited before the next starts, so the orders are made one after
            // another.
            waitFor(() -> done[0]);
        }
    }

    /** Answers 是/确定 on the confirm dialog shown last. */
    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This runs what the confirmed action posts, so its rows and toast are in place on return.
        settle();
    }

    /** Taps the row, which opens OrderDetailAc. */
    static OrderDetailAc detail(OrderListAc list, OrderFm fm, int row) {
        // getChildAt counts laid-out rows from the first visible one, so row equals the list
        // position only while the list is at its top.
        lv(fm).performItemClick(lv(fm).getChildAt(row), row, 0);
        return next(list);
    }

    static ListView lv(OrderFm fm) {
        return (ListView) fm.getView().findViewById(R.id.lv_order);
    }

    /** Orders the tab holds, as "orderType status" each. */
    static List<String> rows(OrderFm fm) {
        List<String> l = new ArrayList<>();
        // This reads the adapter's items, so rows off screen count too.
        for (int i = 0; i < lv(fm).getCount(); i++) {
            Order o = (Order) lv(fm).getItemAtPosition(i);
            l.add(o.orderType + " " + o.status);
        }
        return l;
    }

    /** Pull to refresh, or load more, then the app's delay. */
    static void pull(OrderFm fm, boolean more) {
        BGARefreshLayout layout = (BGARefreshLayout) fm.getView().findViewById(R.id.refreshloadmore);
        if (more) layout.beginLoadingMore(); else layout.beginRefreshing();
        // Two seconds of main-looper time stand for the app's delay before it loads; a longer
        // delay would leave the rows unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    static String toast() {
        // This gives the latest toast of the test, even one shown before the last step.
        return ShadowToast.getTextOfLatestToast();
    }
}
