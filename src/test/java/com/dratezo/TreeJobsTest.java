/*
 * Robolectric tests of MainAct's second tab. They cover a member's level icon, balances, recommend
 * counts and rebate total; joining through TreeDialog for a user who has not joined; an upgrade
 * followed by its refusals; and leaving MainAct before tab answers arrive. Each test logs in a
 * different account that ShopServer holds or that the test registers, so the expected values
 * belong to those accounts. The package-level helpers levelIcon, openTreeTab, login and settle are
 * shared with other tests.
 */
package com.dratezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dratezo.bean.User;
import com.dratezo.cloud.GetVCodeReq;
import com.dratezo.cloud.RegistReq;
import com.dratezo.widget.TreeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import shopstub.ShopServer;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreeJobsTest {

    /** Seeded for these tests: a three-star member with balances, one direct and one indirect recommend. */
    static final String MEMBER = "13814140001";

    /**
     * Only the server is started here, because each test logs in its own phone.
     */
    @Before
    public void server() {
        Session.server();
    }

    /**
     * Reads the resource id the icon's drawable was created from, so it can be compared with
     * R.drawable.lv_N.
     */
    static int levelIcon(MainAct main) {
        return shadowOf(((ImageView) main.findViewById(R.id.fragment_tree_iv_level)).getDrawable()).getCreatedFromResId();
    }

    /** Opens MainAct's second tab and waits for the account info (its progress shows until the answer). */
    static MainAct openTreeTab() {
        return openTreeTab(Robolectric.buildActivity(MainAct.class).setup());
    }

    /**
     * Takes a controller so the caller can keep it and drive the lifecycle later. The looper is
     * idled so the tab's fragment is attached before the wait starts.
     */
    static MainAct openTreeTab(ActivityController<MainAct> controller) {
        final MainAct main = controller.get();
        main.findViewById(R.id.main_ll_tab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The progress view is hidden once the account info answer has arrived.
                return main.findViewById(R.id.fragment_tree_ll_process).getVisibility() == View.GONE;
            }
        });
        return main;
    }

    static void login(String phone) {
        Session.login(phone, Session.PASSWORD);
    }

    @Test
    public void treeTabShowsLevelBalancesRecommendsAndRebateTotal() {
        login(MEMBER);
        MainAct main = openTreeTab();
        assertEquals(R.drawable.lv_3, levelIcon(main));
        assertEquals("阿树", text(main, R.id.fragmeng_tree_mobile));
        assertEquals("120.5", text(main, R.id.fragmeng_tree_tv_tree_balance));
        assertEquals("260.0", text(main, R.id.fragmeng_tree_tv_account_balance));
        assertEquals("直推1人", text(main, R.id.fragmeng_tree_tv_d_recommendcount));
        assertEquals("间推1人", text(main, R.id.fragmeng_tree_tv_u_recommendcount));
        assertEquals("返利总额：420.0元", text(main, R.id.fragmeng_tree_tv_rebate_total));
        // Hidden for this member, unlike the accounts in the refusal test, which still show the
        // icon.
        assertEquals(View.GONE, main.findViewById(R.id.iv_upgrade).getVisibility());
    }

    @Test
    public void userWhoHasNotJoinedJoinsFromTheDialog() {
        String phone = "13714140001";
        GetVCodeReq code = new GetVCodeReq(RuntimeEnvironment.getApplication());
        code.phone = phone;
        code.type = "1";
        Session.send(code);
        RegistReq reg = new RegistReq(RuntimeEnvironment.getApplication());
        reg.phone = phone;
        reg.vcode = ShopServer.lastCode(phone);
        reg.pwd = Session.PASSWORD;
        // Registration must succeed first; otherwise the login below would fail for a phone the
        // server does not know.
        assertEquals(200, Session.send(reg).getResultProto());
        login(phone);

        openTreeTab();
        Dialog dialog = null;
        // Keeps the last TreeDialog among the dialogs shown so far; opening the tab for a user who
        // has not joined shows it.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof TreeDialog) dialog = shown;
        }
        dialog.findViewById(R.id.dialog_btn).performClick();
        AccountJobsTest.toastIs("成功加入富贵体系");
        assertFalse(dialog.isShowing());
        // The stored user is refreshed only by running GetUserService again, and the test then
        // waits for isjoin to become 1.
        RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), GetUserService.class));
        Session.runServices();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return User.getUserInfo().isjoin == 1;
            }
        });
    }

    @Test
    public void upgradeIconUpgradesThenGetUserServiceRefreshesTheUser() {
        login("13814140004");
        final MainAct main = openTreeTab();
        // Clears the services recorded so far, so the runServices call further down runs only
        // those started after the upgrade.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        assertEquals(R.drawable.lv_2, levelIcon(main));
        main.findViewById(R.id.iv_upgrade).performClick();
        AccountJobsTest.toastIs("晋升成功");
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return levelIcon(main) == R.drawable.lv_3;
            }
        });
        // A second click on the same account is refused with a toast.
        main.findViewById(R.id.iv_upgrade).performClick();
        AccountJobsTest.toastIs("已参加过晋升活动");

        Session.runServices();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(User.getUserInfo().upgrade);
            }
        });
        // A freshly opened tab reads the refreshed user and hides the upgrade icon.
        assertEquals(View.GONE, openTreeTab().findViewById(R.id.iv_upgrade).getVisibility());
    }

    @Test
    public void upgradeIsRefusedToNonMembersTopLevelAndZeroStarUsers() {
        // Pairs of phone and expected toast, in the order the test name gives: not joined, top
        // level, zero star. The icon is visible in every case, so the refusal is shown only by the
        // toast.
        String[][] cases = {
                {"13814140003", "请先加入富贵体系"},
                {"13814140005", "已为最高级别"},
                {"13814140002", "只有一星以上的会员才享受该活动"}};
        for (String[] c : cases) {
            login(c[0]);
            MainAct main = openTreeTab();
            assertEquals(View.VISIBLE, main.findViewById(R.id.iv_upgrade).getVisibility());
            main.findViewById(R.id.iv_upgrade).performClick();
            AccountJobsTest.toastIs(c[1]);
        }
    }

    /** Runs the main looper for two seconds, long enough for the stand-in to answer what was asked. */
    static void settle() {
        // Waits two seconds while idling the looper, well within Wait.until's 15-second limit.
        final long end = System.currentTimeMillis() + 2000;
        Wait.until(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void leavingMainBeforeTheMyOrTreeTabsAnswersDropsTheAnswers() {
        // Asserts nothing; it passes if no exception is thrown when answers reach tabs whose
        // MainAct has already been destroyed.
        login(MEMBER);
        ActivityController<MainAct> my = Robolectric.buildActivity(MainAct.class).setup();
        my.get().findViewById(R.id.main_ll_tab3).performClick();
        // Runs the pending fragment transaction so the My tab sends its request before the
        // activity is destroyed.
        my.get().getSupportFragmentManager().executePendingTransactions();
        my.pause().stop().destroy();
        settle();

        ActivityController<MainAct> tree = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = openTreeTab(tree);
        main.findViewById(R.id.ll_account_balance).performClick();
        // Returns RESULT_OK for the activity started from the balance row. Running one posted task
        // lets the screen act on the result before it is destroyed.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        tree.pause().stop().destroy();
        settle();
    }
}
