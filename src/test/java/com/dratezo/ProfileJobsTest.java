/*
 * Tests the My tab and the screens behind it. It covers nickname and avatar editing in MyInfoAct,
 * and a login password change through code check, reset and a new login. It also covers refusals
 * on the reset screen and the order-count badges on the My tab. Most tests make a new user, while
 * the badge test logs in a seeded user whose orders are known. dialog idles the looper and finds a
 * dialog fragment by tag, and imageOf reads which drawable resource an ImageView was set from.
 */
package com.dratezo;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.bean.User;
import com.dratezo.cloud.OkOrderReq;
import com.jungly.gridpasswordview.GridPasswordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** Seeded with one order to ship and two to receive, none to pay. */
    private static final String ORDERS_PHONE = "13816160001";

    /**
     * Session.server is called before each test; each test then logs in its own user.
     */
    @Before
    public void server() {
        Session.server();
    }

    /**
     * Idles first because a shown dialog is added through a fragment transaction that runs on the
     * main looper.
     */
    static DialogFragment dialog(android.support.v4.app.FragmentActivity act, String tag) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns the resource id the ImageView's drawable was created from, so an avatar can be
     * compared with R.drawable.qq.
     */
    private static int imageOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myInfoChangesTheNicknameAndTheAvatar() {
        String phone = Session.newUser().mobile;
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_my_info).performClick();
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        // MyInfoAct opened from the My tab shows the new user's phone.
        assertEquals(phone, text(info.getWindow().getDecorView(), R.id.tv_my_phone));

        info.findViewById(R.id.ll_my_photo).performClick();
        DialogFragment photo = dialog(info, "editPhotoFragment");
        photo.getView().findViewById(R.id.iv_qq).performClick();
        photo.getView().findViewById(R.id.tv_ok).performClick();
        // The qq choice is saved under photo_type_1 in the photo_type preferences and shown at
        // once.
        assertEquals("qq", info.getSharedPreferences("photo_type", 0).getString("photo_type_1", null));
        assertEquals(R.drawable.qq, imageOf(info.getWindow().getDecorView(), R.id.iv_my_photo));

        info.findViewById(R.id.ll_nick).performClick();
        DialogFragment nick = dialog(info, "nick_name");
        EditText edit = (EditText) nick.getView().findViewById(R.id.et_nick_name);
        // A space alone is refused at once and read without waiting. The accepted nickname's
        // answer comes back asynchronously through toastIs.
        edit.setText(" ");
        nick.getView().findViewById(R.id.tv_ok).performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        edit.setText("新昵称");
        nick.getView().findViewById(R.id.tv_ok).performClick();
        AccountJobsTest.toastIs("修改成功！");
        assertEquals("新昵称", text(info.getWindow().getDecorView(), R.id.tv_my_nick));
        info.findViewById(R.id.ll_nick).performClick();
        nick = dialog(info, "nick_name");
        nick.getView().findViewById(R.id.tv_ok).performClick();
        nick.dismiss();
        TreeJobsTest.settle();
        // Waits until the stored user has both the new nickname and avatar 1, so the My tab
        // rebuilt below reads them.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "新昵称".equals(User.getUserInfo().nickname) && "1".equals(User.getUserInfo().avatar);
            }
        });

        View my = AccountJobsTest.openMyTab().getWindow().getDecorView();
        assertEquals("新昵称", text(my, R.id.fragmeng_my_mobile));
        assertEquals(R.drawable.qq, imageOf(my, R.id.fragmeng_my_avatar));
    }

    @Test
    public void changedLoginPasswordLogsOutThenLogsIn() {
        String phone = Session.newUser().mobile;
        MyInfoAct info = Robolectric.buildActivity(MyInfoAct_.class).setup().get();
        info.findViewById(R.id.ll_my_password).performClick();
        FindPwdAct find = Robolectric.buildActivity(FindPwdAct_.class, shadowOf(info).getNextStartedActivity()).setup().get();
        // Opening FindPwdAct sends a code to the user's phone. The whole code is then typed into
        // the first child of GridPasswordView.
        AccountJobsTest.toastIs("验证码已经发送");
        assertEquals(phone, ((TextView) find.findViewById(R.id.tv_phone)).getText().toString());
        GridPasswordView grid = (GridPasswordView) find.findViewById(R.id.pswView);
        ((EditText) grid.getChildAt(0)).setText(ShopServer.lastCode(phone));
        find.findViewById(R.id.bt_next).performClick();

        ResetPwdAct reset = Robolectric.buildActivity(ResetPwdAct_.class, shadowOf(find).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.resetpwd_ed_mobile)).setText("new789");
        ((EditText) reset.findViewById(R.id.resetpwd_ed_again)).setText("new789");
        reset.findViewById(R.id.resetpwd_btn_submit).performClick();
        AccountJobsTest.toastIs("修改成功,请重新登录");
        Intent toLogin = AccountJobsTest.nextStarted(reset);
        assertEquals(LoginAct_.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(reset.isFinishing());
        // After the reset the user meta is no longer valid, so the app is logged out until the
        // login below with the new password.
        assertFalse(User.getUserMeta().isValid());

        LoginAct login = Robolectric.buildActivity(LoginAct_.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_ed_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.login_ed_pwd)).setText("new789");
        login.findViewById(R.id.login_btn_submit).performClick();
        assertEquals(MainAct.class.getName(), AccountJobsTest.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void newPasswordIsRefusedWhenEmptyDifferentOrWithAWrongCode() {
        String phone = Session.newUser().mobile;
        String code = ShopServer.lastCode(phone);
        // The reset screen is opened directly with a code that differs from the one sent, using
        // the same 000000/111111 swap as PayPwdJobsTest.other.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPwdAct_.class)
                .putExtra("KEY_CODE_TYPE", code.equals("000000") ? "111111" : "000000")
                .putExtra("KEY_CODE_TYPE1", "1")
                .putExtra("KEY_CODE_TYPE2", phone);
        ResetPwdAct reset = Robolectric.buildActivity(ResetPwdAct_.class, intent).setup().get();
        EditText pwd = (EditText) reset.findViewById(R.id.resetpwd_ed_mobile);
        EditText again = (EditText) reset.findViewById(R.id.resetpwd_ed_again);
        // Empty, then mismatched, then matching passwords. Only the matching pair reaches the
        // failed toast for the wrong code, and the screen stays open.
        reset.findViewById(R.id.resetpwd_btn_submit).performClick();
        AccountJobsTest.toastIs("密码不能为空");
        pwd.setText("new111");
        again.setText("new222");
        reset.findViewById(R.id.resetpwd_btn_submit).performClick();
        AccountJobsTest.toastIs("两次输入的密码不一致");
        again.setText("new111");
        reset.findViewById(R.id.resetpwd_btn_submit).performClick();
        AccountJobsTest.toastIs("修改失败");
        assertFalse(reset.isFinishing());
        // The old Session.PASSWORD still logs in, so the refused reset changed nothing.
        assertEquals(phone, Session.login(phone, Session.PASSWORD).mobile);
    }

    @Test
    public void myTabBadgesCountTheOrdersHoldWhileTheyRefreshAndClearWhenNoneAreLeft() {
        Session.login(ORDERS_PHONE, Session.PASSWORD);
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        controller.get().findViewById(R.id.main_ll_tab3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView toPay = (TextView) controller.get().findViewById(R.id.tv_type1_num);
        final TextView toShip = (TextView) controller.get().findViewById(R.id.tv_type2_num);
        final TextView toReceive = (TextView) controller.get().findViewById(R.id.tv_type3_num);
        // The badges fill in after the tab loads, so the test waits for both counts.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return toShip.getVisibility() == View.VISIBLE && "1".equals(toShip.getText().toString())
                        && toReceive.getVisibility() == View.VISIBLE && "2".equals(toReceive.getText().toString());
            }
        });
        assertEquals(View.GONE, toPay.getVisibility());

        // The texts are blanked and the activity cycled, to show the counts are fetched again on
        // return. Inside the wait the badges must stay VISIBLE at every poll, so they are never
        // hidden while the refresh runs.
        toShip.setText("");
        toReceive.setText("");
        controller.pause().stop().restart().resume();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                assertEquals(View.VISIBLE, toShip.getVisibility());
                assertEquals(View.VISIBLE, toReceive.getVisibility());
                return "1".equals(toShip.getText().toString()) && "2".equals(toReceive.getText().toString());
            }
        });
        assertEquals(View.GONE, toPay.getVisibility());

        // Confirming receipt of orders 1602 and 1603 empties the to-receive list, so after another
        // cycle the to-receive badge goes GONE.
        for (String id : new String[] {"1602", "1603"}) {
            OkOrderReq ok = new OkOrderReq(RuntimeEnvironment.getApplication());
            ok.orderId = id;
            assertEquals(200, Session.send(ok).getResultProto());
        }
        controller.pause().stop().restart().resume();
        Wait.until(() -> toReceive.getVisibility() == View.GONE);
    }
}
