/*
 * Follows one store from the nearest-first list on MainAc's shop tab into SJDetailAc. It checks
 * the store's text, its HTML introduction, the dial and map intents, and ordering while logged
 * out. It then goes into PLAc to post comments and page through them. The login happens midway, on
 * the PLAc screen, and every later step relies on it and on the comments posted before. ShopsTest
 * helpers open the tab, wait for server answers and read list rows; the second test stops the
 * server to make a reload fail and restarts it afterwards.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.bm.gangneng.mime.LoginAc;
import com.bm.gangneng.sj.PLAc;
import com.bm.gangneng.sj.SJDetailAc;
import com.bm.gangneng.vehicle.OrderPayAc;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SJDetailAc from a row of the 商户 tab, and its comments in PLAc. */
public class StoreDetailTest extends AppRun {

    @Test
    public void detailCallNavigateOrderAndComment() {
        MainAc main = ShopsTest.shopsTab();
        // rl_sh_4 orders the list nearest first, so position 3 below is always the same store.
        main.findViewById(R.id.rl_sh_4).performClick(); // nearest first
        ShopsTest.answered();
        ((ListView) main.findViewById(R.id.lv_order)).performItemClick(null, 3, 3);
        SJDetailAc detail = next(main);
        ShopsTest.answered();
        // The expected text runs in screen order from the store name down to the 更多 > link, so
        // head is reused later to check which comments follow it.
        String head = "港能龙阳路加气站\n每公斤立减0.3元\n4.50元/公斤\n4.80元/公斤\n营业时间：00:00-24:00\n地址：上海市浦东新区龙阳路100号\n"
                + "距离:7.8km\n联系电话：021-50801234\n商家介绍\n评论\n更多 >\n";
        // The two older comments follow head directly, and the text ends with the 订购 button.
        assertTrue(texts(detail), texts(detail).contains(head + "陈师傅\n2016-05-18 14:05\n排队有点久，其他都好。\n"
                + "跑长途的小李\n2016-05-10 22:40\n价格实惠，夜里也能加气。\n订购\n"));
        // The store introduction is loaded into the WebView as HTML data rather than from a URL.
        assertEquals("<p>24小时营业。</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

        detail.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The phone icon starts a dial screen with the store's number as a tel: URI, not a direct
        // call.
        assertEquals(Intent.ACTION_DIAL + " tel:021-50801234", call.getAction() + " " + call.getData());
        detail.findViewById(R.id.iv_dh).performClick();
        // With no map app installed, the navigate icon only shows a toast.
        assertEquals("请安装第三方地图方可导航", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Once a map app's package is installed, the same tap starts a geo: intent instead.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        detail.findViewById(R.id.iv_dh).performClick();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        // The geo: URI gives the store's coordinates and passes its address as the query.
        assertEquals("geo:31.205,121.55?q=上海市浦东新区龙阳路100号", nav.getDataString()); // latitude first

        tap(detail, "订购"); // logged out: asks for login
        assertEquals(LoginAc.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        tap(detail, "更多 >");
        PLAc comments = next(detail);
        ShopsTest.answered();
        ((EditText) comments.findViewById(R.id.et_content)).setText("新评论内容");
        // Posting also needs a login; next() returns the LoginAc it starts, and a successful login
        // finishes that screen.
        tap(comments.findViewById(R.id.tv_pl), "评论"); // logged out: asks for login
        LoginAc login = next(comments);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        tap(login.findViewById(R.id.tv_login), "登录");
        waitFor(login::isFinishing);

        ListView list = (ListView) comments.findViewById(R.id.lv_content);
        // Eight posts plus the three existing comments make eleven. After each post the reloaded
        // list must show the signed-in user's name and the new text on its top row.
        for (int i = 1; i <= 8; i++) {
            ((EditText) comments.findViewById(R.id.et_content)).setText("第" + i + "条");
            tap(comments.findViewById(R.id.tv_pl), "评论");
            ShopsTest.answered();
            assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
            assertTrue(ShopsTest.rows(list), ShopsTest.rows(list).startsWith("张师傅 "));
            assertTrue(ShopsTest.rows(list), ShopsTest.rows(list).split("\n")[0].endsWith(" 第" + i + "条"));
        }
        // Pages hold ten comments, so the eleventh is missing until more are loaded.
        assertEquals(10, list.getCount()); // 11 comments, 10 a page
        ((com.bmlib.widget.refresh.BGARefreshLayout) comments.findViewById(R.id.refreshloadmore)).beginLoadingMore();
        // Loading more runs after a delay, so two seconds of looper time pass before the answer is
        // awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ShopsTest.answered();
        assertEquals(11, list.getCount());
        assertTrue(ShopsTest.rows(list), ShopsTest.rows(list).endsWith("老王 2016-05-02 09:12 加气速度快，服务态度好。\n"));
        // A refresh goes back to the first page of ten.
        ShopsTest.refreshAndScroll(comments, list);
        ShopsTest.answered();
        assertEquals(10, list.getCount());

        // Resuming the detail reloads its comments, so the newest posts now follow head.
        getInstrumentation().callActivityOnResume(detail); // back on the detail: the newest two
        ShopsTest.answered();
        assertTrue(texts(detail), texts(detail).contains(head + "张师傅\n"));
        assertTrue(texts(detail), texts(detail).contains("第8条\n张师傅\n"));
        tap(detail, "订购");
        Activity pay = next(detail);
        ShopsTest.answered();
        assertTrue(pay instanceof OrderPayAc);
        // The pay screen shows the store with the first price from the detail.
        assertTrue(texts(pay), texts(pay).contains("港能龙阳路加气站\n￥4.50\n"));

        EditText et = (EditText) comments.findViewById(R.id.et_content);
        // Once the post goes through, the list is scrolled before its reload is answered, and the
        // newest comment must still lead the list.
        et.setText("第9条"); // posted, then the list scrolled before the reload is answered
        comments.findViewById(R.id.tv_pl).performClick();
        // The looper is idled while holding the server object's monitor, and the cleared input
        // shows that the post was accepted.
        waitFor(() -> { synchronized (server) { shadowOf(Looper.getMainLooper()).idle(); } return et.length() == 0; });
        list.scrollListBy(300);
        ShopsTest.answered();
        assertTrue(ShopsTest.rows(list), ShopsTest.rows(list).split("\n")[0].endsWith(" 第9条"));
    }

    @Test
    public void aFailedCommentReloadKeepsTheLoadedStoreShown() {
        SJDetailAc detail = open(SJDetailAc.class, new Intent().putExtra("storeId", "1"));
        ShopsTest.answered();
        // Stopping the server makes the comment reload on resume fail.
        server.stop(); // the connection drops before the comments reload on resume
        try {
            getInstrumentation().callActivityOnResume(detail);
            ShopsTest.answered();
        } finally {
            // The server is restarted in finally so that later tests find it on the proxy port,
            // which is 18080 unless http.proxyPort is set.
            server = standin.server.ApiServer.start(Integer.getInteger("http.proxyPort", 18080));
        }
        // The store loaded before the failure stays on screen.
        assertTrue(texts(detail), texts(detail).contains("港能龙阳路加气站\n"));
    }
}
