/*
 * End-to-end check that a city picked in the picker recentres the home map, clears the shop tab's
 * filters and limits the shop list to that city. The test first sets a region filter on the shop
 * tab, then opens the picker through the home tab's left button and picks a city. It hands the
 * picker's result back to MainAc and returns to the shop tab. pick and region click list rows by
 * their displayed text or item name.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.bm.entity.VehicleType;
import com.bm.gangneng.city.CityPickerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The city picker, and the shop list that then filters by the picked city. */
public class CityPickerTest extends AppRun {

    /** Taps the visible list row that ends with this text. */
    static void pick(ListView list, String text) {
        // Only rows currently laid out are scanned. A row matches when its last text line equals
        // the given text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).endsWith(text + "\n")) {
                // A row's index among the list's children differs from its adapter position once
                // the list scrolls, so the position is looked up from the view.
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                settle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Picks a region in the shops tab's region popup (left list, then right list). */
    static void region(String left, String right) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int id : new int[]{R.id.lv_left, R.id.lv_right}) {
            // The loop handles lv_left before lv_right, so the right list is read only after the
            // left click.
            ListView list = (ListView) popup.getContentView().findViewById(id);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((VehicleType) list.getAdapter().getItem(i)).regionName.equals(id == R.id.lv_left ? left : right)) {
                    // Row views are built with getView rather than taken from the list, since
                    // popup rows need not be laid out. A name with no match clicks nothing and
                    // fails nothing.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                    break;
                }
            }
        }
        settle();
    }

    @Test
    public void pickedCityMovesTheMapResetsShopFiltersAndFiltersTheShops() {
        MainAc main = StartTest.launch();
        main.findViewById(R.id.findLayout).performClick();
        settle();
        ListView shops = (ListView) main.findViewById(R.id.lv_order);
        main.findViewById(R.id.rl_sh_2).performClick();
        region("北京市", "全部");
        waitFor(() -> texts(shops).contains("朝阳区"));

        main.findViewById(R.id.indexLayout).performClick();
        main.findViewById(R.id.img_left).performClick();
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        Activity picker = open(CityPickerActivity.class, asked.intent);
        ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        waitFor(() -> cities.getAdapter().getCount() == 1 + 5 + 8);
        settle();
        assertTrue(texts(picker), texts(picker).contains("选择城市\n定位\n上海市\n热门\n上海市\n北京市\n杭州市\n"));
        pick(cities, "杭州市");
        assertTrue(picker.isFinishing());
        assertEquals(10001, shadowOf(picker).getResultCode());
        // The recorded result is delivered to MainAc explicitly, together with the intent that
        // started the picker.
        shadowOf(main).receiveResult(asked.intent, 10001, shadowOf(picker).getResultIntent());
        settle();
        assertTrue(texts(main).startsWith("杭州市\n"));
        LatLng at = ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target;
        assertEquals(30.274, at.latitude, 0.001);
        assertEquals(120.155, at.longitude, 0.001);

        main.findViewById(R.id.findLayout).performClick();
        waitFor(() -> texts(shops).contains("下沙购液点"));
        assertEquals(4, shops.getAdapter().getCount());
        assertTrue(texts(main).contains("分类\n区域\n"));
    }
}
