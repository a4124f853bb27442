/*
 * Shows one product's details, lets the user pick a quantity, add it to the cart, buy it now or
 * toggle it as a favourite. On view setup it reads the product ID from the intent, renders any
 * cached JSON for that ID at once, then requests fresh details and re-renders and re-caches them
 * when they arrive. Network callbacks report back through publishProgress, which runs on the UI
 * thread and maps message codes to a redraw or a toast. A banner ViewPager with a very large page
 * count cycles through three pages and auto-advances every five seconds unless the user is
 * touching it. Each request kind keeps one field, and cancelRequest is called on the previous
 * request before a new one is started.
 */
package com.dratezo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.ProductDetails;
import com.dratezo.bean.RecommenderDetail;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.EditCollectionReq;
import com.dratezo.cloud.EditCollectionResp;
import com.dratezo.cloud.EditShopCartReq;
import com.dratezo.cloud.EditShopCartResp;
import com.dratezo.cloud.GetProductDetailsReq;
import com.dratezo.cloud.GetProductDetailsResp;
import com.dratezo.fragment.BannerItemFragment;
import com.dratezo.util.ApiClient;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.MyLog;
import com.dratezo.widget.ViewPagerIndicator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_shop_details)
public class ShopDetailsAct extends BaseAct {
    /**
     * Page count of the banner adapter; starting at MAX / 2 = 50000 leaves tens of thousands of
     * pages to swipe in either direction, and 50000 % 3 = 2, so the first banner shown uses index
     * 2.
     */
    private static final int MAX = 100000;
    /**
     * Codes 1000 to 1005 are only ever passed to publishProgress, which chooses the redraw or
     * toast for each.
     */
    private static final int SUCCESS = 1000;
    private static final int MSG_EDIT_SUCCESS = 1001;
    private static final int MSG_COLLCTION_SUCCESS = 1002;
    private static final int MSG_COLLCTION_FAIL = 1003; // 已收藏
    private static final int MSG_EDIT_FAIL1 = 1004; // 缺货
    private static final int MSG_EDIT_FAIL2 = 1005; // 已下架
    /**
     * Placeholder drawables; the array length (3) sets the banner loop size, so banner_url must
     * hold at least this many entries and the % 3 in PageChangeListener must stay in step with it.
     */
    private int[] imgId = new int[]{
            R.drawable.ic_stub,
            R.drawable.ic_stub,
            R.drawable.ic_stub
    };

    @ViewById(R.id.pager_details)
    ViewPager pager_details;
    @ViewById(R.id.pager_indicator)
    ViewPagerIndicator pager_indicator;
    @ViewById(R.id.scrollview)
    ScrollView scrollview;
    @ViewById(R.id.iv_big_details)
    ImageView iv_big_details;
    @ViewById(R.id.iv_tab1)
    ImageView iv_tab1;
    @ViewById(R.id.iv_tab2)
    ImageView iv_tab2;
    @ViewById(R.id.iv_tab3)
    ImageView iv_tab3;
    @ViewById(R.id.iv_tab4)
    ImageView iv_tab4;
    @ViewById(R.id.iv_collection)
    ImageView iv_collection;
    @ViewById(R.id.tv_details_title)
    TextView tv_details_title;
    @ViewById(R.id.tv_price)
    TextView tv_price;
    @ViewById(R.id.item_et_num)
    TextView item_et_num;
    @ViewById(R.id.tv_join_shop_cart)
    View tv_join_shop_cart;
    @ViewById(R.id.tv_shop_now)
    View tv_shop_now;
    @ViewById(R.id.fl_details)
    View fl_details;

    private BannerAdapter bannerAdapter;
    /**
     * Set by the pager's touch listener and read by autoScroll each tick, so auto-advance pauses
     * while a finger is down.
     */
    public boolean mDragging;
    /**
     * autoScroll only advances the banner while this is true.
     */
    public boolean isVisible = true;
    private ProductDetails productDetails;
    private GetProductDetailsReq getProductDetailsReq;
    private EditShopCartReq editShopCartReq;
    private EditCollectionReq editCollectionReq;
    private DiskLruCacheHelper diskLruCacheHelper;
    /**
     * Flipped before the favourite request is sent, then read in publishProgress to choose between
     * the added and removed toast.
     */
    public boolean isCollction; // 是否已收藏
    /**
     * Chosen quantity: less() keeps it at 1 or more, and add() keeps it at or below the stock
     * count.
     */
    private int num = 1;
    /**
     * Image URL taken from the intent and passed on unchanged to the order screen.
     */
    private String small_url;

