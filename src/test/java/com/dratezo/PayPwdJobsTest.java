/*
 * Tests the pay password screens: setting it with an SMS code, changing it with the old one,
 * recovering it with a code and an ID number, and the refusals of each. Each test starts from
 * Session.newUser, and the codes sent to that phone are read back with ShopServer.lastCode. change
 * and recover fill a form and click submit without waiting. Callers then wait for a toast with
 * toastIs or for the screen to finish with waitFinishing.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.SetMyInfoReq;
import com.dratezo.cloud.SetPayPwdReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayPwdJobsTest {

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    /**
     * Waits for the screen to finish, which is how an accepted change is recognised here.
     */
    private static void waitFinishing(final Activity act) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return act.isFinishing();
            }
        });
    }

    /**
     * Builds a fresh change screen on every call, so text from an earlier attempt never carries
     * over, and returns it so callers can wait on it.
     */
    private static UpdatePayPwdAct change(String old, String pwd, String again) {
        UpdatePayPwdAct act = Robolectric.buildActivity(UpdatePayPwdAct_.class).setup().get();
        type(act, R.id.updatepaypwd_ed_pwd_old, old);
        type(act, R.id.updatepaypwd_ed_pwd_new, pwd);
        type(act, R.id.updatepaypwd_ed_pwd_new_again, again);
        act.findViewById(R.id.updatepaypwd_btn_submit).performClick();
        return act;
    }

    /**
     * The new password is always 333333, which is why the recovery test later changes the password
     * from 333333.
     */
    private static void recover(FindPayPwdAct act, String idcard, String code) {
        type(act, R.id.findpaypwd_ed_pwd_new, "333333");
        type(act, R.id.findpaypwd_ed_pwd_new_again, "333333");
        type(act, R.id.findpaypwd_ed_idcard, idcard);
        type(act, R.id.findpaypwd_ed_verifcode, code);
        act.findViewById(R.id.bt_next).performClick();
    }

    /**
     * Returns a six-digit code that differs from the given one: 000000 gives 111111, and anything
     * else gives 000000.
     */
    private static String other(String code) {
        return code.equals("000000") ? "111111" : "000000";
    }

    @Test
    public void thePayPasswordIsSetWithACodeThenChanged() {
        String phone = Session.newUser().mobile;
        Intent toSet = BankCardJobsTest.fromTreeTab(R.id.fragmeng_tree_ll_paypwd);
        assertEquals(PayPwdAct_.class.getName(), toSet.getComponent().getClassName());
        PayPwdAct set = Robolectric.buildActivity(PayPwdAct_.class, toSet).setup().get();
        set.findViewById(R.id.paypwd_btn_vcode).performClick();
        AccountJobsTest.toastIs("验证码已经发送");
        assertEquals("已经给" + phone + "发送验证码，请注意查收",
                ((TextView) set.findViewById(R.id.paypwd_tv_tip)).getText().toString());
        // The code typed is the one just sent to the new user's phone.
        type(set, R.id.paypwd_ed_verifcode, ShopServer.lastCode(phone));
        type(set, R.id.paypwd_ed_pwd, "111111");
        set.findViewById(R.id.paypwd_btn_sumbit).performClick();
        AccountJobsTest.toastIs("密码设置成功");
        assertTrue(set.isFinishing());

        // 111111 is changed to 222222 through the screen. A direct SetMyInfoReq then moves 222222
        // to 666666, so a later change from 111111 is refused as having the wrong old password.
        waitFinishing(change("111111", "222222", "222222"));
        SetMyInfoReq info = new SetMyInfoReq(BankCardJobsTest.app());
        info.type = "1";
        info.oldPwd = "222222";
        info.newPwd = "666666";
        assertEquals(200, Session.send(info).getResultProto());
        change("111111", "444444", "444444");
        AccountJobsTest.toastIs("原密码不正确");
    }

    @Test
    public void aForgottenPayPasswordIsRecoveredWithCodeAndIdNumber() {
        String phone = Session.newUser().mobile;
        // certify returns the ID number the new user is certified with, which recovery needs along
        // with the code.
        String idcard = BankCardJobsTest.certify();
        UpdatePayPwdAct update = Robolectric.buildActivity(UpdatePayPwdAct_.class).setup().get();
        update.findViewById(R.id.updatepaypwd_tv_forget).performClick();
        Intent toFind = AccountJobsTest.nextStarted(update);
        FindPayPwdAct find = Robolectric.buildActivity(FindPayPwdAct_.class, toFind).setup().get();
        find.findViewById(R.id.findpaypwd_btn_vcode).performClick();
        AccountJobsTest.toastIs("验证码已经发送");
        recover(find, idcard, ShopServer.lastCode(phone));
        AccountJobsTest.toastIs("密码设置成功");
        assertTrue(find.isFinishing());

        // The recovered 333333 is now the old password, as shown by a change from it finishing the
        // screen.
        waitFinishing(change("333333", "555555", "555555"));
    }

    @Test
    public void refusedSetsAndChangesAreTold() {
        String phone = Session.newUser().mobile;
        PayPwdAct set = Robolectric.buildActivity(PayPwdAct_.class).setup().get();
        // The code typed differs from the one sent, so setting fails.
        type(set, R.id.paypwd_ed_verifcode, other(ShopServer.lastCode(phone)));
        type(set, R.id.paypwd_ed_pwd, "111111");
        set.findViewById(R.id.paypwd_btn_sumbit).performClick();
        AccountJobsTest.toastIs("密码设置失败");

        // The password is set directly by request with the right code, so the change screens below
        // run against an old password of 111111.
        SetPayPwdReq req = new SetPayPwdReq(BankCardJobsTest.app());
        req.vcode = ShopServer.lastCode(phone);
        req.pwd = "111111";
        assertEquals(200, Session.send(req).getResultProto());
        // The empty, mismatched and empty-old cases each get their own toast. A new password equal
        // to the old one ends with the failed-set toast.
        change("111111", "", "");
        AccountJobsTest.toastIs("两次密码不能为空");
        change("111111", "222222", "222223");
        AccountJobsTest.toastIs("两次密码不一致");
        change("", "222222", "222222");
        AccountJobsTest.toastIs("原密码为空");
        change("111111", "111111", "111111");
        AccountJobsTest.toastIs("密码设置失败");
    }

    @Test
    public void refusedRecoveriesAreTold() {
        String phone = Session.newUser().mobile;
        FindPayPwdAct find = Robolectric.buildActivity(FindPayPwdAct_.class).setup().get();
        // Before certification, an empty ID number is refused first, then any number is refused as
        // not certified. After certify, a different number is refused as wrong.
        recover(find, "", ShopServer.lastCode(phone));
        AccountJobsTest.toastIs("身份证号为空");
        recover(find, "110101199001011111", ShopServer.lastCode(phone));
        AccountJobsTest.toastIs("未实名认证");

        String idcard = BankCardJobsTest.certify();
        recover(find, "110101199001011111", ShopServer.lastCode(phone));
        AccountJobsTest.toastIs("身份证号不正确");
        // A fresh code is requested here, so the next recovery can fail only on the mistyped code.
        find.findViewById(R.id.findpaypwd_btn_vcode).performClick();
        AccountJobsTest.toastIs("验证码已经发送");
        recover(find, idcard, other(ShopServer.lastCode(phone)));
        AccountJobsTest.toastIs("验证码错误");

        // A code requested outside the screen replaces the one the screen asked for. The recovery
        // is then refused with the expired toast, even though the newest code is typed.
        GetVCodeReq again = new GetVCodeReq(BankCardJobsTest.app());
        again.phone = phone;
        Session.send(again);
        recover(find, idcard, ShopServer.lastCode(phone));
        AccountJobsTest.toastIs("验证码已失效");
    }
}
