/*
 * Follows the map's floating menu to the news list and then to a policy detail page, checking that
 * only news items are listed, newest first, and that the detail's WebView receives the article
 * body as HTML.
 */
package com.bm.gangneng;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.bm.gangneng.vehicle.NewListAc;
import com.bm.gangneng.vehicle.PolicyDetailAc;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The map's 新闻 button → NewListAc → PolicyDetailAc. */
public class NewsTest extends AppRun {

    @Test
    public void newsListAndDetail() {
        MainAc main = open(MainAc.class);
        main.leftCenterButton.performClick();
        settle();
        // The menu is opened and settled first, so its sub-items exist before one is read.
        List<FloatingActionMenu.Item> items = main.leftCenterMenu.getSubActionItems();
        items.get(items.size() - 1).view.performClick(); // 新闻, the last item
        NewListAc list = next(main);
        waitFor(() -> texts(list).contains("上海新增三座LNG加气站"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("LNG价格下调通知\n2016-05-15\n天然气重卡年检新规\n2016-05-08\n上海新增三座LNG加气站\n2016-05-01\n"));
        // A financing article must not appear here, which keeps the news and financing lists
        // apart.
        assertFalse(shown, shown.contains("以租代购常见问题"));
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.lv_content);
        // Child 1 is the second row, so the detail must show that item's title and date.
        rows.getChildAt(1).performClick();
        PolicyDetailAc detail = next(list);
        waitFor(() -> texts(detail).contains("2016-05-08"));
        shown = texts(detail);
        assertTrue(shown, shown.contains("天然气重卡年检新规\n2016-05-08\n"));
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The body is loaded with loadDataWithBaseURL, so the shadow's last loaded data holds the
        // HTML exactly as the server sent it.
        assertEquals("<p>车用气瓶检测周期调整为每三年一次。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
