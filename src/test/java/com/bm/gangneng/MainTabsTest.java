/*
 * Checks MainAc's five bottom tabs, the login gate on the personal tab, exiting with a double back
 * press, and toasts from push broadcasts. The tab helper clicks a tab, settles, and returns the
 * simple name of the single fragment left unhidden, so each assertion names what the user sees.
 */
package com.bm.gangneng;

import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.bm.gangneng.mime.LoginAc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main tabs and the push message receiver. */
public class MainTabsTest extends AppRun {

    /** Taps a bottom tab and names the fragment then shown. */
    private static String tab(MainAc main, int id) {
        main.findViewById(id).performClick();
        settle();
        String shown = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // Fails if two fragments are visible at once; the helper returns null if none is.
                assertNull(shown);
                shown = f.getClass().getSimpleName();
            }
        }
        return shown;
    }

    @Test
    public void fiveTabsSwitchPersonalNeedsLoginAndBackTwiceExits() {
        MainAc main = StartTest.launch();
        assertEquals("IndexFm", tab(main, R.id.indexLayout));
        assertTrue(texts(main).contains("上海市\n登录\n"));
        assertEquals("HaiqianFm", tab(main, R.id.messageLayout));
        assertTrue(texts(main).contains("车辆租赁"));
        assertEquals("MallFm", tab(main, R.id.findLayout));
        ListView stores = (ListView) main.findViewById(R.id.lv_order);
        waitFor(() -> stores.getAdapter().getCount() > 0);
        settle();
        // settle after the wait lets any remaining answers land, so exactly ten rows are checked.
        assertEquals(10, stores.getAdapter().getCount());
        // When logged out, the personal tab leaves MallFm showing and starts LoginAc instead.
        assertEquals("MallFm", tab(main, R.id.meLayout));
        assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("MicroShopFm", tab(main, R.id.wdLayout));
        assertTrue(texts(main).contains("微店"));

        signIn("13800000001"); // LoginAc then opens a new MainAc
        // A fresh MainAc is opened so that it starts with the signed-in user.
        main = open(MainAc.class);
        assertFalse(texts(main).contains("登录"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_right).getVisibility());
        assertEquals("MineFm", tab(main, R.id.meLayout));
        assertTrue(texts(main).contains("邀请\n绿途\n链接\n"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushMessageWithExtrasShowsItsToast() {
        MainAc main = StartTest.launch();
        // The extras are set to "{}" so the broadcast carries them; the expected toast then holds
        // only the message line.
        main.sendBroadcast(new Intent(MainAc.MESSAGE_RECEIVED_ACTION)
                .putExtra(MainAc.KEY_MESSAGE, "您的订单已发货").putExtra(MainAc.KEY_EXTRAS, "{}"));
        settle();
        assertEquals("message : 您的订单已发货\n", ShadowToast.getTextOfLatestToast());
    }
}
