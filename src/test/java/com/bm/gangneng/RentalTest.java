/*
 * Tests the rental tab's banner and ad images, and the financing screen. rentalTab opens MainAc on
 * that tab. logIn finishes the LoginAc that a guarded action started, using the seed credentials.
 * The lease application is submitted once while logged out, then again after logIn, and the single
 * record stored on the server is checked.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.gangneng.mime.LoginAc;
import com.bm.gangneng.vehicle.FinancingAc;
import com.bm.gangneng.vehicle.VehicleSelectionAc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rental tab and financing. */
public class RentalTest extends AppRun {

    static MainAc rentalTab() {
        MainAc main = open(MainAc.class);
        // messageLayout is tapped to switch MainAc to the rental content, and settle lets that
        // content lay out.
        main.findViewById(R.id.messageLayout).performClick();
        settle();
        return main;
    }

    /** Logs in with the seed user on the LoginAc that a screen opened. */
    static void logIn(Activity from) {
        // next returns the activity that from started, which here must be LoginAc.
        LoginAc login = next(from);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is taken as a successful login.
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void adsOpenFinancingAndVehicles() {
        MainAc main = rentalTab();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The banner's adapter is set only when the ads arrive, so it is polled before its 3 pages
        // are counted.
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(3, pages.getAdapter().getCount());
        // img_pic must stay hidden while the two ad images are shown.
        assertEquals(View.GONE, main.findViewById(R.id.img_pic).getVisibility());
        for (int id : new int[]{R.id.img_a, R.id.img_b}) {
            ImageView img = (ImageView) main.findViewById(id);
            waitFor(() -> img.getDrawable().getIntrinsicWidth() == 160); // the served ad, not the 64 px placeholder
        }
        main.findViewById(R.id.img_a).performClick();
        assertEquals(FinancingAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.img_b).performClick();
        assertEquals(VehicleSelectionAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void financingListAndLeaseApplication() {
        MainAc main = rentalTab();
        main.findViewById(R.id.img_a).performClick();
        FinancingAc fin = next(main);
        waitFor(() -> texts(fin).contains("以租代购常见问题"));
        String shown = texts(fin);
        assertTrue(shown, shown.contains("以租代购常见问题\n2016-05-13\n天然气重卡融资租赁政策解读\n2016-05-11\n"));
        assertFalse(shown, shown.contains("LNG价格下调通知"));
        ((EditText) fin.findViewById(R.id.et_name)).setText("王五");
        ((EditText) fin.findViewById(R.id.et_phone)).setText("13912345678");
        // The first submit, made while logged out, opens LoginAc; the second, made after logIn, is
        // sent.
        tap(fin, "提交");
        logIn(fin);
        tap(fin, "提交");
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one stored record means the logged-out submit sent nothing, and userId "1" is
        // the seed user who logged in.
        List<Map<String, String>> stored = server.records("financeLease");
        assertEquals(1, stored.size());
        assertEquals("王五", stored.get(0).get("name"));
        assertEquals("13912345678", stored.get(0).get("phone"));
        assertEquals("1", stored.get(0).get("userId"));
    }
}
