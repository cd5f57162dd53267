package com.bm.gangneng.mime;

import android.app.Activity;
import android.widget.EditText;

import com.bm.app.App;
import com.bm.gangneng.AppRun;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 (log in, remember password) and 12 (forgot password). */
public class LoginTest extends AppRun {

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /** The message the user is shown next (a toast), after the tap that causes it. */
    static String toast(Activity a, int id) {
        ShadowToast.reset();
        click(a, id);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps 获取验证码 and reads the code the SMS gateway sent. */
    static String code(Activity a, String phone, String type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        click(a, R.id.tv_authCode);
        waitFor(() -> SmsGateway.lastCode(phone, type) != null);
        return SmsGateway.lastCode(phone, type);
    }

    static void login(Activity login, String phone, String pwd) {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, pwd);
        click(login, R.id.tv_login);
        waitFor(login::isFinishing);
    }

    @Test
    public void logsInAndRemembersPassword() {
        MainAc main = open(MainAc.class);
        tap(main, "登录");
        LoginAc login = next(main);
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "654321");
        assertEquals("密码错误", toast(login, R.id.tv_login));
        assertFalse(login.isFinishing());
        login(login, "13800000001", "123456");
        assertEquals("13800000001", App.getInstance().getUser_2().userMobile);
        assertTrue(main.isFinishing());
        main = next(login);
        assertFalse(texts(main).contains("登录"));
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
        assertEquals("两次密码不一致", toast(forget, R.id.tv_submit));
        type(forget, R.id.et_passwordTwo, "abcdef");
        assertEquals("修改成功", toast(forget, R.id.tv_submit));
        assertTrue(forget.isFinishing());
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_pwd, "123456");
        assertEquals("密码错误", toast(login, R.id.tv_login));
        login(login, "13800000002", "abcdef");
        assertEquals("13800000002", App.getInstance().getUser_2().userMobile);
    }
}
