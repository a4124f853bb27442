/*
 * Exercises the home tab of MainAct, the category list screen and the cart badge against the test
 * server that Session.server() starts before each test. Several helpers are static because other
 * test classes reuse them: titles and shows read product rows, setCart sets a cart quantity on the
 * server, and tappedBanner and rebuildHome drive the banner pager and the home fragment. Screens
 * fill their views from request threads, so checks either wait through Wait.until or read state
 * that a previous wait has already settled. Tests that switch Net.sNetworkOk off restore it in
 * finally blocks so later tests still reach the server.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.bean.Banner;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.EditShopCartReq;
import com.dratezo.config.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dratezo.OrderJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void server() {
        Session.server();
    }

    /** The product titles the screen's list adapter shows, between its header and footer rows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // Starting at the header count and stopping before the footers leaves only product rows;
        // each is inflated fresh with a null convertView.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            titles.add(text(list.getAdapter().getView(i, null, list), R.id.item_tv_desc));
        }
        return titles;
    }

    /** Waits until the list shows these titles (the screens fill their lists on request threads). */
    static void shows(final ListView list, String... titles) {
        final List<String> want = Arrays.asList(titles);
        try {
            // Polls until the titles equal the wanted list in order, so a list in another order
            // keeps waiting until the timeout.
            Wait.until(() -> want.equals(titles(list)));
        } catch (AssertionError e) {
            // When the wait times out, this comparison fails with a message showing the wanted and
            // actual titles; if the list matched just after the timeout, the original error is
            // thrown instead.
            assertEquals(want, titles(list));
            throw e;
        }
    }

    static void setCart(String productId, int count) {
        // Sets the current session user's cart line for the product to the given count on the
        // server, sending the count as a string.
        EditShopCartReq req = new EditShopCartReq(RuntimeEnvironment.getApplication());
        req.product_id = productId;
        req.product_type = "2";
        req.product_num = String.valueOf(count);
        Session.send(req);
    }

    private static CommodityListAct openList(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityListAct_.class);
        // The category code under KEY_HOME_GRID selects which category the list screen loads.
        intent.putExtra("KEY_HOME_GRID", type);
        return Robolectric.buildActivity(CommodityListAct_.class, intent).setup().get();
    }

    private static ListView listOf(CommodityListAct act) {
        return (ListView) act.findViewById(R.id.lv_commodity_list);
    }

    @Test
    public void homeShowsBannersCategoriesAndRecommendedAndOpensThem() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.fragment_lv);
        final GridView grid = (GridView) main.findViewById(R.id.fragment_gv);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_vp);
        shows(list, "真丝围巾", "羊绒披肩", "檀香线香", "青花茶具", "刺绣团扇");
        assertEquals("￥128", text(list.getAdapter().getView(1, null, list), R.id.item_tv_price));
        // The category grid and the banner pager fill separately from the product list, so the
        // test waits for four categories and at least one banner page.
        Wait.until(() -> grid.getAdapter().getCount() == 4 && pager.getChildCount() > 0);
        assertEquals(50000, pager.getCurrentItem());

        // The second category cell opens the list screen with its code, "0001-0002".
        grid.getAdapter().getView(1, null, grid).performClick();
        Intent toList = AccountJobsTest.nextStarted(main);
        assertEquals(CommodityListAct_.class.getName(), toList.getComponent().getClassName());
        assertEquals("0001-0002", toList.getStringExtra("KEY_HOME_GRID"));

        // This row opens the detail screen for product "4", which shows the row passes its product
        // id under KEY_COMMODITYLIST.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent toProduct = AccountJobsTest.nextStarted(main);
        assertEquals(ShopDetailsAct_.class.getName(), toProduct.getComponent().getClassName());
        assertEquals("4", toProduct.getStringExtra("KEY_COMMODITYLIST"));

        // Every page the pager holds is tapped, so a banner is hit whichever child is on screen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_banner_item).performClick();
        }
        Intent toWeb = AccountJobsTest.nextStarted(main);
        WebAct web = Robolectric.buildActivity(WebAct_.class, toWeb).setup().get();
        assertEquals("春季特惠", text(web.getWindow().getDecorView(), R.id.tv_title));
        // The web screen shows the banner's title and loads its page, whose URL must end with the
        // spring page path.
        String page = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/page/spring.html"));
    }

    @Test
    public void homeIsShownFromTheCacheOnTheNextStartWithoutNetwork() {
        MainAct first = Robolectric.buildActivity(MainAct.class).setup().get();
        shows((ListView) first.findViewById(R.id.fragment_lv), "真丝围巾", "羊绒披肩", "檀香线香", "青花茶具", "刺绣团扇");
        final GridView firstGrid = (GridView) first.findViewById(R.id.fragment_gv);
        final ViewPager firstPager = (ViewPager) first.findViewById(R.id.fragment_vp);
        Wait.until(() -> firstGrid.getAdapter().getCount() == 4 && firstPager.getChildCount() > 0);

        // The first start has already filled the cache, so the second start without network must
        // draw the list, grid and pager from it.
        Net.sNetworkOk = false;
        try {
            MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
            ListView list = (ListView) main.findViewById(R.id.fragment_lv);
            GridView grid = (GridView) main.findViewById(R.id.fragment_gv);
            ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_vp);
            // No wait is used here: the cached content is expected to be in place as soon as setup
            // returns.
            assertEquals(Arrays.asList("真丝围巾", "羊绒披肩", "檀香线香", "青花茶具", "刺绣团扇"), titles(list));
            assertEquals(4, grid.getAdapter().getCount());
            assertEquals(50000, pager.getCurrentItem());
        } finally {
            Net.sNetworkOk = true;
        }
    }

    /** Taps every banner page the pager holds; the title of the last banner that opened a page, or null. */
    static String tappedBanner(MainAct main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_vp);
        // Each tap is followed by reading the next started intent, so a page that starts nothing
        // leaves the title as it was, and the result is null when no tap opened a page.
        String title = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.iv_banner_item).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            // The banner travels as a Serializable extra under Const.KEY_BANNER, and its title
            // identifies which banner was tapped.
            if (web != null) title = ((Banner) web.getSerializableExtra(Const.KEY_BANNER)).title;
        }
        return title;
    }

    /** Destroys the home tab's view and makes it again, as the fragment manager does on detach and attach. */
    static void rebuildHome(MainAct main) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.mainact_framelayout_container);
        // commitNow runs each transaction at once, so the home view has been destroyed and built
        // again before this method returns.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
    }

    @Test
    public void aCachedBannerShowsOfflineAndTheServersBannersReplaceItOnline() throws Exception {
        // Seeds the banner cache with a JSON array holding one old banner, so a start without
        // network has something to show.
        new DiskLruCacheHelper(RuntimeEnvironment.getApplication()).put("CACHE_HOME_BANNER", "[{\"url\":"
                + "\"http://t.shop.example/img/banner-9.png\",\"details_url\":\"http://t.shop.example/page/old.html\",\"title\":\"旧活动\"}]");
        Net.sNetworkOk = false;
        final MainAct main;
        try {
            main = Robolectric.buildActivity(MainAct.class).setup().get();
            // Wait.until keeps tapping until the cached banner opens a page, since the pager is
            // filled asynchronously.
            Wait.until(() -> "旧活动".equals(tappedBanner(main)));
        } finally {
            Net.sNetworkOk = true;
        }
        // Once the network is back, rebuilding the home view makes it load again, and the server's
        // banner takes the place of the cached one.
        rebuildHome(main);
        Wait.until(() -> "春季特惠".equals(tappedBanner(main)));
    }

    @Test
    public void bannerAdvancesOnePageEveryFiveSecondsAfterTheHomeViewIsRebuilt() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        shows((ListView) main.findViewById(R.id.fragment_lv), "真丝围巾", "羊绒披肩", "檀香线香", "青花茶具", "刺绣团扇");
        // The view is rebuilt first, so the check below covers the auto-advance after a rebuild
        // and not only on first start.
        rebuildHome(main);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.fragment_vp);
        shows((ListView) main.findViewById(R.id.fragment_lv), "真丝围巾", "羊绒披肩", "檀香线香", "青花茶具", "刺绣团扇");
        Wait.until(() -> pager.getChildCount() > 0);
        assertEquals(50000, pager.getCurrentItem());
        // Advances the main looper's clock by five seconds and runs what was scheduled in that
        // time, which moves the pager from 50000 to 50001.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(50001, pager.getCurrentItem());
    }

    @Test
    public void categoryListShowsItsTabAndOpensProductSearchAndCart() {
        CommodityListAct act = openList("0001-0004");
        ListView list = listOf(act);
        shows(list, "苏绣挂画", "刺绣团扇");
        int first = list.getHeaderViewsCount();
        // The view for row first+1 is passed as the convertView for row first, so the check covers
        // a recycled row showing the fl2 view.
        View recycled = list.getAdapter().getView(first, list.getAdapter().getView(first + 1, null, list), list);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.fl2).getVisibility());
        // The selected tab is the disabled one, so tab 2 is active on opening and tab 3 can be
        // chosen.
        assertFalse(act.findViewById(R.id.commodity_tab2).isEnabled());
        assertTrue(act.findViewById(R.id.commodity_tab3).isEnabled());

        // Choosing tab 3 loads a different product list and swaps which tab is disabled.
        act.findViewById(R.id.commodity_tab3).performClick();
        shows(list, "手工皮包", "羊绒披肩", "真丝围巾");
        assertFalse(act.findViewById(R.id.commodity_tab3).isEnabled());
        assertTrue(act.findViewById(R.id.commodity_tab2).isEnabled());

        // The second product row after the headers opens product "2".
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent toProduct = shadowOf(act).getNextStartedActivity();
        assertEquals(ShopDetailsAct_.class.getName(), toProduct.getComponent().getClassName());
        assertEquals("2", toProduct.getStringExtra("KEY_COMMODITYLIST"));

        act.findViewById(R.id.ib_toSearch).performClick();
        assertEquals(SearchAct_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.tv_shopcar).performClick();
        assertEquals(ShopCartAct_.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryListSortsBySalesAndByPriceBothWays() {
        CommodityListAct act = openList("0001-0002");
        ListView list = listOf(act);
        shows(list, "沉香手串", "铜香炉", "藏香塔香", "桂花香包", "艾草香囊", "香薰蜡烛");
        // The first price tap sorts one way and the second reverses it; each tap reloads, so all
        // expected lists hold the six rows of the first page.
        act.findViewById(R.id.ll_priceSort).performClick();
        shows(list, "铜香炉", "香薰蜡烛", "藏香塔香", "檀香线香", "艾草香囊", "桂花香包");
        act.findViewById(R.id.ll_priceSort).performClick();
        shows(list, "沉香手串", "桂花香包", "艾草香囊", "檀香线香", "藏香塔香", "香薰蜡烛");
        act.findViewById(R.id.ll_numberSort).performClick();
        shows(list, "檀香线香", "香薰蜡烛", "艾草香囊", "桂花香包", "藏香塔香", "铜香炉");
    }

    @Test
    public void categoryListLoadsMoreAfterTheLastItemAndRefreshesFromTheStart() {
        CommodityListAct act = openList("0001-0002");
        ListView list = listOf(act);
        shows(list, "沉香手串", "铜香炉", "藏香塔香", "桂花香包", "艾草香囊", "香薰蜡烛");
        // onLoadMore is called directly instead of scrolling to the end; the second page adds one
        // product, making seven.
        act.onLoadMore();
        shows(list, "沉香手串", "铜香炉", "藏香塔香", "桂花香包", "艾草香囊", "香薰蜡烛", "檀香线香");
        // A third page has nothing, so a toast reports it and the list keeps its seven rows.
        act.onLoadMore();
        AccountJobsTest.toastIs("没有更多数据");
        assertEquals(7, titles(list).size());
        // onRefresh reloads from the first page, dropping back to six rows.
        act.onRefresh();
        shows(list, "沉香手串", "铜香炉", "藏香塔香", "桂花香包", "艾草香囊", "香薰蜡烛");
    }

    @Test
    public void cartBadgeCountsUnitsCapsAt99AndHidesWhenTheCartIsEmpty() {
        Session.newUser();
        // A new user's cart is empty, so the badge stays hidden.
        final TextView empty = (TextView) openList("0001-0001").findViewById(R.id.tv_message_num);
        Wait.until(() -> empty.getVisibility() == View.GONE);

        // The badge counts units, not lines: 2 of product 1 plus 1 of product 2 show as 3.
        setCart("1", 2);
        setCart("2", 1);
        final TextView three = (TextView) openList("0001-0001").findViewById(R.id.tv_message_num);
        Wait.until(() -> "3".equals(three.getText().toString()));

        // Adding 120 of another product makes 123 units, which the badge caps as "99+".
        setCart("4", 120);
        final TextView many = (TextView) openList("0001-0001").findViewById(R.id.tv_message_num);
        Wait.until(() -> "99+".equals(many.getText().toString()));
    }
}
