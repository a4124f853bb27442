/*
 * Robolectric tests for favourites, the shopping cart, order confirmation, payment and vouchers.
 * Helpers set and read server state directly (putInCart, serverCart), wait for rows to be laid out
 * (row), mimic result delivery between separately built screens (started, returnResult) and drive
 * a finger swipe with raw touch events (swipeAndDelete). The tests check totals right after each
 * click, since the screens recompute them at once, but wait for the server's cart to change, since
 * those requests complete later. The server is set up before each test and, in the
 * settlement-failure test, again at its end.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dratezo.bean.Collection;
import com.dratezo.bean.OrderList;
import com.dratezo.bean.ShopCartList;
import com.dratezo.cloud.EditCollectionReq;
import com.dratezo.cloud.EditShopCartReq;
import com.dratezo.cloud.GetCollectionReq;
import com.dratezo.cloud.GetCollectionResp;
import com.dratezo.cloud.GetOrderListReq;
import com.dratezo.cloud.GetOrderListResp;
import com.dratezo.cloud.GetShopCartListReq;
import com.dratezo.cloud.GetShopCartListResp;
import com.dratezo.cloud.TreePayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import shopstub.ShopServer;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    @Before
    public void server() {
        // Runs before every test, so each starts with a server running; the settlement-failure
        // test relies on it for its restart too.
        Session.server();
    }

    /** The list's row at position once it is laid out. */
    /** Opens the cart of this many lines, selects them all and goes on to the order confirmation. */
    static PayOrderAct confirmAll(int lines) {
        ShopCartAct cart = Robolectric.buildActivity(ShopCartAct_.class).setup().get();
        row((ListView) cart.findViewById(R.id.lv_shopcart), lines - 1);
        cart.findViewById(R.id.checkBox_all).performClick();
        // Placing the order starts the confirmation screen, which is then built from that intent.
        cart.findViewById(R.id.tv_place_order).performClick();
        return Robolectric.buildActivity(PayOrderAct_.class, AccountJobsTest.nextStarted(cart)).setup().get();
    }

    /**
     * position counts laid-out children from the first one shown, not adapter positions; the short
     * lists in these tests are all on screen.
     */
    static View row(final ListView list, final int position) {
        Wait.until(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The start of screen with its request code, once act has made it (the shadow lists every start, newest last). */
    static ShadowActivity.IntentForResult started(Activity act, Class<?> screen) {
        // peek only looks at the next recorded start; the final get also takes it off the shadow,
        // so a later call sees the one after.
        Wait.until(() -> shadowOf(act).peekNextStartedActivityForResult() != null
                && screen.getName().equals(shadowOf(act).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        return shadowOf(act).getNextStartedActivityForResult();
    }

    /** Hands a finished screen's result back to the screen that started it, as the system does: only when it asked for one. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity finished) {
        // A plain startActivity is recorded with a negative request code, and the system delivers
        // no result for such a start, so none is passed back here.
        if (started.requestCode >= 0) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
    }

    /** Drags the row's content left as a finger would, then taps the delete button it uncovers. */
    static void swipeAndDelete(View row) {
        // All events share one down time t; the moves are 20 ms apart and the up comes at t + 120.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // Starts 20 px inside the right edge at mid height; with a 1000 px row that is x = 980.
        float x = row.getWidth() - 20;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves each step a tenth of the width further left, so for 1000 px they reach 880,
        // 780, … 480, half the width in all.
        for (int i = 1; i <= 5; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - row.getWidth() / 2f, y, 0));
        View delete = row.findViewById(R.id.delete);
        // The delete view's left edge lying inside the row's width is taken as proof the swipe
        // uncovered it, before it is clicked.
        assertTrue(delete.getLeft() < row.getWidth());
        delete.performClick();
    }

    /**
     * Sets a line's count rather than adding to it: the out-of-stock test sends 1 and then stock −
     * 1 for the same product and finds only stock − 1.
     */
    private static void putInCart(String productId, int num) {
        EditShopCartReq req = new EditShopCartReq(RuntimeEnvironment.getApplication());
        req.product_id = productId;
        req.product_type = "2";
        req.product_num = "" + num;
        assertEquals(200, Session.send(req).getResultProto());
    }

    /** The cart as the stand-in holds it, "id x count" per line. */
    private static String serverCart() {
        // A null list counts as an empty cart, so an emptied cart reads "[]".
        ArrayList<ShopCartList> lines = ((GetShopCartListResp) Session.send(new GetShopCartListReq(RuntimeEnvironment.getApplication()))).getShopCartList();
        List<String> rows = new ArrayList<String>();
        if (lines != null) {
            // Each line becomes id x count, so two lines read "[1x1, 4x2]".
            for (ShopCartList l : lines) rows.add(l.product_ID + "x" + l.product_num);
        }
        return rows.toString();
    }

    private static ShopCartAct openCart() {
        // Reaches the cart from the My tab, as a user would, instead of building it directly.
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_shop_cart).performClick();
        return Robolectric.buildActivity(ShopCartAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
    }

    @Test
    public void favouritesListDeleteOneAndOpenAProduct() {
        Session.newUser();
        // Two favourites are added straight to the server, so the list opens with two rows.
        for (String id : new String[]{"1", "4"}) {
            EditCollectionReq add = new EditCollectionReq(RuntimeEnvironment.getApplication());
            add.product_type = "1";
            add.product_id = id;
            assertEquals(200, Session.send(add).getResultProto());
        }
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_collction).performClick();
        CollectionAct act = Robolectric.buildActivity(CollectionAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        ListView list = (ListView) act.findViewById(R.id.listView);
        // Waiting for the second row ensures both are laid out before the first is read.
        row(list, 1);
        View first = list.getChildAt(0);
        assertEquals("真丝围巾", text(first, R.id.tv_commodity_title));
        assertEquals("￥128", text(first, R.id.tv_commodity_money));

        // Deleting the first row leaves only product 4 on the server, which is checked directly
        // before the list's own refresh is awaited.
        swipeAndDelete(first);
        AccountJobsTest.toastIs("删除成功");
        ArrayList<Collection> left = ((GetCollectionResp) Session.send(new GetCollectionReq(RuntimeEnvironment.getApplication()))).getCollection();
        assertEquals(1, left.size());
        assertEquals("4", left.get(0).product_id);
        Wait.until(() -> list.getChildCount() == 1 && "檀香线香".equals(text(list.getChildAt(0), R.id.tv_commodity_title)));

        // Tapping the row's content opens the product details with the product id in the extra.
        list.getChildAt(0).findViewById(R.id.include_content).performClick();
        Intent toProduct = AccountJobsTest.nextStarted(act);
        assertEquals(ShopDetailsAct_.class.getName(), toProduct.getComponent().getClassName());
        assertEquals("4", toProduct.getStringExtra("KEY_COMMODITYLIST"));
        ShopDetailsAct details = Robolectric.buildActivity(ShopDetailsAct_.class, toProduct).setup().get();
        details.findViewById(R.id.rl_commodity_evaluation).performClick();
        ScoreAct score = Robolectric.buildActivity(ScoreAct_.class, AccountJobsTest.nextStarted(details)).setup().get();
        // The title's left button finishes the score screen.
        score.findViewById(R.id.btn_title_left).performClick();
        assertTrue(score.isFinishing());
    }

    @Test
    public void cartChangesAQuantityDeletesALineAndSettlesTheSelectedItems() {
        Session.newUser();
        putInCart("1", 1);
        putInCart("4", 2);
        ShopCartAct cart = openCart();
        ListView list = (ListView) cart.findViewById(R.id.lv_shopcart);
        // Waits for both lines before reading the second line's title and count.
        row(list, 1);
        assertEquals("檀香线香", text(list.getChildAt(1), R.id.tv_item_title));
        assertEquals("2", text(list.getChildAt(1), R.id.item_et_num));

        // The other line's quantity changes before the delete's reply comes back.
        swipeAndDelete(list.getChildAt(0));
        // child 1 is still product 4's line, because the delete's reply has not removed row 0 yet.
        list.getChildAt(1).findViewById(R.id.item_btn_add).performClick();
        // The server ends with product 4 at 3 and the list with one row: the quantity change
        // survives the reload that follows the delete.
        Wait.until(() -> serverCart().equals("[4x3]") && list.getChildCount() == 1);
        assertEquals("3", text(list.getChildAt(0), R.id.item_et_num));

        list.getChildAt(0).findViewById(R.id.cb_item_shopcart).performClick();
        assertEquals("￥119", text(cart.getWindow().getDecorView(), R.id.tv_total_money));
        cart.findViewById(R.id.tv_place_order).performClick();
        Intent toConfirm = AccountJobsTest.nextStarted(cart);
        assertEquals(PayOrderAct_.class.getName(), toConfirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<ShopCartList> lines = (ArrayList<ShopCartList>) toConfirm.getSerializableExtra("KEY_PAY_ORDER_1");
        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0).product_ID);
        assertEquals("3", toConfirm.getStringExtra("KEY_PAY_ORDER1_2"));
    }

    @Test
    public void cartTotalShowsWholeYuanWhateverChangesItAndNothingSelectedIsRefused() {
        Session.newUser();
        putInCart("1", 1);
        putInCart("4", 2);
        ShopCartAct cart = Robolectric.buildActivity(ShopCartAct_.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.lv_shopcart);
        row(list, 1);
        // With nothing selected, placing the order is refused with a toast and no screen starts.
        cart.findViewById(R.id.tv_place_order).performClick();
        AccountJobsTest.toastIs("请先选择商品");
        TextView total = (TextView) cart.findViewById(R.id.tv_total_money);

        list.getChildAt(0).findViewById(R.id.cb_item_shopcart).performClick();
        list.getChildAt(1).findViewById(R.id.cb_item_shopcart).performClick();
        // Totals are asserted right after each click with no wait, because the screen recomputes
        // them at once; only the server's cart is awaited.
        assertEquals("￥207", total.getText().toString());
        list.getChildAt(1).findViewById(R.id.item_btn_less).performClick();
        assertEquals("￥167", total.getText().toString());
        Wait.until(() -> serverCart().equals("[1x1, 4x1]"));
        list.getChildAt(1).findViewById(R.id.item_btn_add).performClick();
        assertEquals("￥207", total.getText().toString());
        Wait.until(() -> serverCart().equals("[1x1, 4x2]"));
        // The delete button is clicked without a swipe, and the total drops to the remaining
        // selected line.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("￥79", total.getText().toString());
    }

    @Test
    public void orderConfirmationTakesAnotherAddressAQuantityAndAVoucherAndCreatesTheOrder() {
        Session.login("13812120002", Session.PASSWORD);
        putInCart("1", 1);
        putInCart("4", 2);
        PayOrderAct confirm = confirmAll(2);
        ListView list = (ListView) confirm.findViewById(R.id.lv_pay_order);
        // The adapter returns the same header and footer views each time, so these references show
        // later changes, such as the chosen address and voucher.
        View header = list.getAdapter().getView(0, null, list);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        Wait.until(() -> "李四".equals(text(header, R.id.header_tv_name)) && "您有可用的代金券".equals(text(footer, R.id.tv_vouchers)));
        assertEquals("浙江省 杭州市 西湖区 文三路1号", text(header, R.id.header_tv_address));

        header.findViewById(R.id.ll_address).performClick();
        // The address picker is started for a result; started records it with its request code.
        ShadowActivity.IntentForResult toPick = started(confirm, ReceiptAct_.class);
        ReceiptAct pick = Robolectric.buildActivity(ReceiptAct_.class, toPick.intent).setup().get();
        ListView addresses = (ListView) pick.findViewById(R.id.lv_receipt);
        Wait.until(() -> addresses.getChildCount() > 1 && "王五".equals(text(addresses.getChildAt(1), R.id.item_tv_name)));
        addresses.getChildAt(1).findViewById(R.id.include_content).performClick();
        assertTrue(pick.isFinishing());
        // Passes the picked address back, so the header shows the second address's recipient.
        returnResult(confirm, toPick, pick);
        assertEquals("王五", text(header, R.id.header_tv_name));

        // Position 1 is the first item line, after the header; one more makes 1 + 2 + 1 = 4 items,
        // as the pay screen shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn_add).performClick();
        assertEquals("￥335.8", text(confirm.getWindow().getDecorView(), R.id.tv_total_money));
        ((Spinner) footer.findViewById(R.id.pay_sp_bank_name)).setSelection(1);
        Wait.until(() -> "20元代金券".equals(text(footer, R.id.tv_vouchers)));
        assertEquals("￥315.8", text(confirm.getWindow().getDecorView(), R.id.tv_total_money));
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn_less).performClick();
        // One unit of that line is 315.8 − 187.8 = 128; adding it back restores 315.8 before
        // settlement.
        assertEquals("￥187.8", text(confirm.getWindow().getDecorView(), R.id.tv_total_money));
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_btn_add).performClick();
        assertEquals("￥315.8", text(confirm.getWindow().getDecorView(), R.id.tv_total_money));
        confirm.findViewById(R.id.tv_shop_settlement).performClick();

        Intent toPay = started(confirm, PayAct_.class).intent;
        PayAct pay = Robolectric.buildActivity(PayAct_.class, toPay).setup().get();
        assertEquals("共4件", text(pay.getWindow().getDecorView(), R.id.tv_num));
        assertEquals("315.8元", text(pay.getWindow().getDecorView(), R.id.tv_money));
        GetOrderListReq orders = new GetOrderListReq(RuntimeEnvironment.getApplication());
        orders.type = "1";
        OrderList order = ((GetOrderListResp) Session.send(orders)).getOrderList().get(0);
        // The created order's number travels as the KEY_PAY extra and matches the newest order
        // from the server's list.
        assertEquals(toPay.getStringExtra("KEY_PAY"), order.order_No);
        assertEquals("315.8", order.order_price);
        assertEquals("4", order.order_num);
        assertEquals("王五", order.order_receipte_man);
        assertEquals("上海市徐汇区漕溪路2号", order.order_receipte_address);
        // Creating the order also empties the server's cart.
        assertEquals("[]", serverCart());
    }

    @Test
    public void aQuantityTheServerRefusesIsTakenBackWithTheTotal() throws Exception {
        Session.login(OrderJobsTest.PHONE, Session.PASSWORD);
        putInCart("8", 1);
        // Reads the product's stock from the cart line, then sets the count to stock − 1, so one
        // more would still fit.
        int stock = Integer.parseInt(((GetShopCartListResp) Session.send(new GetShopCartListReq(RuntimeEnvironment.getApplication()))).getShopCartList().get(0).product_stock);
        putInCart("8", stock - 1);
        assertEquals("[8x" + (stock - 1) + "]", serverCart());
        ShopCartAct cart = Robolectric.buildActivity(ShopCartAct_.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.lv_shopcart);
        row(list, 0).findViewById(R.id.cb_item_shopcart).performClick();
        String total = text(cart.getWindow().getDecorView(), R.id.tv_total_money);
        // One more is bought and paid while the cart is open, so the stock falls below the next count.
        TreePayReq pay = new TreePayReq(RuntimeEnvironment.getApplication());
        // Buying one unit lowers the stock to stock − 1, so the next add asks for more than is
        // left.
        pay.orderId = OrderJobsTest.newOrder("8", 1, 88.0);
        pay.pwd = OrderJobsTest.PAY_PASSWORD;
        pay.type = "2";
        assertEquals(200, Session.send(pay).getResultProto());

        list.getChildAt(0).findViewById(R.id.item_btn_add).performClick();
        AccountJobsTest.toastIs("商品缺货");
        // After the refusal the count goes back to stock − 1, and the total is as before the
        // click.
        Wait.until(() -> ("" + (stock - 1)).equals(text(list.getChildAt(0), R.id.item_et_num)));
        assertEquals(total, text(cart.getWindow().getDecorView(), R.id.tv_total_money));
    }

    @Test
    public void aSettlementThatFailsEnablesTheButtonAgain() {
        Session.login("13812120002", Session.PASSWORD);
        putInCart("4", 1);
        PayOrderAct confirm = confirmAll(1);
        View settle = confirm.findViewById(R.id.tv_shop_settlement);
        Wait.until(settle::isEnabled);
        // Starting and at once stopping the shop server leaves nothing to answer, so the
        // settlement request fails; finally runs the @Before setup again for the tests that
        // follow.
        ShopServer.start().stop();
        try {
            settle.performClick();
            // The button is disabled while the request is out and enabled again after the failure
            // toast.
            assertFalse(settle.isEnabled());
            AccountJobsTest.toastIs("订单提交失败");
            assertTrue(settle.isEnabled());
        } finally {
            Session.server();
        }
    }

    @Test
    public void vouchersShowUnusedThenUsedAndExpiredWithTheirDates() {
        Session.login("13812120001", Session.PASSWORD);
        MainAct main = AccountJobsTest.openMyTab();
        main.findViewById(R.id.rl_voucher_my).performClick();
        VoucherAct act = Robolectric.buildActivity(VoucherAct_.class, AccountJobsTest.nextStarted(main)).setup().get();
        ListView list = (ListView) act.findViewById(R.id.lv_voucher);
        // The list opens on the unused vouchers: two entries, each with a validity range and no
        // invalid mark.
        Wait.until(() -> list.getAdapter().getCount() == 2);
        View unused = list.getAdapter().getView(0, null, list);
        assertEquals("15元", text(unused, R.id.tv_item_money));
        assertEquals("活动时间：", text(unused, R.id.tv1));
        assertEquals("2024-01-01至2099-12-31", text(unused, R.id.tv_time));
        assertEquals(View.GONE, unused.findViewById(R.id.iv_invalid).getVisibility());

        // Switching to the used tab shows three entries: a used one with a single use date first,
        // then an expired one with its range and the invalid mark shown.
        act.findViewById(R.id.tv_use).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View used = list.getAdapter().getView(0, null, list);
        assertEquals("5元", text(used, R.id.tv_item_money));
        assertEquals("使用时间：", text(used, R.id.tv1));
        assertEquals("2024-03-05", text(used, R.id.tv_time));
        View expired = list.getAdapter().getView(1, null, list);
        assertEquals("8元", text(expired, R.id.tv_item_money));
        assertEquals("2024-01-01至2024-01-31", text(expired, R.id.tv_time));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_invalid).getVisibility());
    }

    @Test
    public void aNewUserHasNoFavouritesCartOrVouchersAndMustAddAnAddressToSettle() {
        Session.newUser();
        CollectionAct favourites = Robolectric.buildActivity(CollectionAct_.class).setup().get();
        // An account with no favourites shows the empty-favourites view once the reply arrives.
        Wait.until(() -> favourites.findViewById(R.id.tv_no_collection).getVisibility() == View.VISIBLE);
        Robolectric.buildActivity(VoucherAct_.class).setup();
        // With no vouchers the voucher screen only shows a toast.
        AccountJobsTest.toastIs("还没有代金卷");
        ShopCartAct empty = Robolectric.buildActivity(ShopCartAct_.class).setup().get();
        Wait.until(() -> empty.findViewById(R.id.ll_shopcart).getVisibility() == View.VISIBLE);
        // On an empty cart, placing the order gets the empty-cart toast.
        empty.findViewById(R.id.tv_place_order).performClick();
        AccountJobsTest.toastIs("购物车是空的");

        putInCart("6", 1);
        // With an item but no address, the confirmation toasts, starts the address screen and
        // finishes itself.
        PayOrderAct confirm = confirmAll(1);
        AccountJobsTest.toastIs("请先添加收货地址！");
        assertEquals(ReceiptAct_.class.getName(), AccountJobsTest.nextStarted(confirm).getComponent().getClassName());
        assertTrue(confirm.isFinishing());
    }
}