    @Click(R.id.btn_left)
    void back() {
        finish();
    }

    @Click(R.id.iv_shop_cart)
    void toShopCart() {
        ShopCartAct_.intent(this).start();
    }

    @Click(R.id.tv_join_shop_cart)
    void joinShopCart() {
        // Cart, buy and favourite actions do nothing until details are loaded, either from the
        // cache or from the server.
        if (productDetails != null) {
            if (ApiClient.isNetworkConnected(this)) {
                // Sends type "1" and an empty quantity string; the num chosen on this screen is
                // not part of this request.
                EditShopCartData(productDetails.productID, "1","");
            } else {
                Toast.makeText(this, "请先连接网络再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.tv_shop_now)
    void shopNow() {
        if (productDetails != null) {
            if (ApiClient.isNetworkConnected(this)) {
                Intent intent = new Intent(this, PayOrderAct_.class);
                intent.putExtra("KEY_PAY_ORDER", productDetails);
                // The quantity travels as a string, so the receiving screen has to parse it back.
                intent.putExtra("KEY_PAY_ORDER1", num + "");
                intent.putExtra("KEY_PAY_ORDER2", small_url);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请先连接网络再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.item_btn_less)
    void less() {
        if (num >= 2) {
            num--;
            item_et_num.setText(num + "");
        }
    }

    @Click(R.id.item_btn_add)
    void add() {
        if (productDetails != null) {
            // Stock arrives as a string; a non-numeric value makes parseInt throw. Example: stock
            // "3" with num at 3 shows the stock toast instead of going to 4.
            if (num >= Integer.parseInt(productDetails.num)) {
                Toast.makeText(this, "库存仅有" + productDetails.num + "件", Toast.LENGTH_SHORT).show();
            } else {
                num++;
                item_et_num.setText(num + "");
            }
        }
    }

    @Click(R.id.ll_details_collection)
    void joinCollction() {
        if (productDetails != null) {
            if (ApiClient.isNetworkConnected(this)) {
                // State and icon change before the server replies; "1" asks to add the favourite
                // and "2" to remove it.
                isCollction = !isCollction;
                if (isCollction) {
                    EditCollctionData(productDetails.productID, "1");
                    iv_collection.setImageResource(R.drawable.heart_1);
                } else {
                    EditCollctionData(productDetails.productID, "2");
                    iv_collection.setImageResource(R.drawable.heart_0);
                }
            } else {
                Toast.makeText(this, "请先连接网络再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Click(R.id.rl_commodity_evaluation)
    void toScore() {
        Intent intent = new Intent(this, ScoreAct_.class);
        intent.putExtra("KEY_SCORE", RecommenderDetail.RecommenderDetail_TAG);
        startActivity(intent);
    }

    @AfterViews
    void init() {
        DrateZoApp.getInstance().addActivity(this);
        try {
            diskLruCacheHelper = new DiskLruCacheHelper(this);
            Intent intent = getIntent();
            final String commodityID = intent.getStringExtra("KEY_COMMODITYLIST");
            small_url = intent.getStringExtra("KEY_COMMODITYLIST_URL");
            // The cache is keyed by the raw product ID and holds what GetShopDetails stored there,
            // so the screen can render before the network answers.
            String commodityIDString = diskLruCacheHelper.getAsString(commodityID);
            if (!TextUtils.isEmpty(commodityIDString)) {
                productDetails = GsonUtils.parseJSON(commodityIDString, ProductDetails.class);
                initView();
            }
            // Always requested, even after a cache hit; a successful reply calls initView a second
            // time, which builds a new adapter and resets the banner to MAX / 2.
            GetShopDetails(commodityID);
        } catch (IOException e) {
            e.printStackTrace();
        }

        autoScroll();
        pager_details.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP clears the flag; any other action leaves it as it was.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_DOWN:
                        mDragging = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mDragging = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });
    }

    public InputStream Bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG written to memory; the whole encoded image is then held as a byte array
        // behind the returned stream.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        return is;
    }

    /**
     * AndroidAnnotations posts this call to the main thread, so the request listeners may call it
     * from any thread; codes not listed below are ignored.
     */
    @UiThread
    void publishProgress(int msg) {
        switch (msg) {
            case SUCCESS:
                initView();
                break;
            case MSG_EDIT_SUCCESS:
                Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                break;
            case MSG_EDIT_FAIL1:
                Toast.makeText(this, "商品缺货", Toast.LENGTH_SHORT).show();
                break;
            case MSG_EDIT_FAIL2:
                Toast.makeText(this, "商品已下架", Toast.LENGTH_SHORT).show();
                break;
            case MSG_COLLCTION_SUCCESS:
                if (isCollction)
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
                break;
            case MSG_COLLCTION_FAIL:
                Toast.makeText(this, "商品已收藏", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Expects productDetails, including special, is_collection and product_state, to be non-null,
     * or it throws a NullPointerException.
     */
    private void initView() {
        GlideUtils.loadImage(this, productDetails.big_url, iv_big_details);

        // The listener and adapter are set up again on every call, so a cache render followed by a
        // server render rebuilds the banner twice.
        pager_details.setOffscreenPageLimit(2);
        pager_details.setOnPageChangeListener(new PageChangeListener());
        bannerAdapter = new BannerAdapter(getSupportFragmentManager());
        pager_details.setAdapter(bannerAdapter);
        pager_details.setCurrentItem(MAX / 2);

        String special = productDetails.special;
        tv_details_title.setText(productDetails.title);
        tv_price.setText("￥" + productDetails.price);

        int dex = 0;
        ArrayList<String> s = new ArrayList<String>();
        // Splits special on '|'. Example: "A||B" adds "A" at i=1, an empty string at i=2, then "B"
        // after the loop because the length 4 is greater than dex 3.
        for (int i = 0; i <= special.length() - 1; i++) {
            if (special.substring(i, i + 1).equals("|")) {
                s.add(special.substring(dex, i));
                dex = i + 1;
            }
        }
        // A trailing segment is added only when it is non-empty, so a value ending in '|' yields
        // no empty last entry.
        if (special.length() > dex) {
            s.add(special.substring(dex));
        }

        Boolean tab1 = false;
        Boolean tab2 = false;
        Boolean tab3 = false;
        Boolean tab4 = false;
        // Each of the four fixed labels switches on one badge; unknown labels and repeats have no
        // further effect.
        for (int i = 0; i < s.size(); i++) {
            if (s.get(i).equals("权威认证")) {
                tab1 = true;
            }
            if (s.get(i).equals("品质保证")) {
                tab2 = true;
            }
            if (s.get(i).equals("名家雕刻")) {
                tab3 = true;
            }
            if (s.get(i).equals("免费配送")) {
                tab4 = true;
            }
        }
        if (tab1) {
            iv_tab1.setVisibility(View.VISIBLE);
            iv_tab1.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            iv_tab1.setVisibility(View.GONE);
        }
        if (tab2) {
            iv_tab2.setVisibility(View.VISIBLE);
            iv_tab2.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            iv_tab2.setVisibility(View.GONE);
        }
        if (tab3) {
            iv_tab3.setVisibility(View.VISIBLE);
            iv_tab3.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            iv_tab3.setVisibility(View.GONE);
        }
        if (tab4) {
            iv_tab4.setVisibility(View.VISIBLE);
            iv_tab4.setBackgroundColor(getResources().getColor(R.color.green));
        } else {
            iv_tab4.setVisibility(View.GONE);
        }
        // Redraws the heart from the server value, which overrides any local toggle made before
        // the reply arrived.
        if (productDetails.is_collection.equals("1")) {
            isCollction = true;
            iv_collection.setImageResource(R.drawable.heart_1);
        } else {
            isCollction = false;
            iv_collection.setImageResource(R.drawable.heart_0);
        }
        // Both buy buttons stay hidden for the placeholder price text, and otherwise unless
        // product_state is exactly "1".
        if ("敬请期待!".equals(productDetails.price)) {
            tv_join_shop_cart.setVisibility(View.GONE);
            tv_shop_now.setVisibility(View.GONE);
        } else {
            if (!productDetails.product_state.equals("1")) {
                tv_join_shop_cart.setVisibility(View.GONE);
                tv_shop_now.setVisibility(View.GONE);
            } else {
                tv_join_shop_cart.setVisibility(View.VISIBLE);
                tv_shop_now.setVisibility(View.VISIBLE);
            }
        }
    }

    private void autoScroll() {
        // The runnable re-posts itself every 5000 ms whether or not it moved the page, so the
        // timer keeps running during a pause and resumes advancing as soon as both flags allow it.
        pager_details.postDelayed(new Runnable() {
            @Override
            public void run() {
                int currentItem = pager_details.getCurrentItem();
                if (!mDragging && isVisible) {
                    pager_details.setCurrentItem(currentItem + 1);
                }
                pager_details.postDelayed(this, 5000);
            }
        }, 5000);
    }

    private void GetShopDetails(final String commodityID) {
        if (getProductDetailsReq != null) {
            getProductDetailsReq.cancelRequest();
        }
        getProductDetailsReq = new GetProductDetailsReq(this);
        getProductDetailsReq.product_id = commodityID;
        getProductDetailsReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetProductDetailsResp resp = (GetProductDetailsResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    // Assigned before publishProgress posts the redraw, so initView sees the new
                    // details.
                    productDetails = resp.getProductDetails();
                    publishProgress(SUCCESS);
                    // Stored with toString() but read back by GsonUtils.parseJSON in init, so
                    // toString must produce JSON that parses into ProductDetails.
                    diskLruCacheHelper.put(commodityID, productDetails.toString());
                    MyLog.e("productDetails", productDetails.toString());
                }
            }

            // Network errors are dropped silently, leaving any cached render on screen.
            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        getProductDetailsReq.doRequest();
    }

    private void EditShopCartData(String id, String type,String num) {
        if (editShopCartReq != null) {
            editShopCartReq.cancelRequest();
        }
        editShopCartReq = new EditShopCartReq(this);
        editShopCartReq.product_id = id;
        editShopCartReq.product_type = type;
        editShopCartReq.product_num = num;
        editShopCartReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                EditShopCartResp resp = (EditShopCartResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    publishProgress(MSG_EDIT_SUCCESS);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    publishProgress(MSG_EDIT_FAIL1);
                } else if (resp.getResultProto() == 202) {
                    publishProgress(MSG_EDIT_FAIL2);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        editShopCartReq.doRequest();
    }

    private void EditCollctionData(String id, String type) {
        if (editCollectionReq != null) {
            editCollectionReq.cancelRequest();
        }
        editCollectionReq = new EditCollectionReq(this);
        editCollectionReq.product_id = id;
        editCollectionReq.product_type = type;
        editCollectionReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                EditCollectionResp resp = (EditCollectionResp) request.getResponse();
                // Only OK and RESULT_FAILED produce a toast; the heart icon is not changed here in
                // either case.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    publishProgress(MSG_COLLCTION_SUCCESS);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    publishProgress(MSG_COLLCTION_FAIL);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        editCollectionReq.doRequest();
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int pos, float x, int positionOffsetPixels) {
            // Maps the virtual page to one of the three indicator dots; x is the swipe fraction
            // that lets the indicator slide between them.
            int i = pos % 3;
            pager_indicator.move(i, x);
        }

        @Override
        public void onPageSelected(int pos) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class BannerAdapter extends FragmentPagerAdapter {

        private BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MAX;
        }

        /**
         * Uses the same modulo index for the placeholder and the URL, so page 50000 shows
         * banner_url entry 2; before details load, only placeholders are shown.
         */
        @Override
        public Fragment getItem(int pos) {
            int index = pos % imgId.length;
            return productDetails != null
                    ? BannerItemFragment.newInstance(productDetails.banner_url.get(index), imgId[index], null)
                    : BannerItemFragment.newInstance(null, imgId[index], null);
        }
    }
}
