/*
 * UI tests for the personal tab's link features. Each starts from personalTab, which signs a seed
 * user in before building MainAc and returns the controller so a test can pause and resume it.
 * They cover the link entries and the certify prompt, the photo grid opening an image pager at the
 * tapped index, and the map marker for a linked user's address. The last test covers an invitation
 * sent by one user and confirmed by the other, after which the red dot clears.
 */
package com.bm.gangneng;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bm.gangneng.mime.MyAuthentication;
import com.bm.gangneng.vehicle.AddressAc;
import com.bm.gangneng.vehicle.HookListAc;
import com.bm.gangneng.vehicle.InvitationListAc;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Personal tab, link lists, invitations and the followed user's address. */
public class LinksTest extends AppRun {

    /** Logs in, starts MainAc and taps the personal tab. */
    static ActivityController<MainAc> personalTab(String phone) {
        // Signing in comes before building MainAc so the activity starts with the logged-in user.
        signIn(phone);
        ActivityController<MainAc> main = Robolectric.buildActivity(MainAc.class).setup();
        settle();
        main.get().findViewById(R.id.meLayout).performClick();
        settle();
        return main;
    }

    /** Waits until the screen shows these lines. */
    static void sees(android.app.Activity screen, String lines) {
        waitFor(() -> texts(screen).contains(lines));
    }

    static boolean redDot(MainAc main) {
        return main.findViewById(R.id.img_red).getVisibility() == View.VISIBLE;
    }

    @Test
    public void personalTabShowsLinksAndAsksUnqualifiedToCertify() {
        MainAc main = personalTab("13800000001").get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_lbt).getVisibility());
        sees(main, "挂靠企业\n更多 >\n姓名：李强\n联系电话：13800000002\n同款车辆");
        // Before any invitation exists the red dot is hidden; invitationIsConfirmedUnderLinks
        // shows it appearing after one is sent.
        assertFalse(redDot(main));
        main.findViewById(R.id.ll_moreHook).performClick();
        settle();
        sees(next(main), "挂靠企业\n下拉刷新\n姓名：李强");

        // Changes this user's review status on the server. The tab is then rebuilt and signIn runs
        // again, so the app holds the updated user.
        server.review("13800000001", "3");
        main = personalTab("13800000001").get();
        tap(main, "邀请");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("您还未认证，请认证"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(MyAuthentication.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkListOpensPhotos() {
        MainAc main = personalTab("13800000001").get();
        main.findViewById(R.id.ll_moreHook).performClick();
        settle();
        HookListAc hooks = next(main);
        sees(hooks, "姓名：李强");
        GridView photos = (GridView) hooks.findViewById(R.id.gv_img);
        assertEquals(4, photos.getCount());
        // Index 1 is tapped so the pager check below can confirm the pager opens on that same
        // photo.
        photos.performItemClick(photos.getChildAt(1), 1, 1);
        settle();
        ViewPager pages = (ViewPager) next(hooks).findViewById(R.id.vp_image);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void addressShowsFollowedUserOnMap() {
        MainAc main = personalTab("13800000001").get();
        main.findViewById(R.id.ll_moreHook).performClick();
        settle();
        HookListAc hooks = next(main);
        sees(hooks, "姓名：李强");
        hooks.findViewById(R.id.img_address).performClick();
        settle();
        AddressAc address = next(hooks);
        AMap map = ((MapView) address.findViewById(R.id.map)).getMap();
        // The marker appears only after an answer arrives, so the test waits for it instead of
        // settling once.
        waitFor(() -> map.getMapScreenMarkers().size() == 1);
        Marker marker = map.getMapScreenMarkers().get(0);
        assertEquals("李强", marker.getTitle());
        assertEquals(31.25, marker.getPosition().latitude, 1e-6);
        assertEquals(121.45, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void invitationIsConfirmedUnderLinks() {
        MainAc main = personalTab("13800000002").get();
        tap(main, "邀请");
        InvitationListAc invitations = next(main);
        ((EditText) invitations.findViewById(R.id.et_phone)).setText("13800000001");
        tap(invitations, "添加号码");
        ListView rows = (ListView) invitations.findViewById(R.id.lv_add);
        rows.getAdapter().getView(1, rows.getChildAt(0), rows); // the first row's view recycled for the second
        tap(invitations, "提交邀请");
        sees(invitations, "我的邀请\n姓名：张伟\n联系电话：13800000001\n待接受");

        // The second personalTab signs in as the invited user in the same process, replacing the
        // App user.
        ActivityController<MainAc> invited = personalTab("13800000001");
        MainAc mine = invited.get();
        waitFor(() -> redDot(mine));
        tap(mine, "链接");
        HookListAc links = next(mine);
        sees(links, "链接\n下拉刷新\n姓名：李强\n联系电话：13800000002\n拒绝\n确认");
        tap(links, "确认");
        // The confirmed row leaving the list shows the confirmation answer arrived.
        waitFor(() -> !texts(links).contains("李强"));
        // The pause/resume cycle lets MainAc refresh on resume; after it the dot must clear and
        // the linked user must appear under 同款车辆.
        invited.pause().resume();
        waitFor(() -> !redDot(mine));
        sees(mine, "同款车辆\n更多 >\n姓名：李强");
    }
}
