/*
 * Exercises MainAc's shop list, with its paging, sort buttons and filter popups, against the test
 * server. shopsTab launches through StartAc with permissions granted and the initialized flag set.
 * answered waits until OkHttp's dispatcher has no running calls once the main looper is idle. rows
 * and shown render every adapter row as one line, and pick and filter drive the popup lists. Each
 * step that sends a request is followed by answered before the list is read. refreshAndScroll
 * holds a lock on server during the refresh.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.gangneng.sj.SJDetailAc;
import com.bmlib.http.OkHttpHelp;
import com.bmlib.widget.refresh.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainAc's 商户 tab (MallFm) with its filter and sort header. */
public class ShopsTest extends AppRun {

    /** A later launch: StartAc locates, then hands over to MainAc, where the 商户 tab is opened. */
    static MainAc shopsTab() {
        Application app = RuntimeEnvironment.getApplication();
        StartTest.grant();
        // Writes the initialized flag into StartAc's preferences before it opens; commit writes it
        // synchronously, so the launch takes the later-launch path.
        app.getSharedPreferences("StartAc", 0).edit().putBoolean("initialized", true).commit();
        StartAc start = open(StartAc.class);
        // One idle second lets StartAc locate and start MainAc, which next then returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainAc main = next(start);
        main.findViewById(R.id.findLayout).performClick();
        answered();
        return main;
    }

    /** Waits until every request the app sent has been answered and its answer shown. */
    static void answered() {
        try {
            // OkHttpHelp's private client field is read by reflection to reach the dispatcher. A
            // missing field becomes an AssertionError.
            Field f = OkHttpHelp.class.getDeclaredField("client");
            f.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) f.get(OkHttpHelp.getinstance())).dispatcher();
            // Idling the looper can deliver answers that send further requests, so the loop
            // repeats until no call is running after an idle.
            do {
                waitFor(() -> calls.runningCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            } while (calls.runningCallsCount() > 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Each row of the list as the user sees it, a line each. */
    static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        // Each row's view is built fresh from the adapter with no convert view; its texts are
        // joined with spaces and trimmed, one line per row.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            sb.append(texts(lv.getAdapter().getView(i, null, lv)).replace('\n', ' ').trim()).append('\n');
        return sb.toString();
    }

    /** Taps the row showing exactly this text. */
    static void pick(ListView lv, String text) {
        // A row matches only when its texts equal the text followed by a single newline, so
        // partial matches are skipped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (texts(lv.getAdapter().getView(i, null, lv)).equals(text + "\n")) {
                // i is passed as both position and id, and answered waits for any request that the
                // choice sends.
                lv.performItemClick(null, i, i);
                answered();
                return;
            }
        // With no matching row, the test fails and lists every row.
        throw new AssertionError("no " + text + " in " + rows(lv));
    }

    /** Opens the header's popup (rl_sh_1 or rl_sh_2) and picks "item" or "group/item". */
    static void filter(MainAc main, int header, String choice) {
        main.findViewById(header).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A choice with a slash taps the group in lv_left and then the item in lv_right; without
        // one, the single list lv_pop is used. For example, "浙江省/杭州市" taps 浙江省 and then 杭州市.
        String[] p = choice.split("/");
        if (p.length > 1) pick((ListView) pop.findViewById(R.id.lv_left), p[0]);
        pick((ListView) pop.findViewById(p.length > 1 ? R.id.lv_right : R.id.lv_pop), p[p.length - 1]);
    }

    static String shown(MainAc main) {
        return rows((ListView) main.findViewById(R.id.lv_order));
    }

