/*
 * Orders a vehicle from the rental tab. VehicleSelectionAc lists the cars, its drawer filters them
 * by type and brand, and PackageSelectionAc shows one car with its packages. Ordering after login
 * opens OrderPayAc and adds an unpaid order to OrderListAc. pick() turns a visible text into an
 * item click on whichever list or grid row shows it.
 */
package com.bm.gangneng;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bm.gangneng.mime.OrderListAc;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bm.gangneng.vehicle.PackageSelectionAc;
import com.bm.gangneng.vehicle.VehicleSelectionAc;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 车辆订购 image → VehicleSelectionAc, filter drawer, PackageSelectionAc, car order. */
public class VehicleTest extends AppRun {

    /** Taps the row (or grid cell) of the list that shows this text, as its item click. */
    static void pick(AbsListView list, String text) {
        // The appended newline ties the match to the end of a line of the row's text.
        waitFor(() -> texts(list).contains(text + "\n"));
        // Only rows laid out as children are searched, so the matching row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text + "\n")) {
                // Once a list scrolls, the child index differs from the adapter position, so the
                // position is looked up from the row view.
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                settle();
                return;
            }
        }
        // This is reached when the list's text contains the value but no single child row does.
        fail("no row shows " + text + " in\n" + texts(list));
    }

    @Test
    public void filterChooseAndOrder() {
        MainAc main = RentalTest.rentalTab();
        main.findViewById(R.id.img_b).performClick();
        VehicleSelectionAc cars = next(main);
        ListView lv = (ListView) cars.findViewById(R.id.lv_content);
        // All four cars are listed before any filter is applied.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        tap(cars, "筛选");
        View drawer = cars.findViewById(R.id.drawer_layout);
        // Twenty 20 ms steps give the drawer 400 ms of looper time, and computeScroll advances its
        // slide after each step.
        for (int i = 0; i < 20; i++) { // the frames that run the drawer's slide
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        pick((AbsListView) cars.findViewById(R.id.expendlist), "车辆类型"); // replaced by the pick below
        pick((AbsListView) cars.findViewById(R.id.item_expandable_child_grid), "载货车");
        pick((AbsListView) cars.findViewById(R.id.expendlist), "品牌");
        pick((AbsListView) cars.findViewById(R.id.item_expandable_child_grid), "东风");
        tap(cars, "确定");
        // Filtering by 载货车 and 东风 leaves exactly one car.
        waitFor(() -> lv.getChildCount() == 1 && texts(lv).contains("NO.GN0002\n浙江省\n86000km\n"));
        lv.getChildAt(0).performClick();
        PackageSelectionAc car = next(cars);
        waitFor(() -> texts(car).contains("东风天龙KL LNG牵引车\n基本信息\n品牌\n东风\n"));
        pick((AbsListView) car.findViewById(R.id.lv_package), "2年以租代购套餐");
        tap(car, "立即订购");
        // The first 立即订购 only asks for a login; after RentalTest.logIn the same tap reaches
        // OrderPayAc.
        RentalTest.logIn(car);
        tap(car, "立即订购");
        OrderPayAc pay = next(car);
        String shown = texts(pay);
        assertTrue(shown, shown.contains("东风天龙KL LNG牵引车\n￥3000\n"));
        OrderListAc orders = open(OrderListAc.class);
        // The new order appears in the order list as unpaid.
        waitFor(() -> texts(orders).contains("东风天龙KL LNG牵引车\n未付款\n"));
    }
}
