/*
 * Robolectric tests that drive login, registration with a password reset, and logout through the
 * real activity views against a stub server prepared by Session.server() before each test. Server
 * replies arrive asynchronously, so the helpers nextStarted and toastIs poll with Wait.until
 * instead of checking once. Each test checks both the visible outcome (the next activity, a toast,
 * a shown field) and the stored user state through User and Settings. openMyTab and nextStarted
 * are also reused by the address tests.
 */
package com.dratezo;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dratezo.bean.User;
import com.dratezo.util.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void server() {
        Session.server();
    }

    /**
     * Polls until the activity has started something; getNextStartedActivity takes each intent off
     * the shadow's queue, so a second call waits for a later start.
     */
    static Intent nextStarted(final android.app.Activity act) {
        final Intent[] next = new Intent[1];
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(act).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * Compares only the latest toast, so a toast with the same text left by an earlier step passes
     * at once.
     */
    static void toastIs(final String text) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Returns right after the click, before any server reply; callers wait on a toast or on the
     * next started activity.
     */
    private static LoginAct loginWith(String phone, String password) {
        LoginAct act = Robolectric.buildActivity(LoginAct_.class).setup().get();
        ((EditText) act.findViewById(R.id.login_ed_mobile)).setText(phone);
        ((EditText) act.findViewById(R.id.login_ed_pwd)).setText(password);
        act.findViewById(R.id.login_btn_submit).performClick();
        return act;
    }

    static MainAct openMyTab() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_ll_tab3).performClick();
        // Drains posted main-thread work so the tab's views exist before they are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loginOpensMainAndTheMyTabShowsTheUser() {
        LoginAct act = loginWith(Session.PHONE, Session.PASSWORD);
        Intent next = nextStarted(act);
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(act.isFinishing());
        assertTrue(User.getUserMeta().isValid());

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        Session.runServices();
        // The tab is opened only after the info record has a mobile, so the field checked below
        // shows fetched data rather than the empty default.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return !android.text.TextUtils.isEmpty(User.getUserInfo().mobile);
            }
        });
        main.findViewById(R.id.main_ll_tab3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView shown = (TextView) main.findViewById(R.id.fragmeng_my_mobile);
        assertEquals("小明", shown.getText().toString());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() {
        LoginAct act = loginWith(Session.PHONE, "wrong");
        // A wrong password is refused by the server, hence the wait. The empty password is checked
        // at once without waiting, so that refusal happens locally before any request.
        toastIs("登录失败,手机号或密码错误");
        assertFalse(act.isFinishing());
        loginWith(Session.PHONE, "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerLogsInWithTheCodeThenSetsAPassword() {
        LoginAct login = Robolectric.buildActivity(LoginAct_.class).setup().get();
        login.findViewById(R.id.login_tv_register).performClick();
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterAct reg = Robolectric.buildActivity(RegisterAct_.class, toRegister).setup().get();
        // A number not registered in the stub, so registration can succeed.
        String phone = "13500135001";
        ((EditText) reg.findViewById(R.id.register_ed_mobile)).setText(phone);
        reg.findViewById(R.id.register_btn_vcode).performClick();
        toastIs("验证码已经发送");
        ((EditText) reg.findViewById(R.id.register_ed_verifcode)).setText(ShopServer.lastCode(phone));
        ((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.checkBox2)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.checkBox3)).setChecked(true);
        reg.findViewById(R.id.btn_registe_submit).performClick();
        // A successful submit logs the user in (the meta becomes valid) and moves on to setting a
        // password rather than to the main screen.
        Intent toReset = nextStarted(reg);
        assertEquals(ResetPwdAct_.class.getName(), toReset.getComponent().getClassName());
        assertTrue(User.getUserMeta().isValid());

        ResetPwdAct reset = Robolectric.buildActivity(ResetPwdAct_.class, toReset).setup().get();
        ((EditText) reset.findViewById(R.id.resetpwd_ed_mobile)).setText("abc123");
        ((EditText) reset.findViewById(R.id.resetpwd_ed_again)).setText("abc123");
        reset.findViewById(R.id.resetpwd_btn_submit).performClick();
        assertEquals(MainAct.class.getName(), nextStarted(reset).getComponent().getClassName());
        // Completing the reset also finishes the login screen that began the registration.
        assertTrue(login.isFinishing());

        // With local state cleared, a fresh login with the new password proves it reached the
        // server and shows the account was joined at registration.
        User.clearUserLocal();
        User joined = Session.login(phone, "abc123");
        assertEquals(phone, joined.mobile);
        assertEquals("joined at registration", 1, joined.isjoin);
    }

    @Test
    public void registeredPhoneAndWrongCodeAreRefused() {
        RegisterAct reg = Robolectric.buildActivity(RegisterAct_.class).setup().get();
        ((EditText) reg.findViewById(R.id.register_ed_mobile)).setText(Session.PHONE);
        reg.findViewById(R.id.register_btn_vcode).performClick();
        toastIs("验证码已经发送");
        ((EditText) reg.findViewById(R.id.register_ed_verifcode)).setText(ShopServer.lastCode(Session.PHONE));
        ((CheckBox) reg.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) reg.findViewById(R.id.checkBox3)).setChecked(true);
        // A valid code is not enough for an already registered number; the server refuses it.
        reg.findViewById(R.id.btn_registe_submit).performClick();
        toastIs("该手机号已经注册");

        String phone = "13500135002";
        ((EditText) reg.findViewById(R.id.register_ed_mobile)).setText(phone);
        reg.findViewById(R.id.register_btn_vcode).performClick();
        toastIs("验证码已经发送");
        String code = ShopServer.lastCode(phone);
        ((EditText) reg.findViewById(R.id.register_ed_verifcode)).setText(code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.btn_registe_submit).performClick();
        toastIs("验证码错误");
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        Session.login();
        // A cached address is seeded so the final assertion shows that logout also clears it.
        Settings.getInstance().saveAddress("[]");
        MainAct main = openMyTab();
        main.findViewById(R.id.fragmeng_my_logout).performClick();
        assertEquals(LoginAct_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(User.getUserMeta().isValid());
        assertTrue(android.text.TextUtils.isEmpty(Settings.getInstance().getAddress()));
    }
}
