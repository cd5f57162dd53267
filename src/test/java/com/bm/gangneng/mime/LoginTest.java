/*
 * Holds shared helpers for the account tests, plus the login and forgotten-password tests. type
 * and click act by view id, and toast waits for the message a tap produces. code grants SMS
 * reading, taps the code button and reads the sent code from SmsGateway. login fills the phone and
 * password fields and waits for LoginAc to finish. smsCodes checks a code screen with SMS reading
 * denied and then granted, and that destroying the screen removes its content observer.
 */
package com.bm.gangneng.mime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bm.app.App;
import com.bm.gangneng.AppRun;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (remember password) and forgot password. */
public class LoginTest extends AppRun {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // settle() runs the work the click posted before the caller inspects the screen.
        settle();
    }

    /** The message the user is shown next (a toast), after the tap that causes it. */
    static String toast(Activity a, int id) {
        // The reset comes first so that a toast from an earlier step cannot be taken for this one.
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps 获取验证码 and reads the code the SMS gateway sent. */
    static String code(Activity a, String phone, String type) {
        // With READ_SMS granted, the screen sends the code without asking for the permission
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        click(a, R.id.tv_authCode);
        // The code is looked up by phone and type, so codes sent to other numbers or by other
        // screens do not match.
        waitFor(() -> SmsGateway.lastCode(phone, type) != null);
        return SmsGateway.lastCode(phone, type);
    }

    /**
     * On an open code screen: with SMS reading denied the code is still sent and no SMS is watched;
     * with it granted, two requests a countdown apart watch the SMS once; closing the screen ends it.
     */
    static void smsCodes(ActivityController<? extends Activity> screen, String phone, String type) {
        Activity a = screen.get();
        View button = a.findViewById(R.id.tv_authCode);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_SMS");
        // This tap raises a permission request, which is answered as denied.
        click(a, R.id.tv_authCode);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial still sends the code, which shows as the button being disabled during the
        // countdown.
        waitFor(() -> !button.isEnabled()); // the code was sent: the countdown runs
        // watches() counts the content observers registered on the SMS URI.
        assertEquals(0, watches(a));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        for (int i = 0; i < 2; i++) {
            // 61 seconds of looper time lets the countdown end and the button enable again before
            // the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the countdown ends
            click(a, R.id.tv_authCode);
            waitFor(() -> !button.isEnabled());
        }
        // Two granted requests leave a single observer, so a repeated request does not register a
        // second one.
        assertEquals(1, watches(a));
        // Destroying the screen unregisters its observer.
        screen.pause().stop().destroy();
        assertEquals(0, watches(a));
        assertTrue(SmsGateway.lastCode(phone, type) != null);
    }

    private static int watches(Activity a) {
        return shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size();
    }

    static void login(Activity login, String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.tv_login);
        // The wait ends only when LoginAc finishes, which happens on a successful login; a failing
        // login leaves it open.
        waitFor(login::isFinishing);
    }

    @Test
    public void logsInAndRemembersPassword() {
        MainAc main = open(MainAc.class);
        tap(main, "登录");
        LoginAc login = next(main);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "654321");
        // A wrong password shows a toast and keeps LoginAc open.
        assertEquals("密码错误", toast(login, R.id.tv_login));
        assertFalse(login.isFinishing());
        login(login, "13800000001", "123456");
        assertEquals("13800000001", App.getInstance().getLoginUser().userMobile);
        // Logging in from MainAc finishes that MainAc and starts a new one.
        assertTrue(main.isFinishing());
        main = next(login);
        assertFalse(texts(main).contains("登录"));
        // Reopening LoginAc fills both fields, so the phone and password were remembered.
        login = open(LoginAc.class);
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.et_pwd)).getText().toString());
    }

    @Test
    public void resetsForgottenPassword() {
        LoginAc login = open(LoginAc.class);
        tap(login, "忘记密码");
        ForgetPwdAc forget = next(login);
        type(forget, R.id.et_phone, "13800000002");
        String code = code(forget, "13800000002", "2");
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_password, "abcdef");
        type(forget, R.id.et_passwordTwo, "abcdeg");
        // Mismatched passwords are refused with a toast.
        assertEquals("两次密码不一致", toast(forget, R.id.tv_submit));
        type(forget, R.id.et_passwordTwo, "abcdef");
        assertEquals("修改成功", toast(forget, R.id.tv_submit));
        assertTrue(forget.isFinishing());
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_pwd, "123456");
        // The old password no longer logs in.
        assertEquals("密码错误", toast(login, R.id.tv_login));
        login(login, "13800000002", "abcdef");
        assertEquals("13800000002", App.getInstance().getLoginUser().userMobile);
    }

    @Test
    public void forgottenPasswordCodeComesWithoutSmsReading() {
        ActivityController<ForgetPwdAc> forget = Robolectric.buildActivity(ForgetPwdAc.class).setup();
        type(forget.get(), R.id.et_phone, "13800000002");
        smsCodes(forget, "13800000002", "2");
    }
}
