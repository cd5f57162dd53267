/*
 * Base class for Robolectric UI tests that drive real activities against a local test API server.
 * The server starts once per class on the http.proxyPort port and is reset before each test; each
 * test also fixes the amap.location property and registers a media provider. Tests then open
 * activities, wait on the main looper for answers, read visible texts and tap views by their text.
 * signIn logs a seed user in through the app's own UserManager.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.media.MediaStandIn;
import standin.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the server stand-in, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        // Integer.getInteger falls back to 18080 when the property is unset or not a number.
        server = ApiServer.start(Integer.getInteger("http.proxyPort", 18080));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshServer() {
        // The reset runs before each test so that data changed by one test, such as invitations,
        // does not carry over into the next.
        server.reset();
        System.setProperty("amap.location", "31.2304,121.4737,上海市,上海市");
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY); // the device's media provider
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // Ten-second limit. The condition is checked before the timeout, so a condition that
        // already holds returns at once. The timeout AssertionError is an Error and escapes the
        // catch unwrapped, while exceptions thrown by the condition are wrapped.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                // Sleeping lets background request threads make progress between looper runs.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending requests answer and the looper run them. */
    public static void settle() {
        // A fixed 25 rounds of idle plus a 20 ms sleep, about half a second, with no condition to
        // end early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Logs a seed user (password 123456) in through the app's login call and keeps it as LoginAc does. */
    public static User signIn(String phone) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals.
        final User[] user = new User[1];
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", "123456");
        UserManager.getInstance().getUserLogin(App.getInstance(), map, new ServiceCallback<CommonResult<User>>() {
            public void done(int what, CommonResult<User> obj) { user[0] = obj.data; }
            public void error(String msg) { throw new AssertionError(msg); }
        });
        // If the login answer carries null data, this wait runs until it times out.
        waitFor(() -> user[0] != null);
        App.getInstance().setUser(user[0]);
        return user[0];
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible. settle
        // then lets the screen's first requests answer.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Robolectric removes the intent from its recorded queue, so the same started activity is
        // not returned twice.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return open((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a user sees in the view, a line each. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // INVISIBLE and GONE subtrees are skipped, so hidden views never contribute text.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their labels and typed text are collected.
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Taps the visible view that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null);
        view.performClick();
        settle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals needs the whole text, so "邀请" does not match "我的邀请". The first match in
        // depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
