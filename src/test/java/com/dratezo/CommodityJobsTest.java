/*
 * Exercises the search, search-results and product-detail screens against the test server that
 * Session.server() starts before each test. Helpers open SearchListAct and ShopDetailsAct directly
 * with the intent extras those screens read. Because the screens fill their views from request
 * threads, checks wait through Wait.until or HomeJobsTest.shows rather than reading views right
 * away. Search history persists in DbSearchUtil's store between activity instances, cart and
 * favourite results are confirmed through server requests or a second detail activity, and the
 * cache test switches Net.sNetworkOk off and restores it in a finally block so later tests still
 * reach the server.
 */
package com.dratezo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratezo.bean.Search;
import com.dratezo.bean.ShopCartList;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.GetShopCartListReq;
import com.dratezo.cloud.GetShopCartListResp;
import com.dratezo.db.search.DbSearchUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dratezo.HomeJobsTest.shows;
import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommodityJobsTest {

    @Before
    public void server() {
        Session.server();
    }

    /**
     * Reads the title of each adapter row from position 0 up to the footers; header rows are not
     * skipped, so the section label row comes first in the returned list.
     */
    private static List<String> history(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Passing null as convertView makes the adapter inflate a fresh row for each position, so
        // earlier reads cannot leak into later ones.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row's title is read through OrderJobsTest.text.
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.item_tv_title));
        }
        return rows;
    }

    /**
     * Opens the results screen directly with the word under KEY_SEARCH, skipping SearchAct and its
     * history.
     */
    private static ListView results(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchListAct_.class);
        intent.putExtra("KEY_SEARCH", word);
        SearchListAct act = Robolectric.buildActivity(SearchListAct_.class, intent).setup().get();
        return (ListView) act.findViewById(R.id.lv_commodity_list);
    }

    /**
     * The product id goes under KEY_COMMODITYLIST, and an image URL built from that id goes under
     * KEY_COMMODITYLIST_URL, the two extras the detail screen is given here.
     */
    private static ShopDetailsAct product(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsAct_.class);
        intent.putExtra("KEY_COMMODITYLIST", id);
        intent.putExtra("KEY_COMMODITYLIST_URL", "http://t.shop.example/img/p" + id + ".png");
        return Robolectric.buildActivity(ShopDetailsAct_.class, intent).setup().get();
    }

    private static void loaded(final ShopDetailsAct act, final String title) {
        // The details title only matches once the product's data has arrived, so this wait marks
        // the screen as loaded.
        Wait.until(() -> title.equals(text(act.getWindow().getDecorView(), R.id.tv_details_title)));
    }

    @Test
    public void searchKeepsTheWordAndOpensItsResults() throws Throwable {
        SearchAct search = Robolectric.buildActivity(SearchAct_.class).setup().get();
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_search).getVisibility());
        ((EditText) search.findViewById(R.id.et_search)).setText(" 绣 ");
        search.findViewById(R.id.tv_search_search).performClick();
        Intent toResults = shadowOf(search).getNextStartedActivity();
        assertEquals("绣", toResults.getStringExtra("KEY_SEARCH"));
        SearchListAct act = Robolectric.buildActivity(SearchListAct_.class, toResults).setup().get();
        shows((ListView) act.findViewById(R.id.lv_commodity_list), "刺绣团扇", "苏绣挂画");

        // A second SearchAct reads the history back from the database: the label row plus the one
        // saved word, stored once.
        SearchAct again = Robolectric.buildActivity(SearchAct_.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.lv_search);
        assertEquals(Arrays.asList("历史搜索", "绣"), history(list));
        assertEquals(1, DbSearchUtil.FindAll(again).size());
    }

    @Test
    public void historyMovesMatchesUpAsYouTypeOpensAWordAndIsCleared() throws Throwable {
        // The words are saved straight into the history store before the screen opens, and the
        // unfiltered list shows them in saving order.
        for (String word : new String[] {"香炉", "围巾", "香囊"}) {
            DbSearchUtil.Save(RuntimeEnvironment.getApplication(), new Search(word));
        }
        SearchAct act = Robolectric.buildActivity(SearchAct_.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.lv_search);
        assertEquals(Arrays.asList("历史搜索", "香炉", "围巾", "香囊"), history(list));

        ((EditText) act.findViewById(R.id.et_search)).setText("香");
        // Typing a character moves matching entries above the ones that don't match, so the
        // non-matching word drops to the end.
        assertEquals(Arrays.asList("历史搜索", "香囊", "香炉", "围巾"), history(list));
        CharSequence first = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_tv_title)).getText();
        // The matched first character of the top row carries exactly one colour span, which is the
        // highlight of the typed text.
        assertEquals(1, ((Spanned) first).getSpans(0, 1, ForegroundColorSpan.class).length);

        // Position 2 is the second history row after the label, which in the reordered list is the
        // word expected in the search intent.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertEquals("香炉", shadowOf(act).getNextStartedActivity().getStringExtra("KEY_SEARCH"));

        // The last adapter position is the footer holding the clear control; clearing empties both
        // the adapter, label row included, and the database.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.tv_save).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DbSearchUtil.FindAll(act).size());
    }

    @Test
    public void searchResultsPageSortAndNothingFoundIsTold() {
        ListView list = results("香");
        // The first page holds six results; the first child of the last adapter row is the
        // load-more control, and tapping it appends a seventh.
        shows(list, "檀香线香", "香薰蜡烛", "艾草香囊", "桂花香包", "藏香塔香", "铜香炉");
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        shows(list, "檀香线香", "香薰蜡烛", "艾草香囊", "桂花香包", "藏香塔香", "铜香炉", "沉香手串");

        View act = list.getRootView();
        // Each sort tap reloads the results, which is why the expected lists are back to six rows.
        act.findViewById(R.id.rl_num).performClick();
        shows(list, "沉香手串", "铜香炉", "藏香塔香", "桂花香包", "艾草香囊", "香薰蜡烛");
        act.findViewById(R.id.rl_price).performClick();
        shows(list, "沉香手串", "桂花香包", "艾草香囊", "檀香线香", "藏香塔香", "香薰蜡烛");
        // A second tap on the price sort reverses the order of the first.
        act.findViewById(R.id.rl_price).performClick();
        shows(list, "铜香炉", "香薰蜡烛", "藏香塔香", "檀香线香", "艾草香囊", "桂花香包");

        // A word with no matches leaves the list empty and reports it in a toast.
        results("没有这种东西");
        AccountJobsTest.toastIs("没有搜索到该商品！");
    }

    @Test
    public void productShowsItsDetailsAndGoesToCartFavouritesAndBuyNow() {
        Session.newUser();
        ShopDetailsAct act = product("1");
        loaded(act, "真丝围巾");
        assertEquals("￥128", ((TextView) act.findViewById(R.id.tv_price)).getText().toString());
        String tags = "";
        // Builds one character per tag view, "1" when visible, so "1001" means only the first and
        // fourth tags show.
        for (int id : new int[] {R.id.iv_tab1, R.id.iv_tab2, R.id.iv_tab3, R.id.iv_tab4}) {
            tags += act.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
        }
        assertEquals("1001", tags);
        final ViewPager pager = (ViewPager) act.findViewById(R.id.pager_details);
        // The pager fills asynchronously; once it has children it is expected to sit at item
        // 50000, not 0.
        Wait.until(() -> pager.getChildCount() > 0);
        assertEquals(50000, pager.getCurrentItem());

        act.findViewById(R.id.tv_join_shop_cart).performClick();
        AccountJobsTest.toastIs("操作成功");
        // The cart is checked on the server side: the response is read right after Session.send,
        // and it must hold one line for product 1.
        GetShopCartListReq cart = new GetShopCartListReq(act);
        Session.send(cart);
        List<ShopCartList> lines = ((GetShopCartListResp) cart.getResponse()).getShopCartList();
        assertEquals(1, lines.size());
        assertEquals(1, lines.get(0).product_ID);

        act.findViewById(R.id.ll_details_collection).performClick();
        AccountJobsTest.toastIs("收藏成功");
        // A second detail activity for the same product must show it as a favourite, so the
        // favourite was stored on the server and not only in the first screen.
        final ShopDetailsAct again = product("1");
        Wait.until(() -> again.isCollction);

        act.findViewById(R.id.item_btn_add).performClick();
        act.findViewById(R.id.item_btn_add).performClick();
        // The quantity starts at 1, so two taps on add make 3; the pay screen then shows 3 × 128 =
        // 384.0 as the total.
        assertEquals("3", ((TextView) act.findViewById(R.id.item_et_num)).getText().toString());
        act.findViewById(R.id.tv_shop_now).performClick();
        Intent toPay = shadowOf(act).getNextStartedActivity();
        assertEquals(PayOrderAct_.class.getName(), toPay.getComponent().getClassName());
        PayOrderAct pay = Robolectric.buildActivity(PayOrderAct_.class, toPay).setup().get();
        assertEquals("￥384.0", ((TextView) pay.findViewById(R.id.tv_total_money)).getText().toString());
    }

    @Test
    public void reviewRowShowsTheProductsReviews() {
        ShopDetailsAct act = product("2");
        act.findViewById(R.id.rl_commodity_evaluation).performClick();
        // The intent the review row started is fed straight into ScoreAct, so the screen gets
        // exactly the extras the detail screen sent.
        ScoreAct score = Robolectric.buildActivity(ScoreAct_.class, shadowOf(act).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) score.findViewById(R.id.lv_score);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The reviewer name is masked in the middle, and the review time starts with a yyyy-MM-dd
        // date.
        assertEquals("138****8000", text(row, R.id.item_tv_name));
        assertEquals("质量很好，包装精美。", text(row, R.id.item_tv_comment));
        assertTrue(text(row, R.id.item_tv_time).matches("\\d{4}-\\d{2}-\\d{2}.*"));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void quantityStaysWithinStockAndUnavailableProductsCannotBeBought() {
        ShopDetailsAct act = product("9");
        loaded(act, "苏绣挂画");
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_shop_now).getVisibility());
        TextView num = (TextView) act.findViewById(R.id.item_et_num);
        // Decreasing from 1 leaves 1, so the quantity never goes below one.
        act.findViewById(R.id.item_btn_less).performClick();
        assertEquals("1", num.getText().toString());
        // Three taps from 1 would reach 4, but this product's stock is 3, so the count stops at 3
        // and a stock toast explains why.
        for (int i = 0; i < 3; i++) {
            act.findViewById(R.id.item_btn_add).performClick();
        }
        assertEquals("3", num.getText().toString());
        AccountJobsTest.toastIs("库存仅有3件");

        // For this product both the cart and buy-now buttons are hidden, while product 5 hides
        // only buy-now.
        ShopDetailsAct soldOut = product("7");
        loaded(soldOut, "竹编果篮");
        assertEquals(View.GONE, soldOut.findViewById(R.id.tv_join_shop_cart).getVisibility());
        assertEquals(View.GONE, soldOut.findViewById(R.id.tv_shop_now).getVisibility());
        ShopDetailsAct comingSoon = product("5");
        loaded(comingSoon, "沉香手串");
        assertEquals(View.GONE, comingSoon.findViewById(R.id.tv_shop_now).getVisibility());
    }

    @Test
    public void cartOverStockAndAFavouriteTwiceAreRefused() {
        Session.newUser();
        // The cart already holds 5 of product 3 before the screens open, so adding one more is
        // refused as out of stock.
        HomeJobsTest.setCart("3", 5);
        // This screen is opened before the favourite is added, so it still shows the product as
        // not favourited.
        ShopDetailsAct stale = product("3");
        loaded(stale, "手工皮包");
        ShopDetailsAct act = product("3");
        loaded(act, "手工皮包");
        act.findViewById(R.id.tv_join_shop_cart).performClick();
        AccountJobsTest.toastIs("商品缺货");

        act.findViewById(R.id.ll_details_collection).performClick();
        AccountJobsTest.toastIs("收藏成功");
        // Tapping favourite on the older screen still sends the request, and the server refuses
        // the duplicate with its own toast.
        stale.findViewById(R.id.ll_details_collection).performClick();
        AccountJobsTest.toastIs("商品已收藏");
    }

    @Test
    public void productIsShownFromTheCacheWithoutNetwork() throws Exception {
        loaded(product("2"), "羊绒披肩");
        final DiskLruCacheHelper cache = new DiskLruCacheHelper(RuntimeEnvironment.getApplication());
        // The detail response is cached under the product id, and the test waits until that entry
        // exists before cutting the network.
        Wait.until(() -> cache.getAsString("2") != null);
        Net.sNetworkOk = false;
        try {
            ShopDetailsAct act = product("2");
            // With the network off, title, price and pager position all come from the cached
            // entry.
            assertEquals("羊绒披肩", text(act.getWindow().getDecorView(), R.id.tv_details_title));
            assertEquals("￥368", ((TextView) act.findViewById(R.id.tv_price)).getText().toString());
            assertEquals(50000, ((ViewPager) act.findViewById(R.id.pager_details)).getCurrentItem());
        } finally {
            Net.sNetworkOk = true;
        }
    }
}
