/*
 * Robolectric tests for the tree-card balance, the account balance, top-up, transfer-to-card and
 * withdraw screens. Each test logs in through TreeJobsTest helpers and opens each screen from the
 * intent its predecessor started, which AccountJobsTest.nextStarted takes off the shadow. Then it
 * clicks views and waits for the text or list counts that server replies fill in. moveMoney chains
 * three separately built activities, so it passes each result back by hand through the shadows.
 * rowsByWeekMonthYear folds one statement's counts under every filter into a single string, so one
 * assertEquals checks them all.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.bean.TreeCardDetail;
import com.dratezo.bean.User;
import com.dratezo.cloud.BundBankCardReq;
import com.dratezo.cloud.GetTreeDetailReq;
import com.dratezo.cloud.GetTreeDetailResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest {

    @Before
    public void server() {
        // Runs before every test, so each test starts with the server that Session.send and the
        // screens' requests reach.
        Session.server();
    }

    /**
     * Polls through Wait.until until the view shows exactly value; OrderJobsTest.text reads the
     * view's text, and value must not be null.
     */
    private static void waitText(final MainAct main, final int id, final String value) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(main, id));
            }
        });
    }

    /** Waits for the statement, then gives its row counts under the week, month, year and week filters, and the week's first row. */
    private static String rowsByWeekMonthYear(Intent intent) {
        // setup() drives the statement activity through create, start and resume, so its list
        // exists before it is looked up.
        final AccountTotalDetailAct act = Robolectric.buildActivity(AccountTotalDetailAct_.class, intent).setup().get();
        final ListView list = (ListView) act.findViewById(R.id.accounttotaldetail_lv);
        // Counts read before the first reply has filled the adapter would be 0, so this waits for
        // at least one row.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Counts are read straight after each filter click with no wait, so the tests expect each
        // filter to apply at once to rows already loaded.
        String rows = String.valueOf(list.getAdapter().getCount());
        act.findViewById(R.id.accounttotaldetail_btn_month).performClick();
        rows += " " + list.getAdapter().getCount();
        act.findViewById(R.id.accounttotaldetail_btn_year).performClick();
        rows += " " + list.getAdapter().getCount();
        // Week is clicked last to return to the first filter. In "1 2 3 1 + ￥200" that gives 1
        // week row, 2 month rows, 3 year rows, 1 week row again, then the first row's total.
        act.findViewById(R.id.accounttotaldetail_btn_week).performClick();
        // getView(0, null, list) has the adapter build a fresh row view, so the total can be read
        // without waiting for layout.
        TextView total = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_tv_total);
        return rows + " " + list.getAdapter().getCount() + " " + total.getText();
    }

    /**
     * The title extra sets the screen's purpose, and key chooses which limit money is: the tests
     * pass the card-transfer key or the cash-withdraw key.
     */
    private static AccountBalanceUpAct upAct(String title, String key, double money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountBalanceUpAct_.class);
        intent.putExtra("KEY_ACCOUNT_BALANCE_UP_TITILE", title);
        intent.putExtra(key, money);
        return Robolectric.buildActivity(AccountBalanceUpAct_.class, intent).setup().get();
    }

    /**
     * Both the charge screen and the amount screen have et_money, so this helper serves both; only
     * the submit button id differs.
     */
    private static void enter(Activity act, String amount, int button) {
        ((EditText) act.findViewById(R.id.et_money)).setText(amount);
        act.findViewById(button).performClick();
    }

    /**
     * From the tree tab: account balance, then the button to the amount screen; sends the amount, waits for
     * the toast, and hands each screen's result back to the one that started it, as the system does.
     */
    private static void moveMoney(MainAct main, int button, String amount, String toast) {
        main.findViewById(R.id.ll_account_balance).performClick();
        Intent toBalance = AccountJobsTest.nextStarted(main);
        AccountBalanceAct balance = Robolectric.buildActivity(AccountBalanceAct_.class, toBalance).setup().get();
        balance.findViewById(button).performClick();
        Intent toUp = AccountJobsTest.nextStarted(balance);
        AccountBalanceUpAct up = Robolectric.buildActivity(AccountBalanceUpAct_.class, toUp).setup().get();
        enter(up, amount, R.id.bt);
        AccountJobsTest.toastIs(toast);
        assertTrue(up.isFinishing());
        // The result is tied to toUp, the intent that started the amount screen, as the balance
        // screen's request would see it; the balance screen is expected to finish after receiving
        // it.
        shadowOf(balance).receiveResult(toUp, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
        assertTrue(balance.isFinishing());
        // The tree tab then gets the balance screen's result, after which the tests wait for the
        // refreshed balances.
        shadowOf(main).receiveResult(toBalance, shadowOf(balance).getResultCode(), shadowOf(balance).getResultIntent());
    }

    @Test
    public void treeBalanceRowShowsBalanceHistoryAndTheStatementByWeekMonthYear() {
        TreeJobsTest.login(TreeJobsTest.MEMBER);
        MainAct main = TreeJobsTest.openTreeTab();
        main.findViewById(R.id.ll_tree_balance).performClick();
        final TreeBalanceAct act = Robolectric.buildActivity(TreeBalanceAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        // The history total arrives from the server, so it is awaited before the current balance
        // is read.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "300.0".equals(text(act, R.id.tv_his_total));
            }
        });
        assertEquals("120.5", text(act, R.id.tv_money));

        act.findViewById(R.id.rl_detail).performClick();
        // The statement here is opened from the balance screen's detail row, not from a hand-built
        // intent.
        assertEquals("1 2 3 1 + ￥200", rowsByWeekMonthYear(AccountJobsTest.nextStarted(act)));

        // The outgoing entries are checked through a direct request rather than on screen.
        GetTreeDetailResp detail = (GetTreeDetailResp) Session.send(new GetTreeDetailReq(RuntimeEnvironment.getApplication()));
        List<BalanceDetailInfo> out = detail.getAccountTotalOutcomeList();
        // The one outgoing row's amount agrees with the figures above: 300.0 − 120.5 = 179.5.
        assertEquals("1 SO20240101001416 179.5", out.size() + " " + out.get(0).outcomeOrderId + " " + out.get(0).outcomeTotal);
    }

    @Test
    public void topUpMakesAnOrderAndOpensPayWithIt() {
        TreeJobsTest.login(TreeJobsTest.MEMBER);
        // The tree balance screen is built directly, with its balance passed as a string extra,
        // instead of being reached from the tab.
        Intent toTree = new Intent(RuntimeEnvironment.getApplication(), TreeBalanceAct_.class).putExtra("KEY_TREE_MONEY", "120.5");
        TreeBalanceAct tree = Robolectric.buildActivity(TreeBalanceAct_.class, toTree).setup().get();
        tree.findViewById(R.id.bt_charge).performClick();
        ChargeTreeBalanceAct charge = Robolectric.buildActivity(ChargeTreeBalanceAct_.class, AccountJobsTest.nextStarted(tree)).setup().get();
        // 50 is above the 33 minimum that the validation test checks, so the charge goes on to
        // create an order.
        enter(charge, "50", R.id.ok);
        Intent toPay = AccountJobsTest.nextStarted(charge);
        assertEquals(PayAct_.class.getName(), toPay.getComponent().getClassName());
        // The created order's number travels to the pay screen in the treeOrder extra.
        assertTrue(toPay.getStringExtra("treeOrder").startsWith("TC"));
        PayAct pay = Robolectric.buildActivity(PayAct_.class, toPay).setup().get();
        assertEquals("50元", text(pay, R.id.tv_money));
        assertEquals("富贵卡", text(pay, R.id.tv_name));
    }

    @Test
    public void movingMoneyToTheTreeCardShowsBothNewBalancesOnTheTreeTab() {
        // This account has its own figures: the account balance starts at 300.0.
        TreeJobsTest.login("13814140006");
        MainAct main = TreeJobsTest.openTreeTab();
        assertEquals("300.0", text(main, R.id.fragmeng_tree_tv_account_balance));
        moveMoney(main, R.id.rl_card, "50", "转入成功！");
        // Moving 50 takes the account balance from 300.0 to 250.0 and the tree balance to 150.0,
        // so the tree balance was 100.0 before the move.
        waitText(main, R.id.fragmeng_tree_tv_account_balance, "250.0");
        assertEquals("150.0", text(main, R.id.fragmeng_tree_tv_tree_balance));
        Intent toTreeDetail = new Intent(RuntimeEnvironment.getApplication(), AccountTotalDetailAct_.class)
                .putExtra("KEY_DETAIL_TAG", TreeCardDetail.TreeCardDetail_TAG);
        // The single transfer is the only row under every filter, and its total shows the 50
        // moved.
        assertEquals("1 1 1 1 + ￥50", rowsByWeekMonthYear(toTreeDetail));

        // For this account the rebate row's statement request fails, and the screen shows a
        // failure toast instead of rows.
        main.findViewById(R.id.rl2).performClick();
        Robolectric.buildActivity(AccountTotalDetailAct_.class, AccountJobsTest.nextStarted(main)).setup();
        AccountJobsTest.toastIs("获取明细失败");
    }

    @Test
    public void withdrawingToABoundCardShowsTheNewBalanceOnTheTreeTab() {
        TreeJobsTest.login("13814140007");
        // A card is bound first, because a withdraw with no bound card is refused (see the
        // withdraw test).
        BundBankCardReq card = new BundBankCardReq(RuntimeEnvironment.getApplication());
        card.id = "1";
        card.branchName = "北京分行";
        card.account = "6222020000001414";
        card.name = "李四";
        card.idCard = "110101199001011414";
        assertEquals(200, Session.send(card).getResultProto());
        MainAct main = TreeJobsTest.openTreeTab();
        moveMoney(main, R.id.bt_withdrawcash, "100", "提现成功！");
        // After withdrawing 100 the account balance shown is 200.0.
        waitText(main, R.id.fragmeng_tree_tv_account_balance, "200.0");
    }

    @Test
    public void rebateRowShowsTheStatementByWeekMonthYear() {
        TreeJobsTest.login(TreeJobsTest.MEMBER);
        MainAct main = TreeJobsTest.openTreeTab();
        main.findViewById(R.id.rl2).performClick();
        // The rebate statement follows the same 1/2/3/1 pattern, and its first row carries a
        // direct-rebate label with 30.0.
        assertEquals("1 2 3 1 直接返利：30.0", rowsByWeekMonthYear(AccountJobsTest.nextStarted(main)));
    }

    @Test
    public void topUpAndTransferNeedAtLeast33AndNoMoreThanTheBalance() {
        TreeJobsTest.login(TreeJobsTest.MEMBER);
        // Built without an intent, so the charge screen checks the amount without any balance
        // extra.
        ChargeTreeBalanceAct charge = Robolectric.buildActivity(ChargeTreeBalanceAct_.class).setup().get();
        enter(charge, "", R.id.ok);
        AccountJobsTest.toastIs("充值金额不能为空");
        enter(charge, "32", R.id.ok);
        AccountJobsTest.toastIs("充值金额最少为33元");
        // A lone decimal point gets the same toast as an empty field, so it counts as no amount.
        enter(charge, ".", R.id.ok);
        AccountJobsTest.toastIs("充值金额不能为空");
        // None of the refused inputs starts the next screen.
        assertNull(shadowOf(charge).getNextStartedActivity());

        AccountBalanceUpAct up = upAct("转入富贵卡", "KEY_ACCOUNT_BALANCE_UP_CARD", 260);
        enter(up, "", R.id.bt);
        AccountJobsTest.toastIs("金额不能为空");
        enter(up, "20", R.id.bt);
        AccountJobsTest.toastIs("转入富贵卡金额不能低于33元");
        enter(up, ".", R.id.bt);
        AccountJobsTest.toastIs("金额不能为空");
        // 261 is one more than the 260 limit passed to upAct, so the screen itself refuses it.
        enter(up, "261", R.id.bt);
        AccountJobsTest.toastIs("输入金额不能超过可转金额");
        // The screen is told 1000 is available, more than the server holds, so 500 passes the
        // local checks and the server refuses it; the screen stays open.
        AccountBalanceUpAct stale = upAct("转入富贵卡", "KEY_ACCOUNT_BALANCE_UP_CARD", 1000);
        enter(stale, "500", R.id.bt);
        AccountJobsTest.toastIs("余额不足");
        assertFalse(stale.isFinishing());
    }

    @Test
    public void withdrawNeedsAtLeast100WithinTheCashAndABankCard() {
        TreeJobsTest.login(TreeJobsTest.MEMBER);
        AccountBalanceUpAct up = upAct("提现", "KEY_ACCOUNT_BALANCE_UP_CASHMONEY", 150);
        // The withdraw minimum is 100, and the limit here is 150 (151 is refused); 120 passes both
        // and fails only for lack of a bound card.
        enter(up, "50", R.id.bt);
        AccountJobsTest.toastIs("提现金额不能低于100元");
        enter(up, ".", R.id.bt);
        AccountJobsTest.toastIs("金额不能为空");
        enter(up, "151", R.id.bt);
        AccountJobsTest.toastIs("输入金额不能超过可提金额");
        enter(up, "120", R.id.bt);
        AccountJobsTest.toastIs("没有绑定银行卡");
        AccountBalanceUpAct stale = upAct("提现", "KEY_ACCOUNT_BALANCE_UP_CASHMONEY", 1000);
        enter(stale, "500", R.id.bt);
        AccountJobsTest.toastIs("余额不足");
        // With the local login cleared, the same 500 gets a different toast, a general withdraw
        // failure rather than insufficient balance.
        User.clearUserLocal();
        enter(stale, "500", R.id.bt);
        AccountJobsTest.toastIs("提现失败");
        assertFalse(up.isFinishing() || stale.isFinishing());
    }
}
