/*
 * Drives the pay screen under Robolectric through each payment route and checks the toasts, the
 * next started screen and the balances read back through accountInfo. The routes are tree card and
 * balance, which use a password dialog, plus Alipay, UnionPay and WeChat. Orders come either from
 * the settlement screen or from OrderJobsTest.newOrder. payAct builds a pay screen from the same
 * extras the settlement screen sends, and payWith opens the password dialog for one option and
 * submits it. Static switches such as Net.sNetworkOk and PayTask.resultStatus are shared by every
 * test, so a test that changes one puts it back in a finally block.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.dratezo.bean.OrderPay;
import com.dratezo.bean.ProductDetails;
import com.dratezo.cloud.CancelOrderReq;
import com.dratezo.cloud.TreeChargeReq;
import com.dratezo.cloud.TreeChargeResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.dratezo.AccountJobsTest.nextStarted;
import static com.dratezo.AccountJobsTest.toastIs;
import static com.dratezo.OrderJobsTest.PAY_PASSWORD;
import static com.dratezo.OrderJobsTest.accountInfo;
import static com.dratezo.OrderJobsTest.newOrder;
import static com.dratezo.OrderJobsTest.order;
import static com.dratezo.OrderJobsTest.row;
import static com.dratezo.OrderJobsTest.text;
import static com.dratezo.OrderJobsTest.waitFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment of orders of the seeded user 13813130001 (tree balance 100, account balance 1000). */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * Runs before each test, so the balances compared through accountInfo belong to this logged-in
     * session.
     */
    @Before
    public void login() {
        Session.login(OrderJobsTest.PHONE, "123456");
    }

    /** PayAct for an order of one 39.9 product, opened as PayOrderAct opens it. */
    static PayAct payAct(String no) {
        // The pay screen reads the order number, total, count and OrderPay rows from these extras.
        // The money and count travel as strings, and the row's 1 and 39.9 agree with KEY_NUM and
        // KEY_PAY_MONEY.
        ArrayList<OrderPay> list = new ArrayList<OrderPay>();
        list.add(new OrderPay("4", "檀香线香", "", "包邮", 1, 39.9, 200));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAct_.class)
                .putExtra("KEY_PAY", no).putExtra("KEY_PAY_MONEY", "39.9").putExtra("KEY_NUM", "1")
                .putExtra("KEY_PAY_LIST", list);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller clicks them.
        return Robolectric.buildActivity(PayAct_.class, intent).setup().get();
    }

    /**
     * The answer comes back later as a toast or a started screen, so callers follow this with
     * toastIs, getTextOfLatestToast or nextStarted.
     */
    static void payWith(PayAct act, int option, String password) {
        act.findViewById(option).performClick();
        // Fragment transactions commit on the main looper, so without this idle the dialog tagged
        // passWordFragment would not be found yet.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("passWordFragment");
        ((EditText) dialog.getView().findViewById(R.id.et_password)).setText(password);
        dialog.getView().findViewById(R.id.tv_pay).performClick();
    }

    @Test
    public void treeCardPaysASettledOrderAndOpensOrdersToShip() {
        // Follows the whole path: the settlement screen creates the order, and its intent carries
        // the number to the pay screen. Tree card payment then opens MyOrderAct, where the order
        // shows as waiting to ship. The balance is read first to check the drop.
        double before = accountInfo().treeBalance;
        // Product 4 at 39.9 is the same product payAct uses, so the pay screen must show the same
        // name, count and money.
        ProductDetails p = new ProductDetails();
        p.productID = "4";
        p.title = "檀香线香";
        p.price = "39.9";
        p.type = "包邮";
        p.num = "200";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOrderAct_.class)
                .putExtra("KEY_PAY_ORDER", p).putExtra("KEY_PAY_ORDER1", "1").putExtra("KEY_PAY_ORDER2", "");
        final PayOrderAct settle = Robolectric.buildActivity(PayOrderAct_.class, intent).setup().get();
        // Waits for the settlement button to become enabled before it is clicked.
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return settle.findViewById(R.id.tv_shop_settlement).isEnabled();
            }
        });
        settle.findViewById(R.id.tv_shop_settlement).performClick();
        // The intent the settlement screen started carries the new order number in KEY_PAY, which
        // is kept to find the row later.
        Intent toPay = nextStarted(settle);
        String no = toPay.getStringExtra("KEY_PAY");

        PayAct pay = Robolectric.buildActivity(PayAct_.class, toPay).setup().get();
        assertEquals("檀香线香", text(pay, R.id.tv_name));
        assertEquals("共1件", text(pay, R.id.tv_num));
        assertEquals("39.9元", text(pay, R.id.tv_money));
        payWith(pay, R.id.ll_tree_card_pay, PAY_PASSWORD);
        Intent toOrders = nextStarted(pay);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MyOrderAct_.class.getName(), toOrders.getComponent().getClassName());
        assertEquals(2, toOrders.getIntExtra("KEY_MY_ORDER", -1));
        assertTrue(pay.isFinishing());
        // The tree balance must fall by exactly the total, within 0.001 for double rounding; for
        // example, 100 before must leave 60.1 after.
        assertEquals(39.9, before - accountInfo().treeBalance, 0.001);

        MyOrderAct orders = Robolectric.buildActivity(MyOrderAct_.class, toOrders).setup().get();
        ListView lv = (ListView) orders.findViewById(R.id.listView);
        // waitFirst waits for this order number to appear in the list, so row 0 read next is the
        // new order.
        waitFirst(lv, no);
        assertEquals("待发货", text(row(lv, 0), R.id.tv_pending_payment));
    }

    @Test
    public void balancePaysAnOrderFromItsRowInMyOrders() throws Exception {
        double before = accountInfo().accountBalance;
        // Product 8 at 88.0 for one item; the pay screen then prints the total as 88, with no
        // decimal part.
        String no = newOrder("8", 1, 88.0);
        MyOrderAct orders = OrderJobsTest.myOrders(1);
        ListView lv = (ListView) orders.findViewById(R.id.listView);
        waitFirst(lv, no);
        row(lv, 0).findViewById(R.id.tv_payment).performClick();
        PayAct pay = Robolectric.buildActivity(PayAct_.class, nextStarted(orders)).setup().get();
        assertEquals("刺绣团扇", text(pay, R.id.tv_name));
        assertEquals("共1件", text(pay, R.id.tv_num));
        assertEquals("88元", text(pay, R.id.tv_money));
        payWith(pay, R.id.ll_balance, PAY_PASSWORD);
        Intent toOrders = nextStarted(pay);
        assertEquals(2, toOrders.getIntExtra("KEY_MY_ORDER", -1));
        // Paying from the list also finishes the orders screen that started the payment, not only
        // the pay screen.
        assertTrue(orders.isFinishing());
        assertEquals(88, before - accountInfo().accountBalance, 0.001);
        // The stored order's state becomes 2, the same number as the orders tab that was started.
        assertEquals("2", order("2", no).order_state);
    }

    @Test
    public void treePayAnswersAreToldWithTheirToasts() throws Exception {
        // One pay screen goes through each refusal in turn. The blank-password toast is read at
        // once with getTextOfLatestToast, while the later answers arrive asynchronously and go
        // through toastIs.
        PayAct pay = payAct(newOrder("1", 1, 128.0));
        // A single space is refused as empty, so the password is trimmed before the check.
        payWith(pay, R.id.ll_tree_card_pay, " ");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        payWith(pay, R.id.ll_tree_card_pay, "000000");
        toastIs("支付密码错误！");
        payWith(pay, R.id.ll_tree_card_pay, PAY_PASSWORD);
        // Product 1 costs 128.0, more than the seeded tree balance of 100, so the right password
        // still fails and the screen stays open.
        toastIs("余额不足！");
        assertFalse(pay.isFinishing());
        // Net.sNetworkOk is static and shared, so the finally restores it even when the toast
        // check fails.
        Net.sNetworkOk = false;
        try {
            payWith(pay, R.id.ll_tree_card_pay, PAY_PASSWORD);
            toastIs("支付失败");
        } finally {
            Net.sNetworkOk = true;
        }
        payWith(pay, R.id.ll_tree_card_pay, PAY_PASSWORD);
        ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("passWordFragment")).dismiss();
        TreeJobsTest.settle();

        // A cancelled order is refused with the same already-paid toast, on the balance route.
        String cancelled = newOrder("4", 1, 39.9);
        CancelOrderReq cancel = new CancelOrderReq(RuntimeEnvironment.getApplication());
        cancel.orderId = cancelled;
        Session.send(cancel);
        payWith(payAct(cancelled), R.id.ll_balance, PAY_PASSWORD);
        toastIs("支付失败：订单已经支付过");
        // SO0 names no order, which gives the unknown-order toast.
        payWith(payAct("SO0"), R.id.ll_balance, PAY_PASSWORD);
        toastIs("订单号不存在！");
    }

    @Test
    public void alipayAnswersUnpaidUnlessItsStandInIsSetToPaid() throws Exception {
        // The Alipay client package is registered in the shadow package manager before the pay
        // screen is built, so the screen finds it installed.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        PayAct pay = payAct(newOrder("4", 1, 39.9));
        pay.findViewById(R.id.rl_alipay).performClick();
        toastIs("支付失败");
        assertFalse(pay.isFinishing());

        // PayTask.resultStatus is static. With 9000 the same click leads to MyOrderAct and the
        // success toast, and the finally restores 6001 so later tests do not inherit a paid
        // answer.
        PayTask.resultStatus = "9000";
        try {
            pay.findViewById(R.id.rl_alipay).performClick();
            assertEquals(MyOrderAct_.class.getName(), nextStarted(pay).getComponent().getClassName());
            assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        } finally {
            PayTask.resultStatus = "6001";
        }
    }

    @Test
    public void unionPayAnswerComesBackAsPayResult() throws Exception {
        // The UnionPay click starts PayActivity for a result. The test builds that activity itself
        // and feeds its result code and intent back through receiveResult, which calls the pay
        // screen's onActivityResult.
        final PayAct pay = payAct(newOrder("4", 1, 39.9));
        pay.findViewById(R.id.rl_unionpay).performClick();
        // A one-element array lets the anonymous Callable hand the found intent back, because
        // captured locals must be final.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(pay).getNextStartedActivityForResult();
                return started[0] != null;
            }
        });
        assertEquals(PayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        Activity sdk = Robolectric.buildActivity(PayActivity.class, started[0].intent).setup().get();
        shadowOf(pay).receiveResult(started[0].intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        // A return from PayActivity without a payment shows the cancel toast, whose text ends with
        // a space.
        assertEquals("你已取消了本次订单的支付！ ", ShadowToast.getTextOfLatestToast());

        // pay_result success with an empty JSON result_data is taken as paid. The looper is idled
        // so that posted work runs before the toast is read.
        Intent paid = new Intent().putExtra("pay_result", "success").putExtra("result_data", "{}");
        shadowOf(pay).receiveResult(started[0].intent, Activity.RESULT_OK, paid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    static void payByWeChat(PayAct pay) {
        // lastReq is static and is cleared first, so the wait only sees the request this click
        // makes. The checks on prepayId, packageValue and sign show that a prepaid, signed request
        // was built, while the pay screen stays open.
        WXAPIFactory.lastReq = null;
        pay.findViewById(R.id.rl_wxpay).performClick();
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return WXAPIFactory.lastReq != null;
            }
        });
        assertTrue(WXAPIFactory.lastReq.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", WXAPIFactory.lastReq.packageValue);
        assertFalse(WXAPIFactory.lastReq.sign.isEmpty());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatGetsThePrepaidOrderOfAnOrderOrATopUp() throws Exception {
        // First an ordinary order, then a top-up. TreeChargeReq creates a charge order of 50, and
        // its id goes in the treeOrder extra instead of KEY_PAY, with KEY_TREE naming the card.
        payByWeChat(payAct(newOrder("4", 1, 39.9)));

        TreeChargeReq charge = new TreeChargeReq(RuntimeEnvironment.getApplication());
        charge.amount = 50;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAct_.class)
                .putExtra("treeOrder", ((TreeChargeResp) Session.send(charge)).getOrderId())
                .putExtra("KEY_NUM", "1").putExtra("KEY_TREE", "富贵卡").putExtra("KEY_PAY_MONEY", "50");
        PayAct topUp = Robolectric.buildActivity(PayAct_.class, intent).setup().get();
        // On a top-up the tree card and balance views are GONE, so WeChat is the route this test
        // pays with.
        assertEquals(View.GONE, topUp.findViewById(R.id.iv_tree_card_pay).getVisibility());
        assertEquals(View.GONE, topUp.findViewById(R.id.iv_yu).getVisibility());
        payByWeChat(topUp);
    }
}
