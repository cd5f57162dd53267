/*
 * Drives the app's launch through Robolectric. StartAc is finishing after one second of
 * main-looper time and has started GuideAc on a first launch or MainAc on later ones. The helpers
 * grant the permissions, read a user's record back from the server through UserManager, and carry
 * a launch through to MainAc for other tests. The location tests set the system property
 * amap.location before opening StartAc. They then check the city held by App and the coordinates
 * stored for the signed-in user.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash and the locating. */
public class StartTest extends AppRun {
    /**
     * These permission strings are all granted by grant() on the shadow application, so StartAc
     * finds them already held when it launches.
     */
    static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS",
            "android.permission.CAMERA", "android.permission.CALL_PHONE"};

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The server's answer to user/getUserInfo.do, through UserManager. */
    static User userInfo(String userId) {
        // A one-element array lets the anonymous callback store the answer, since it can only
        // capture effectively final locals.
        final User[] got = {null};
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        // The error callback throws, so a failed request shows up as an assertion error carrying
        // the server's message.
        UserManager.getInstance().getUserGetUserInfo(null, map, new ServiceCallback<CommonResult<User>>() {
            @Override
            public void done(int what, CommonResult<User> obj) { got[0] = obj.data; }

            @Override
            public void error(String msg) { throw new AssertionError(msg); }
        });
        // The answer arrives through the callback, so the method waits until the data is non-null;
        // a reply whose data is null never ends the wait.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    /** Starts the app as Android does and goes on to MainAc (through the guide on a first launch). */
    static MainAc launch() {
        // Granting first means StartAc has nothing to ask for at launch, unlike the location test
        // below, which answers the request itself.
        grant();
        Activity screen = afterSplash(open(StartAc.class));
        // On a first launch the splash leads to GuideAc; its tv_start button moves on, and next()
        // returns the activity that click started.
        if (screen instanceof GuideAc) {
            screen.findViewById(R.id.tv_start).performClick();
            screen = next(screen);
        }
        return (MainAc) screen;
    }

    private static Activity afterSplash(Activity start) {
        // The splash moves on only after a timed delay, so one second of main-looper time is run
        // before checking that StartAc is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(start.isFinishing());
        return next(start);
    }

    @Test
    public void splashGuidesTheFirstLaunchOnlyThenOpensMain() {
        grant();
        StartAc start = open(StartAc.class);
        // Nothing is started before the looper advances, so the next screen depends on the delay
        // alone.
        assertNull(shadowOf(start).peekNextStartedActivity());
        GuideAc guide = (GuideAc) afterSplash(start);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        // The 立即体验 button is absent until the pager reaches its last page.
        assertFalse(texts(guide).contains("立即体验"));
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        settle();
        tap(guide, "立即体验");
        assertEquals(MainAc.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The second launch going straight to MainAc shows that the first launch is remembered
        // beyond the activity.
        assertTrue(afterSplash(open(StartAc.class)) instanceof MainAc);
    }

    @Test
    public void locatesAfterThePermissionRequestAndUploadsTheFix() {
        User u = signIn("13800000002");
        // The property holds latitude, longitude and two place names, which StartAc is expected to
        // receive as the location result.
        System.setProperty("amap.location", "39.9042,116.4074,北京市,北京市");
        StartAc start = open(StartAc.class);
        // Before any location arrives, App holds the fallback city 上海市.
        assertEquals("上海市", App.getInstance().getCity().cityName);
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // StartAc asks with request code 3, and the test answers that request directly with every
        // permission granted, as the system dialog would.
        assertEquals(3, asked.requestCode);
        grant();
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        start.onRequestPermissionsResult(3, asked.requestedPermissions, granted);
        // The city and then the user's latitude change asynchronously, so each is waited for
        // instead of asserted at once.
        waitFor(() -> "北京市".equals(App.getInstance().getCity().cityName));
        assertEquals("116.4074", App.getInstance().getCity().lng);
        waitFor(() -> "39.9042".equals(App.getInstance().getLoginUser().lat));
        // Reading the user back from the server shows that the coordinates were uploaded, not only
        // kept in App.
        User held = userInfo(u.userId);
        assertEquals("39.9042", held.lat);
        assertEquals("116.4074", held.lng);
    }

    @Test
    public void aFailedFixKeepsTheFallbackCityAndUploadsNothing() {
        User u = signIn("13800000002");
        // With the property cleared the location result is an error, so the fallback city and its
        // latitude must stay.
        System.clearProperty("amap.location"); // the device reports an error fix
        grant();
        open(StartAc.class);
        assertEquals("上海市 31.2947083", App.getInstance().getCity().cityName + " " + App.getInstance().getCity().lat);
        // The stored latitude still equals the one from sign-in, so no coordinates were sent.
        assertEquals(u.lat, userInfo(u.userId).lat);
    }
}
