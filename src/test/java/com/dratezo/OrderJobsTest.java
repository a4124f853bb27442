/*
 * Exercises the order screens for one seeded user who is logged in before each test: the
 * MyOrderAct tabs, OrderFragment on its own, OrderDetailsAct, and offline-order payment in
 * OffLineOrderPayAct. Orders are created and changed directly with requests sent through Session.
 * The screens are then built with Robolectric, and their list adapters are read and clicked.
 * Replies arrive asynchronously and are awaited with Wait.until, and confirmations go through the
 * dialog tagged "orderDialog". In these tests, type "0" lists all orders, and states "1", "3", "4"
 * and "5" appear as unpaid, awaiting receipt, done and cancelled.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.bean.AccountInfo;
import com.dratezo.bean.OffLineOrder;
import com.dratezo.bean.OrderList;
import com.dratezo.cloud.AccountInfoReq;
import com.dratezo.cloud.AccountInfoResp;
import com.dratezo.cloud.CancelOrderReq;
import com.dratezo.cloud.GetOrderListReq;
import com.dratezo.cloud.GetOrderListResp;
import com.dratezo.cloud.ShoppingSettlementReq;
import com.dratezo.cloud.ShoppingSettlementResp;
import com.dratezo.fragment.order.OrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static com.dratezo.AccountJobsTest.nextStarted;
import static com.dratezo.AccountJobsTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders of the seeded user 13813130001 (its own orders, offline orders, voucher and balances in seed.json). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Login phone, plus the payment password the offline payment tests expect to be accepted.
     */
    static final String PHONE = "13813130001";
    static final String PAY_PASSWORD = "131313";

    @Before
    public void login() {
        Session.login(PHONE, "123456");
    }

    /** A new unpaid order to the user's address, settled as PayOrderAct does; rows are id, count, price. Returns its number. */
    static String newOrder(Object... rows) throws Exception {
        ShoppingSettlementReq req = new ShoppingSettlementReq(RuntimeEnvironment.getApplication());
        req.address = "1301";
        req.more = "";
        req.jsonArray = new JSONArray();
        // Rows come in triples, so rows.length must be a multiple of three or the last triple
        // reads past the array. For example, newOrder("1", 1, 128.0, "4", 2, 39.9) makes two
        // lines: 3 items costing 128.0 + 2 × 39.9 = 207.8.
        for (int i = 0; i < rows.length; i += 3) {
            // The count is sent as a string, while the id and price go in as passed.
            req.jsonArray.put(new JSONObject().put("i1", rows[i]).put("i2", "" + rows[i + 1]).put("i3", rows[i + 2]));
        }
        // The settlement response's order number is what tests later match against order_No in
        // every list.
        return ((ShoppingSettlementResp) Session.send(req)).getOrderId();
    }

    static ArrayList<OrderList> orders(String type) {
        GetOrderListReq req = new GetOrderListReq(RuntimeEnvironment.getApplication());
        req.maxid = "0";
        req.type = type;
        GetOrderListResp resp = (GetOrderListResp) Session.send(req);
        // A non-200 answer yields an empty list rather than null, so callers can loop over the
        // result without a check.
        return resp.getResultProto() == 200 ? resp.getOrderList() : new ArrayList<OrderList>();
    }

    /**
     * Returns null when no order of that type has the number; tests use this to check that a
     * deleted order is gone.
     */
    static OrderList order(String type, String no) {
        for (OrderList o : orders(type)) {
            if (o.order_No.equals(no)) {
                return o;
            }
        }
        return null;
    }

    static AccountInfo accountInfo() {
        return ((AccountInfoResp) Session.send(new AccountInfoReq(RuntimeEnvironment.getApplication()))).getAccountInfo();
    }

    static MyOrderAct myOrders(int tab) {
        // The tab index goes in the "KEY_MY_ORDER" extra; in these tests 0 shows all orders, 1
        // unpaid ones and 3 those in state "3".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderAct_.class).putExtra("KEY_MY_ORDER", tab);
        return Robolectric.buildActivity(MyOrderAct_.class, intent).setup().get();
    }

    static View row(ListView lv, int position) {
        // Passing null as convertView makes the adapter build a new row for the data now at that
        // position. It is not the view on screen, but tests click its buttons to trigger the
        // adapter's actions.
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Linear scan by order number; calling equals on no keeps a row with a null number from
     * throwing.
     */
    static boolean listed(ListView lv, String no) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (no.equals(((OrderList) lv.getAdapter().getItem(i)).order_No)) {
                return true;
            }
        }
        return false;
    }

    static void waitListed(final ListView lv, final String no, final boolean listed) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return listed(lv, no) == listed;
            }
        });
    }

    static void waitFirst(final ListView lv, final String no) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // The count check comes first so getItem(0) is never called on an empty list.
                return lv.getAdapter().getCount() > 0 && no.equals(((OrderList) lv.getAdapter().getItem(0)).order_No);
            }
        });
    }

    /** Waits until the list holds rows, all in this state. */
    static void waitState(final ListView lv, final String state) {
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    if (!state.equals(((OrderList) lv.getAdapter().getItem(i)).order_state)) {
                        return false;
                    }
                }
                // A row in any other state stops the scan at once, and the final count check keeps
                // an empty list from passing, so the wait also covers the list loading.
                return lv.getAdapter().getCount() > 0;
            }
        });
    }

    /** The OrderDialog on screen: checks its question and taps tv_yes or tv_cancel. */
    static void answer(FragmentActivity act, String question, int button) {
        // Idling before the lookup lets the dialog's fragment transaction complete; without it the
        // tag lookup can return null and the cast view access fails.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("orderDialog");
        assertEquals(question, text(dialog.getView(), R.id.tv_dialog_title));
        dialog.getView().findViewById(button).performClick();
        // The second idle runs whatever the click posted to the main looper before the caller
        // checks toasts or lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myOrdersShowEachTabWithItsRows() throws Exception {
        // One unit at 128.0 plus two at 39.9 gives the 3 items and 207.8 asserted on the first row
        // below.
        String no = newOrder("1", 1, 128.0, "4", 2, 39.9);
        MainAct main = AccountJobsTest.openMyTab();
        // tv_type2 only starts MyOrderAct with tab 2; the intent is checked here but never
        // launched.
        main.findViewById(R.id.tv_type2).performClick();
        assertEquals(2, nextStarted(main).getIntExtra("KEY_MY_ORDER", -1));
        main.findViewById(R.id.rl_my_order).performClick();
        MyOrderAct act = Robolectric.buildActivity(MyOrderAct_.class, nextStarted(main)).setup().get();
        ListView lv = (ListView) act.findViewById(R.id.listView);
        waitFirst(lv, no);
        View row = row(lv, 0);
        // A two-item order shows the photo grid with two entries and hides rl1, the layout used
        // for a single item.
        assertEquals(View.VISIBLE, row.findViewById(R.id.gv_commodity_photo).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rl1).getVisibility());
        assertEquals(2, ((GridView) row.findViewById(R.id.gv_commodity_photo)).getAdapter().getCount());
        assertEquals("共3件", text(row, R.id.tv_commodity_number));
        assertEquals("￥207.8", text(row, R.id.tv_commodity_money));
        assertEquals("待付款", text(row, R.id.tv_pending_payment));

        int[] tabs = {R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4, R.id.tv_tab5};
        String[] labels = {"待付款", "待发货", "待收货", "已完成"};
        for (int i = 0; i < tabs.length; i++) {
            act.findViewById(tabs[i]).performClick();
            // Tab i+1 lists orders in state i+1, from state "1" on the second tab up to state "4"
            // on the fifth, and tv_tab1 must lose its selection each time.
            waitState(lv, "" + (i + 1));
            assertTrue(act.findViewById(tabs[i]).isSelected());
            assertFalse(act.findViewById(R.id.tv_tab1).isSelected());
            assertEquals(labels[i], text(row(lv, 0), R.id.tv_pending_payment));
        }
        act.findViewById(R.id.tv_tab4).performClick();
        waitState(lv, "3");
        // The last row of the state "3" tab is expected to be a single-item order, so rl1 is shown
        // with its own title, count and price.
        View single = row(lv, lv.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, single.findViewById(R.id.rl1).getVisibility());
        assertEquals("檀香线香", text(single, R.id.tv_commodity_title));
        assertEquals("共1件", text(single, R.id.tv_commodity_number));
        assertEquals("￥39.9", text(single, R.id.tv_commodity_money));
    }

    @Test
    public void cancelAndDeleteAnUnpaidOrderAreConfirmedInTheDialog() throws Exception {
        String no = newOrder("4", 1, 39.9);
        MyOrderAct act = myOrders(1);
        ListView lv = (ListView) act.findViewById(R.id.listView);
        waitFirst(lv, no);
        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        // Choosing tv_cancel closes the dialog without a request, so the order is still in state
        // "1" on the server.
        answer(act, "确定要取消订单吗？", R.id.tv_cancel);
        assertEquals("1", order("1", no).order_state);

        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        answer(act, "确定要取消订单吗？", R.id.tv_yes);
        toastIs("已取消");
        assertFalse(listed(lv, no));

        // The first tab lists all orders, where the cancelled one now offers delete on the same
        // button.
        act.findViewById(R.id.tv_tab1).performClick();
        waitFirst(lv, no);
        View row = row(lv, 0);
        assertEquals("已取消", text(row, R.id.tv_pending_payment));
        assertEquals("删除订单", text(row, R.id.tv_cancel_order));
        row.findViewById(R.id.tv_cancel_order).performClick();
        answer(act, "确定要删除订单吗？", R.id.tv_yes);
        toastIs("删除成功");
        assertFalse(listed(lv, no));
        // After deletion, the order is missing even from the all-orders type.
        assertNull(order("0", no));
    }

    /** An OrderFragment for this tab, added to the host activity. */
    static OrderFragment orderTab(ActivityController<FragmentActivity> host, int tab) {
        OrderFragment fragment = OrderFragment.newInstance(tab);
        // commitNow attaches the fragment synchronously, so its view exists when the caller reads
        // it; android.R.id.content is the host's content area.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void orderFragmentShowsTheEmptyTextForATabWithoutOrders() {
        // For this user, tab 2 holds at least the order waited for below, while the page selected
        // afterwards has none.
        Session.login("13816160001", Session.PASSWORD);
        OrderFragment tab = orderTab(Robolectric.buildActivity(FragmentActivity.class).setup(), 2);
        final ListView lv = (ListView) tab.getView().findViewById(R.id.listView);
        waitFirst(lv, "SO20240101001601");
        assertEquals(View.GONE, tab.getView().findViewById(R.id.tv_no_data).getVisibility());
        tab.onPageSelected(1);
        // The empty view must turn visible once the list for the newly selected page comes back
        // empty.
        Wait.until(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void orderFragmentRowActionsAnsweredLateTouchNoOtherOrder() throws Exception {
        String no = newOrder("4", 1, 39.9);
        OrderFragment tab = orderTab(Robolectric.buildActivity(FragmentActivity.class).setup(), 1);
        ListView lv = (ListView) tab.getView().findViewById(R.id.listView);
        waitFirst(lv, no);
        // Switching the page requests all orders while the unpaid rows are still in the adapter.
        tab.onPageSelected(0);
        Thread.sleep(1000); // the list of all orders comes back and waits on the main looper
        // The cancel is clicked on the row still showing the new unpaid order, and its toast
        // follows with no dialog answered.
        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        toastIs("已取消");
        // Afterwards the adapter holds exactly as many rows as the server's all-orders list, so
        // the late list reply and the cancel reply together added or dropped no other order.
        assertEquals(orders("0").size(), lv.getAdapter().getCount());

        no = newOrder("4", 1, 39.9);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        lv = (ListView) orderTab(host, 1).getView().findViewById(R.id.listView);
        waitFirst(lv, no);
        // The cancel is clicked and the host destroyed before its reply can be delivered, so that
        // reply meets a fragment whose activity is gone.
        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        host.pause().stop().destroy();
        TreeJobsTest.settle();
    }

    @Test
    public void aCancelConfirmedAfterAnotherRowsReplyActsOnItsOwnOrder() throws Exception {
        String unpaid = newOrder("4", 1, 39.9);
        String cancelled = newOrder("4", 1, 39.9);
        // The second order is cancelled through a request, so the all-orders list opens with it
        // first and the still unpaid order second.
        CancelOrderReq cancel = new CancelOrderReq(RuntimeEnvironment.getApplication());
        cancel.orderId = order("1", cancelled).order_id;
        Session.send(cancel);
        MyOrderAct act = myOrders(0);
        ListView lv = (ListView) act.findViewById(R.id.listView);
        waitFirst(lv, cancelled);
        // The unpaid row's view is built now, before the delete shifts positions, so its button
        // stays tied to the order it was built for.
        View unpaidRow = row(lv, 1);
        String next = ((OrderList) lv.getAdapter().getItem(2)).order_No;
        assertEquals(unpaid, ((OrderList) lv.getAdapter().getItem(1)).order_No);

        row(lv, 0).findViewById(R.id.tv_cancel_order).performClick();
        answer(act, "确定要删除订单吗？", R.id.tv_yes);
        // Clicked while the delete's reply is still pending; the wait then lets that reply remove
        // the cancelled order and shift the list before the cancel is confirmed.
        unpaidRow.findViewById(R.id.tv_cancel_order).performClick();
        waitListed(lv, cancelled, false);
        answer(act, "确定要取消订单吗？", R.id.tv_yes);
        toastIs("已取消");
        // The cancel must hit the order whose row was clicked, not whatever now sits at its old
        // position: the unpaid order leaves, the order that followed it stays, and the server
        // shows it in state "5".
        assertFalse(listed(lv, unpaid));
        assertTrue(listed(lv, next));
        assertEquals("5", order("0", unpaid).order_state);
    }

    @Test
    public void confirmingReceiptMovesTheOrderToDone() {
        MyOrderAct act = myOrders(3);
        ListView lv = (ListView) act.findViewById(R.id.listView);
        // Waits for the tab to fill with orders in state "3" before taking the first one.
        waitState(lv, "3");
        String no = ((OrderList) lv.getAdapter().getItem(0)).order_No;
        View row = row(lv, 0);
        assertEquals("确认收货", text(row, R.id.tv_payment));
        row.findViewById(R.id.tv_payment).performClick();
        answer(act, "确定要确认收货吗？", R.id.tv_yes);
        toastIs("收货成功");
        assertFalse(listed(lv, no));
        // The fifth tab lists finished orders, where the received order must appear.
        act.findViewById(R.id.tv_tab5).performClick();
        waitListed(lv, no, true);
    }

    @Test
    public void detailsShowTheOrderAndACancelRefreshesTheList() throws Exception {
        String no = newOrder("1", 1, 128.0, "4", 2, 39.9);
        MyOrderAct act = myOrders(1);
        ListView lv = (ListView) act.findViewById(R.id.listView);
        waitFirst(lv, no);
        lv.performItemClick(row(lv, 0), 0, 0);
        // The item click starts OrderDetailsAct for a result; the recorded intent both builds the
        // screen and later routes its result back.
        ShadowActivity.IntentForResult toDetails = shadowOf(act).getNextStartedActivityForResult();
        OrderDetailsAct details = Robolectric.buildActivity(OrderDetailsAct_.class, toDetails.intent).setup().get();
        ListView dl = (ListView) details.findViewById(R.id.lv_order_details);
        // One header, one row per product and one footer give 4 rows for this two-product order.
        assertEquals(4, dl.getAdapter().getCount());
        View header = row(dl, 0);
        assertEquals("待付款", text(header, R.id.tv_state));
        assertEquals(no, text(header, R.id.tv_order_num));
        assertEquals("赵六", text(header, R.id.tv_name));
        assertEquals(PHONE, text(header, R.id.tv_phone));
        assertEquals("广东省广州市天河区体育西路6号", text(header, R.id.tv_address));
        assertEquals("真丝围巾", text(row(dl, 1), R.id.tv_commodity_title));
        assertEquals("x1", text(row(dl, 1), R.id.tv_order_num));
        assertEquals("檀香线香", text(row(dl, 2), R.id.tv_commodity_title));
        assertEquals("x2", text(row(dl, 2), R.id.tv_order_num));
        View footer = row(dl, 3);
        assertEquals("￥207.8", text(footer, R.id.tv_commodity_money));
        assertEquals("共3件", text(footer, R.id.tv_commodity_number));

        footer.findViewById(R.id.tv_commodity_ok).performClick();
        // Pay starts PayAct with the whole order serialized in "KEY_PAY_ORDER_LIST".
        Intent toPay = nextStarted(details);
        assertEquals(PayAct_.class.getName(), toPay.getComponent().getClassName());
        assertEquals(no, ((OrderList) toPay.getSerializableExtra("KEY_PAY_ORDER_LIST")).order_No);

        assertEquals("取消订单", text(footer, R.id.tv_commodity_delete));
        footer.findViewById(R.id.tv_commodity_delete).performClick();
        answer(details, "确定要取消订单吗？", R.id.tv_yes);
        toastIs("已取消");
        assertTrue(details.isFinishing());
        // The list still holds the order until the details result is delivered; receiveResult
        // hands the result code and intent back to MyOrderAct, after which the order must drop
        // out.
        assertTrue(listed(lv, no));
        shadowOf(act).receiveResult(toDetails.intent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        waitListed(lv, no, false);
        assertEquals("5", order("0", no).order_state);
    }

    @Test
    public void detailsConfirmReceiptAndDeleteAsTheRowsDo() throws Exception {
        // Takes the first order awaiting receipt, so the seed data must hold at least one; get(0)
        // throws on an empty list.
        OrderList toReceive = orders("3").get(0);
        OrderDetailsAct details = details(toReceive);
        ListView dl = (ListView) details.findViewById(R.id.lv_order_details);
        View footer = row(dl, dl.getAdapter().getCount() - 1);
        // For an order awaiting receipt, the footer hides delete and uses its OK button for the
        // receipt.
        assertEquals(View.GONE, footer.findViewById(R.id.tv_commodity_delete).getVisibility());
        assertEquals("确认收货", text(footer, R.id.tv_commodity_ok));
        footer.findViewById(R.id.tv_commodity_ok).performClick();
        answer(details, "确定要确认收货吗？", R.id.tv_yes);
        toastIs("收货成功");
        assertTrue(details.isFinishing());
        // The details screen finishes with RESULT_OK, and the server then has the order in state
        // "4".
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertEquals("4", order("4", toReceive.order_No).order_state);

        String no = newOrder("4", 1, 39.9);
        CancelOrderReq cancel = new CancelOrderReq(RuntimeEnvironment.getApplication());
        cancel.orderId = order("1", no).order_id;
        Session.send(cancel);
        details = details(order("0", no));
        // A cancelled single-product order has three rows, so the footer is at position 2; it
        // hides OK and keeps delete.
        footer = row((ListView) details.findViewById(R.id.lv_order_details), 2);
        assertEquals("已取消", text(row((ListView) details.findViewById(R.id.lv_order_details), 0), R.id.tv_state));
        assertEquals(View.GONE, footer.findViewById(R.id.tv_commodity_ok).getVisibility());
        footer.findViewById(R.id.tv_commodity_delete).performClick();
        answer(details, "确定要删除订单吗？", R.id.tv_yes);
        toastIs("删除成功");
        assertTrue(details.isFinishing());
        assertNull(order("0", no));
    }

    private static OrderDetailsAct details(OrderList order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsAct_.class).putExtra("KEY_ORDER_DETAILS", order);
        return Robolectric.buildActivity(OrderDetailsAct_.class, intent).setup().get();
    }

    static int offlineIndex(ListView lv, String no) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Offline rows hold OffLineOrder, matched by orderId; -1 means the order is not listed
            // yet, so callers wait until the index is at least 0.
            if (no.equals(((OffLineOrder) lv.getAdapter().getItem(i)).orderId)) {
                return i;
            }
        }
        return -1;
    }

    static OffLineOrderPayAct offlinePay(int id, double amount) {
        // Builds the pay screen directly with the "id" and "amount" extras, without going through
        // the offline order list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OffLineOrderPayAct_.class)
                .putExtra("id", id).putExtra("amount", amount);
        return Robolectric.buildActivity(OffLineOrderPayAct_.class, intent).setup().get();
    }

    /**
     * Only the password field is filled before the pay button is clicked, and the answer shows as
     * a toast.
     */
    static void submit(OffLineOrderPayAct act, String password) {
        ((EditText) act.findViewById(R.id.offlinepay_ed_pwd)).setText(password);
        act.findViewById(R.id.offlinepay_btn).performClick();
    }

    @Test
    public void anOfflineOrderPaidWithAVoucherShowsPaid() {
        // The balance before paying is recorded so the charge can be measured.
        double before = accountInfo().accountBalance;
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.main_ll_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragmeng_tree_ll_offline_order).performClick();
        OffLineOrderAct list = Robolectric.buildActivity(OffLineOrderAct_.class, nextStarted(main)).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.offlineorder_lv);
        final String no = "OF20240101001301";
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return offlineIndex(lv, no) >= 0;
            }
        });
        // The row is built at the order's own index, since the list can hold other offline orders.
        View row = row(lv, offlineIndex(lv, no));
        assertEquals("商品金额：100.0", text(row, R.id.item_tv_amount));
        assertEquals("顾       问：王顾问", text(row, R.id.item_tv_consultants));
        assertEquals("支付", text(row, R.id.item_btn_pay));
        row.findViewById(R.id.item_btn_pay).performClick();
        ShadowActivity.IntentForResult toPay = shadowOf(list).getNextStartedActivityForResult();

        final OffLineOrderPayAct pay = Robolectric.buildActivity(OffLineOrderPayAct_.class, toPay.intent).setup().get();
        // The amount arrives in the intent and is shown as the double's string.
        assertEquals("100.0", text(pay, R.id.offlinepay_tv_amount));
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return "您有可用的代金券".equals(text(pay, R.id.tv_vouchers));
            }
        });
        Spinner spinner = (Spinner) pay.findViewById(R.id.pay_sp_bank_name);
        // Two entries are offered, and selecting the second puts the voucher into tv_vouchers.
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals(2, spinner.getCount());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30元代金券", text(pay, R.id.tv_vouchers));
        submit(pay, PAY_PASSWORD);
        toastIs("支付成功");
        assertTrue(pay.isFinishing());
        // The balance drops by 70, the 100.0 order less the 30 voucher, compared with a tolerance
        // of 0.001 for double arithmetic.
        assertEquals(70, before - accountInfo().accountBalance, 0.001);

        // The pay screen's result code is passed back to the offline list, and the row is looked
        // up again by number because positions may change after reloading.
        shadowOf(list).receiveResult(toPay.intent, shadowOf(pay).getResultCode(), null);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for orderStatus to leave 1, after which the row's button shows the paid
                // text and is disabled.
                return ((OffLineOrder) lv.getAdapter().getItem(offlineIndex(lv, no))).orderStatus != 1;
            }
        });
        Button paid = (Button) row(lv, offlineIndex(lv, no)).findViewById(R.id.item_btn_pay);
        assertEquals("已付款", paid.getText().toString());
        assertFalse(paid.isEnabled());
    }

    @Test
    public void offlinePayAnswersAreToldWithTheirToasts() {
        OffLineOrderPayAct pay = offlinePay(1303, 5000);
        // A single space counts as an empty password and is answered before any wrong-password
        // check.
        submit(pay, " ");
        toastIs("支付密码不能为空");
        submit(pay, "000000");
        toastIs("支付密码不正确");
        submit(pay, PAY_PASSWORD);
        // The correct password reaches the balance check; 5000 is refused for lack of funds, and
        // the screen stays open.
        toastIs("余额不足");
        assertFalse(pay.isFinishing());

        // Order 1302 for 60 is paid once, and a fresh screen for the same order is then answered
        // as a repeat payment.
        pay = offlinePay(1302, 60);
        submit(pay, PAY_PASSWORD);
        toastIs("支付成功");
        pay = offlinePay(1302, 60);
        submit(pay, PAY_PASSWORD);
        toastIs("重复支付");
    }
}
