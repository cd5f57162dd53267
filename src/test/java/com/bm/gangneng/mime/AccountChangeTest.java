/*
 * Logs in through LoginAc, opens the profile drawer on MainAc and drives the account screens.
 * These are UpdatePwdAc, the two steps UpdatePhoneOneAc and UpdatePhoneTwoAc, and
 * UpdateNickNameAc. Codes come from LoginTest.code, which reads them from the SMS gateway by phone
 * and type. The later tests check SMS watching on each code screen, and that the second phone
 * screen works after UpdatePhoneOneAc.instance and PersonFragment.intances have been cleared.
 */
package com.bm.gangneng.mime;

import android.widget.TextView;

import com.bm.app.App;
import com.bm.gangneng.AppRun;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.bm.gangneng.mime.LoginTest.click;
import static com.bm.gangneng.mime.LoginTest.code;
import static com.bm.gangneng.mime.LoginTest.login;
import static com.bm.gangneng.mime.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Changing password, phone and nickname, from the profile drawer. */
public class AccountChangeTest extends AppRun {

    /** Logs in and opens the profile drawer from the home header's avatar. */
    private static MainAc drawer() {
        // LoginAc finishes on success, after which a fresh MainAc shows the logged-in header.
        login(open(LoginAc.class), "13800000001", "123456");
        MainAc main = open(MainAc.class);
        // img_right is the avatar that opens the drawer.
        click(main, R.id.img_right);
        return main;
    }

    private static String shown(MainAc main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void changesPassword() {
        MainAc main = drawer();
        click(main, R.id.ll_2);
        UpdatePwdAc pwd = next(main);
        // The type passed to code() must match the one this screen sends, or lastCode finds
        // nothing.
        type(pwd, R.id.et_code, code(pwd, "13800000001", "3"));
        type(pwd, R.id.et_password, "newpw1");
        type(pwd, R.id.et_passwordTwo, "newpw1");
        click(pwd, R.id.tv_submit);
        waitFor(pwd::isFinishing);
        // A password change logs the user out and opens LoginAc.
        assertNull(App.getInstance().getLoginUser());
        LoginAc login = next(pwd);
        login(login, "13800000001", "newpw1");
        assertEquals("13800000001", App.getInstance().getLoginUser().userMobile);
    }

    @Test
    public void changesPhoneInTwoSteps() {
        MainAc main = drawer();
        assertEquals("13800000001", shown(main, R.id.tv_phone));
        click(main, R.id.ll_1);
        UpdatePhoneOneAc one = next(main);
        // Step one takes a code sent to the current number.
        type(one, R.id.et_code, code(one, "13800000001", "2"));
        click(one, R.id.tv_submit);
        waitFor(one::isFinishing);
        UpdatePhoneTwoAc two = next(one);
        type(two, R.id.et_phone, "13700000007");
        // Step two takes a code sent to the new number.
        type(two, R.id.et_code, code(two, "13700000007", "4"));
        click(two, R.id.tv_submit);
        waitFor(two::isFinishing);
        // The open MainAc's drawer shows the new number without being reopened.
        assertEquals("13700000007", shown(main, R.id.tv_phone));
        // Logging out and back in with the new number shows that the server changed it too.
        App.getInstance().setUser(null);
        login(open(LoginAc.class), "13700000007", "123456");
    }

    @Test
    public void changesNickname() {
        MainAc main = drawer();
        click(main, R.id.tv_name);
        UpdateNickNameAc nick = next(main);
        // The nickname screen uses the et_code id for its name field.
        type(nick, R.id.et_code, "小明");
        click(nick, R.id.tv_submit);
        waitFor(nick::isFinishing);
        assertEquals("小明", shown(main, R.id.tv_name));
        // The local name is overwritten so that reopening the drawer can be seen restoring the
        // server's value.
        App.getInstance().getLoginUser().userNickName = "旧";
        click(main, R.id.img_right);
        waitFor(() -> "小明".equals(App.getInstance().getLoginUser().userNickName));
        assertEquals("小明", shown(main, R.id.tv_name));
    }

    @Test
    public void changeCodesComeWithoutSmsReading() {
        signIn("13800000001");
        // Each code screen is built with a controller so that smsCodes can destroy it and check
        // that its SMS watcher is released.
        LoginTest.smsCodes(Robolectric.buildActivity(UpdatePwdAc.class).setup(), "13800000001", "3");
        LoginTest.smsCodes(Robolectric.buildActivity(UpdatePhoneOneAc.class).setup(), "13800000001", "2");
        ActivityController<UpdatePhoneTwoAc> two = Robolectric.buildActivity(UpdatePhoneTwoAc.class).setup();
        type(two.get(), R.id.et_phone, "13700000007");
        LoginTest.smsCodes(two, "13700000007", "4");
    }

    @Test
    public void changesPhoneOnTheSecondScreenRestoredAlone() {
        signIn("13800000001");
        UpdatePhoneOneAc.instance = null; // a new process recreated only the second screen
        PersonFragment.intances = null;
        UpdatePhoneTwoAc two = open(UpdatePhoneTwoAc.class);
        type(two, R.id.et_phone, "13700000007");
        type(two, R.id.et_code, code(two, "13700000007", "4"));
        click(two, R.id.tv_submit);
        waitFor(two::isFinishing);
        // The new number reaches App's logged-in user even without the first screen or the
        // fragment.
        assertEquals("13700000007", App.getInstance().getLoginUser().userMobile);
    }
}
