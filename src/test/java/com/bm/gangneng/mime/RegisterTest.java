/*
 * Drives registration from MainAc through LoginAc, RegisterAc and RegisterTwoAc using the
 * LoginTest helpers. It checks that a wrong SMS code and mismatched passwords are refused and that
 * finishing closes all three screens and logs the new user in. It then checks that the drawer
 * shows the new phone and that the phone and password log in again after a logout. The second test
 * opens RegisterAc alone and hands its controller to LoginTest.smsCodes.
 */
package com.bm.gangneng.mime;

import android.view.View;
import android.widget.TextView;

import com.bm.app.App;
import com.bm.gangneng.AppRun;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.bm.gangneng.mime.LoginTest.code;
import static com.bm.gangneng.mime.LoginTest.login;
import static com.bm.gangneng.mime.LoginTest.toast;
import static com.bm.gangneng.mime.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register in two steps with an SMS code. */
public class RegisterTest extends AppRun {

    @Test
    public void registersWithSmsCode() {
        MainAc main = open(MainAc.class);
        tap(main, "登录");
        LoginAc login = next(main);
        tap(login, "注册");
        RegisterAc one = next(login);
        type(one, R.id.et_phone, "13900000009");
        String code = code(one, "13900000009", "1");
        // Picks a code that must differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(one, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toast(one, R.id.tv_next));
        type(one, R.id.et_code, code);
        LoginTest.click(one, R.id.tv_next);
        RegisterTwoAc two = next(one);
        type(two, R.id.et_password, "pass99");
        type(two, R.id.et_passwordTwo, "pass98");
        assertEquals("两次密码不一致", toast(two, R.id.tv_submit));
        type(two, R.id.et_passwordTwo, "pass99");
        LoginTest.click(two, R.id.tv_submit);
        waitFor(two::isFinishing);
        // Finishing the second step also closes the first step and the login screen.
        assertTrue(one.isFinishing() && login.isFinishing());
        assertEquals("13900000009", App.getInstance().getLoginUser().userMobile);
        assertFalse(texts(main).contains("登录"));
        main.findViewById(R.id.img_right).performClick(); // the drawer, filled while logged out, refreshes
        waitFor(() -> "13900000009".contentEquals(((TextView) main.findViewById(R.id.tv_phone)).getText()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_4).getVisibility()); // the QR image
        // Logs out, so the login below can only pass if the new phone and pass99 were stored.
        App.getInstance().setUser(null);
        login(open(LoginAc.class), "13900000009", "pass99");
        assertEquals("13900000009", App.getInstance().getLoginUser().userMobile);
    }

    @Test
    public void registrationCodeComesWithoutSmsReading() {
        // Built on its own, without the main or login screens before it.
        ActivityController<RegisterAc> one = Robolectric.buildActivity(RegisterAc.class).setup();
        type(one.get(), R.id.et_phone, "13900000009");
        LoginTest.smsCodes(one, "13900000009", "1");
    }
}