    @Test
    public void pagesSortsFiltersAndOpensAStore() {
        MainAc main = shopsTab();
        ListView lv = (ListView) main.findViewById(R.id.lv_order);
        BGARefreshLayout refresh = (BGARefreshLayout) main.findViewById(R.id.refreshloadmore);
        // 14 stores in 上海市, 10 a page, by price, dearest first; each once
        assertEquals(10, lv.getCount());
        assertTrue(shown(main), shown(main).startsWith("杨浦军工路购液点 优惠 4900元/吨 5200元/吨 杨浦区 购液 <6.6km\n徐汇购液点 4800元/吨"));
        // Two idle seconds let the load-more start before answered waits for the reply with the
        // second page.
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answered();
        // The 14 rows are 10 from the first page plus the 4 that are left.
        assertEquals(14, lv.getCount());
        assertEquals(14, shown(main).split("\n").length);
        assertTrue(shown(main), shown(main).endsWith("港能龙阳路加气站 特价 优惠 4.50元/公斤 4.80元/公斤 浦东新区 加气站 <7.8km\n"
                + "莘庄加气站 4.40元/公斤 4.70元/公斤 闵行区 加气站 <15.7km\n松江九亭加气站 优惠 4.35元/公斤 4.65元/公斤 松江区 加气站 <32.2km\n"));
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answered();
        // A third page has nothing, so the count stays at 14 and the toast says so.
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(14, lv.getCount());
        refresh.beginRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answered();
        // Refreshing reloads only the first page, so the count drops back to 10.
        assertEquals(10, lv.getCount());

        main.findViewById(R.id.rl_sh_3).performClick(); // 价格: cheapest first
        answered();
        assertTrue(shown(main), shown(main).startsWith("松江九亭加气站 优惠 4.35元/公斤"));
        main.findViewById(R.id.rl_sh_4).performClick(); // 距离: nearest first
        answered();
        assertTrue(shown(main), shown(main).startsWith("徐汇购液点 4800元/吨 5100元/吨 徐汇区 购液 <5.9km\n杨浦军工路购液点"));

        // The type filter leaves four 维修站, still nearest first because 距离 was the last sort
        // chosen.
        filter(main, R.id.rl_sh_1, "维修站");
        assertEquals("维修站", main.tv_sh_1.getText().toString());
        assertEquals("川沙汽修中心 特价 优惠 200元/次 260元/次 浦东新区 维修站 <22.0km\n青浦重卡维修站 特价 120元/次 150元/次 青浦区 维修站 <34.4km\n"
                + "奉贤南桥维修站 优惠 80元/次 100元/次 奉贤区 维修站 <34.7km\n金山石化维修站 150元/次 180元/次 金山区 维修站 <55.7km\n", shown(main));
        filter(main, R.id.rl_sh_2, "浙江省/杭州市");
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tv_sh_2)).getText().toString());
        // Changing the city to 杭州市 keeps the 维修站 filter and leaves one store.
        assertEquals("余杭临平维修站 特价 100元/次 130元/次 余杭区 维修站 <143.8km\n", shown(main));
        filter(main, R.id.rl_sh_1, "全部");
        filter(main, R.id.rl_sh_2, "全部/全部"); // every city, nearest first
        refresh.beginLoadingMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        answered();
        // With every city and every type, two pages of 10 give 20 rows.
        assertEquals(20, lv.getCount());
        assertTrue(shown(main), shown(main).contains("\n余杭临平维修站 ") && shown(main).endsWith("\n江宁加气站 特价 4.60元/公斤 4.90元/公斤 江宁区 加气站 <262.1km\n"));

        // Row 0 is the nearest store under the 距离 sort, so the detail must show its name and both
        // prices.
        lv.performItemClick(null, 0, 0);
        SJDetailAc detail = next(main);
        assertTrue(texts(detail), texts(detail).contains("徐汇购液点\n4800元/吨\n5100元/吨\n"));
    }

    /** The 附近 group: its first item stands for the whole group, the others limit the distance. */
    @Test
    public void nearbyDistances() {
        // The location is set as a system property before launch, so distances are measured from
        // this point.
        System.setProperty("amap.location", "31.2055,121.5505,上海市,上海市"); // 70 m from 港能龙阳路加气站
        MainAc main = shopsTab();
        ListView lv = (ListView) main.findViewById(R.id.lv_order);
        filter(main, R.id.rl_sh_2, "附近/1km");
        assertEquals("港能龙阳路加气站 特价 优惠 4.50元/公斤 4.80元/公斤 浦东新区 加气站 <0.1km\n", shown(main));
        filter(main, R.id.rl_sh_2, "附近/10km");
        // With a 10 km limit, two stores remain.
        assertEquals(2, lv.getCount());
        filter(main, R.id.rl_sh_2, "附近/全部");
        assertEquals("附近", ((TextView) main.findViewById(R.id.tv_sh_2)).getText().toString());
        // 附近/全部 drops the distance limit: the header shows only the group name, and a full first
        // page of 10 loads.
        assertEquals(10, lv.getCount());
    }

    /** MainAc brought back with no city known yet; then scrolled while a pull to refresh is answered. */
    @Test
    public void listsWithNoCityKnownAndScrollsWhileRefreshing() {
        // Opened directly, without StartAc, so no city has been chosen; a full first page must
        // load anyway.
        MainAc main = open(MainAc.class);
        main.findViewById(R.id.findLayout).performClick();
        answered();
        ListView lv = (ListView) main.findViewById(R.id.lv_order);
        assertEquals(10, lv.getCount());
        refreshAndScroll(main, lv);
        answered();
        assertEquals(10, lv.getCount());
    }

    /** Pulls the screen's list to refresh and scrolls it before the reload is answered. */
    static void refreshAndScroll(Activity screen, ListView lv) {
        // The refresh, and the one second of idle in which the scroll posted for 1000 ms runs,
        // both happen while this code holds server's monitor; answered is called only after it is
        // released.
        synchronized (server) {
            ((BGARefreshLayout) screen.findViewById(R.id.refreshloadmore)).beginRefreshing();
            new Handler(Looper.getMainLooper()).postDelayed(() -> lv.scrollListBy(300), 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
