/*
 * Builds the home screen: a list whose header holds an auto-scrolling banner pager with a dot
 * indicator and a category grid, and whose rows are recommended commodities. onActivityCreated
 * first fills the three data sets from a disk cache and then sends three requests. Each successful
 * response replaces its data, writes it back to the cache and sends a message to msgHandler, which
 * builds a new adapter for the matching view. The banner pager imitates an endless loop with a
 * very large page count, starting in the middle and mapping every position onto three slots, while
 * a self-reposting runnable advances it every five seconds unless the user is touching it.
 */
package com.dratezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dratezo.BaseAct;
import com.dratezo.CommodityListAct_;
import com.dratezo.R;
import com.dratezo.ShopDetailsAct_;
import com.dratezo.bean.Banner;
import com.dratezo.bean.Category;
import com.dratezo.bean.rc.RecommendCommodities;
import com.dratezo.bean.rc.RecommendCommoditiesList;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetBannerReq;
import com.dratezo.cloud.GetBannerResp;
import com.dratezo.cloud.GetCategoryReq;
import com.dratezo.cloud.GetCategoryResp;
import com.dratezo.cloud.GetRecommendCommoditiesListReq;
import com.dratezo.cloud.GetRecommendCommoditiesListResp;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.MyLog;
import com.dratezo.widget.MyGridView;
import com.dratezo.widget.ViewPagerIndicator;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";
    private View view;
    private ViewPager mViewPager;
    private ViewPagerIndicator pager_indicator;
    private MyGridView mGridView;
    /**
     * Inflated apart from the list and added as its header, so the pager and grid scroll away with
     * the rows.
     */
    private RelativeLayout mHeaderView;
    private ListView mListView;
    private ListViewAdapter mListViewAdapter;
    private GridImageAdapter mGridImageAdapter;
    private BannerAdapter bannerAdapter;
    /**
     * Filled from the disk cache first and replaced on a successful response. BannerAdapter reads
     * it by index; a slot past its end shows the stub image.
     */
    private ArrayList<Banner> bannerList = new ArrayList<>();
    /**
     * GridImageAdapter keeps this same list object, so the category response clears and refills it
     * in place rather than replacing it.
     */
    private List<Category> mGridViewImageList = new ArrayList<>();
    /**
     * Its length of three sets how many slots the banner pager cycles through; onPageScrolled also
     * maps positions with a literal 3.
     */
    private int[] imgId = new int[]{R.drawable.ic_stub, R.drawable.ic_stub, R.drawable.ic_stub};
    /**
     * Stays null if the cache can't be opened, which is why each response callback checks it
     * before writing.
     */
    private DiskLruCacheHelper diskLruCacheHelper;
    /**
     * How many banner adapters initBanner has made. Each adapter's page ids start past the last
     * one's, so the pager makes new pages for a new list instead of reusing the old fragments.
     */
    private int bannerSets;
    /**
     * The auto-scroll loop, kept so onDestroyView can take it off the pager.
     */
    private Runnable autoScrollTask;
    /**
     * Read by the auto-scroll runnable; while false the loop keeps reposting but does not turn the
     * page.
     */
    public boolean isVisible = true;
    /**
     * Page count of the banner adapter and the stride of its item ids; starting at MAX / 2 = 50000
     * leaves 50000 pages to either side, so swiping seems endless.
     */
    private static final int MAX = 100000;
    private ImageView ivMsg;
    private TextView tvTitle;
    private ImageView ivRight;
    /**
     * 请求相关
     */
    private GetBannerReq getBannerReq;
    private GetCategoryReq getCategoryReq;
    private GetRecommendCommoditiesListReq getRecommendCommoditiesListReq;
    /**
     * 返回值
     */
    private RecommendCommoditiesList recommendCommoditiesList;
    /**
     * Message codes that tell msgHandler which adapter to rebuild.
     */
    private static final int BANNER = 1000;
    private static final int CATEGORY = 1001;
    private static final int RECOMMENDCOMMODITIESLIST = 1002;

    /**
     * 解决触摸时与自动滚动冲突
     */
    public boolean mDragging;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views; the wiring waits for onActivityCreated, where the
        // activity is available.
        MyLog.v(TAG, "onCreateView");
        view = inflater.inflate(R.layout.fragment_home, container, false);
        mLlProgress = (LinearLayout) view.findViewById(R.id.fragment_home_ll_process);
        mListView = (ListView) view.findViewById(R.id.fragment_lv);
        // Inflated with no parent, since the list becomes its parent in addHeaderView.
        mHeaderView = (RelativeLayout) inflater.inflate(R.layout.header_home, null, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ivMsg = (ImageView) view.findViewById(R.id.iv_msg);
        ivRight = (ImageView) view.findViewById(R.id.btn_right);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.v(TAG, "onActivityCreated");
        // Must be set before the requests and adapters below, which all take the activity.
        mAct = (BaseAct) getActivity();

        // The progress view is hidden right away because cached data, or empty views, are shown at
        // once.
        mLlProgress.setVisibility(View.GONE);

        tvTitle.setText("蟠桃会");
        //消息title的逻辑
        initTitle(ivMsg, ivRight);
        //vp
        mViewPager = (ViewPager) mHeaderView.findViewById(R.id.fragment_vp);
        //vp的指示图
        pager_indicator = (ViewPagerIndicator) mHeaderView.findViewById(R.id.pager_indicator);
        //分类的grid
        mGridView = (MyGridView) mHeaderView.findViewById(R.id.fragment_gv);

        //监听vp滚动事件的开始和结束
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move events mark a drag and up clears it; returning false lets the
                // pager still handle the touch and swipe.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mDragging = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        mDragging = false;
                        break;
                }
                return false;
            }
        });
        /**
         * 初始化缓存
         */
        try {
            // If the cache can't be opened or read, the remaining cached loads are skipped and the
            // screen waits for the responses.
            diskLruCacheHelper = new DiskLruCacheHelper(getContext());
            String category_string = diskLruCacheHelper.getAsString("CACHE_HOME_CATEGORY");
            String banner_string = diskLruCacheHelper.getAsString("CACHE_HOME_BANNER");
            String commoditieslist_string = diskLruCacheHelper.getAsString("CACHE_HOME_RECOMMENDCOMMODITIESLIST");
            if (!TextUtils.isEmpty(category_string)) {
                // The anonymous TypeToken subclass keeps the full generic type
                // ArrayList<Category>, which erasure would otherwise lose when parsing.
                Type listType = new TypeToken<ArrayList<Category>>() {
                }.getType();
                ArrayList<Category> l_category_List = GsonUtils.parseJSONArray(category_string, listType);
                mGridViewImageList.addAll(l_category_List);
            }
            if (!TextUtils.isEmpty(banner_string)) {
                Type listType = new TypeToken<ArrayList<Banner>>() {
                }.getType();
                ArrayList<Banner> l_bannerList = GsonUtils.parseJSONArray(banner_string, listType);
                bannerList.addAll(l_bannerList);
                // The pager gets an adapter here only when cached banners exist; otherwise it gets
                // one when the banner response arrives.
                initBanner();
            }
            if (!TextUtils.isEmpty(commoditieslist_string)) {
                recommendCommoditiesList = GsonUtils.parseJSON(commoditieslist_string, RecommendCommoditiesList.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        /**
         * 发请求
         */
        getBannerData();
        getRecommendCommoditiesListData();
        getCategoryData();
        /**
         * 初始化listview
         */
        if (recommendCommoditiesList != null) {
            mListViewAdapter = new ListViewAdapter(mAct, recommendCommoditiesList.rcList);
        }
        // The header is added before setAdapter, an order that older ListView versions require.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mListViewAdapter);
        autoScroll();
        // Built from the cached categories, which may be an empty list; the category response
        // builds a new adapter.
        mGridImageAdapter = new GridImageAdapter(mAct, mGridViewImageList);
        mGridView.setAdapter(mGridImageAdapter);
        /**
         * listview点击item的监听
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 是header
                if (recommendCommoditiesList != null && position > 0) {
                    Intent intent = new Intent(mAct, ShopDetailsAct_.class);
                    intent.putExtra("KEY_COMMODITYLIST", recommendCommoditiesList.rcList.get(position - 1).commodityID);
                    intent.putExtra("KEY_COMMODITYLIST_URL", recommendCommoditiesList.rcList.get(position - 1).url);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 初始化广告条
     */
    private void initBanner() {
        // Keeps two banner pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        // Raised before the adapter is created so the new adapter's getItemId returns a fresh
        // range; on the second call, for example, page ids start at 100000.
        bannerSets++;
        bannerAdapter = new BannerAdapter(getFragmentManager());
        mViewPager.setAdapter(bannerAdapter);
        // Starts at page 50000, and 50000 % 3 = 2, so the first banner shown is slot 2 and the
        // next page, 50001, is slot 0.
        mViewPager.setCurrentItem(MAX / 2);
    }

    /**
     * vp自动滚动
     */
    private void autoScroll() {
        // Advances one page every 5000 ms. The runnable reposts itself on every run, even when it
        // skips the advance, so the loop never lapses while the view lives; onDestroyView ends it.
        autoScrollTask = new Runnable() {

            @Override
            public void run() {
                // Read on every tick, so the loop also follows pages the user swiped to.
                int currentItem = mViewPager.getCurrentItem();
                if (!mDragging && isVisible) {
                    mViewPager.setCurrentItem(currentItem + 1);
                }
                // Reposted after the check, whether or not the page moved, which keeps the
                // five-second rhythm going.
                mViewPager.postDelayed(this, 5000);
            }
        };
        // The first advance comes 5000 ms after setup.
        mViewPager.postDelayed(autoScrollTask, 5000);
    }

    /**
     * 页面监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        //bannerviewpage滚动时状态有变化会回调这个状态改变的方法
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int pos, float x, int arg2) {
            // pos is the page to the left and x the fraction scrolled toward the next; for example
            // pos 50000 with x 0.5 moves the indicator halfway from dot 2.
            int i = pos % 3;
            pager_indicator.move(i, x);
        }

        @Override
        public void onPageSelected(int arg0) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only when the
        // fragment is resumed.
        MobclickAgent.onPageStart("HomeFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view starts its own loop in onActivityCreated.
        mViewPager.removeCallbacks(autoScrollTask);
    }

    /**
     * banner数据请求
     */
    private void getBannerData() {
        // Cancelling the earlier request keeps only the newest one reporting back.
        if (getBannerReq != null) {
            getBannerReq.cancelRequest();
        }
        getBannerReq = new GetBannerReq(mAct);
        getBannerReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetBannerResp resp = (GetBannerResp) request.getResponse();
                // A non-OK result, like onResponseError, leaves the current banners and cache
                // untouched.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    /**
                     * 清空原有数据
                     */
                    bannerList.clear();
                    // Refilled in place because BannerAdapter.getItem reads this same list when it
                    // makes pages.
                    bannerList.addAll(resp.getBanner());
                    /**
                     * 加入缓存
                     */
                    if (diskLruCacheHelper != null) diskLruCacheHelper.put("CACHE_HOME_BANNER", bannerList.toString());

                    // The view work is left to msgHandler, which rebuilds the pager through
                    // initBanner.
                    Message message = new Message();
                    message.what = BANNER;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        getBannerReq.doRequest();
    }

    /**
     * category数据请求
     */
    private void getCategoryData() {
        if (getCategoryReq != null) {
            getCategoryReq.cancelRequest();
        }
        getCategoryReq = new GetCategoryReq(mAct);
        getCategoryReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetCategoryResp resp = (GetCategoryResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    /**
                     * 清空原有数据
                     */
                    mGridViewImageList.clear();
                    // Same list object the grid adapter holds; the handler still builds a new
                    // adapter so the grid redraws.
                    mGridViewImageList.addAll(resp.getCategory());
                    /**
                     * 加入缓存
                     */
                    if (diskLruCacheHelper != null) diskLruCacheHelper.put("CACHE_HOME_CATEGORY", mGridViewImageList.toString());

                    Message message = new Message();
                    message.what = CATEGORY;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        getCategoryReq.doRequest();
    }

    /**
     * commoditylist数据请求
     */
    private void getRecommendCommoditiesListData() {
        if (getRecommendCommoditiesListReq != null) {
            getRecommendCommoditiesListReq.cancelRequest();
        }
        getRecommendCommoditiesListReq = new GetRecommendCommoditiesListReq(mAct);
        getRecommendCommoditiesListReq.version = "0";
        getRecommendCommoditiesListReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetRecommendCommoditiesListResp resp = (GetRecommendCommoditiesListResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    // Replaced as a whole object, so the old list adapter still holds the previous
                    // rcList and the handler must build a new one.
                    recommendCommoditiesList = resp.getRecommendCommoditiesList();
                    /**
                     * 加入缓存
                     */
                    if (diskLruCacheHelper != null) diskLruCacheHelper.put("CACHE_HOME_RECOMMENDCOMMODITIESLIST", recommendCommoditiesList.toString());
                    MyLog.e("recommendCommoditiesList", recommendCommoditiesList.toString());
                    Message message = new Message();
                    message.what = RECOMMENDCOMMODITIESLIST;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        getRecommendCommoditiesListReq.doRequest();

    }

    /**
     * 分类gridview适配器
     */
    private class GridImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<Category> list;

        /**
         * Holds the caller's list by reference rather than a copy.
         */
        public GridImageAdapter(Context context, List<Category> list) {
            this.mContext = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list gives zero cells instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, with convertView ignored, and each cell gets
            // its own click listener.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_grid, parent, false);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            //x和y轴分别缩放铺满全部控件
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            if (list != null) {
                GlideUtils.loadImage(getActivity(), list.get(position).url, image);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommodityListAct_.class);
                    // The category's type is passed to CommodityListAct_ under KEY_HOME_GRID.
                    intent.putExtra("KEY_HOME_GRID", list.get(position).type);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * 推荐商品listview适配器
     */
    private class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<RecommendCommodities> list;
        private LayoutInflater mInflater;

        public ListViewAdapter(Context context, List<RecommendCommodities> list) {
            this.mContext = context;
            this.list = list;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Only a fresh row is inflated and given a ViewHolder; recycled rows reuse the
                // holder kept in their tag.
                convertView = mInflater.inflate(R.layout.item_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindListItem(holder, position);
            return convertView;
        }

        /**
         * Splits type on '|' into tab labels; for example "A|B|C" adds "A" at index 1, "B" at
         * index 3, then the tail "C", giving three tabs, while "|A" gives an empty first label and
         * "A".
         */
        private void bindListItem(ViewHolder holder, int position) {
            String type = list.get(position).type;
            int dex = 0;
            ArrayList<String> s = new ArrayList<String>();
            for (int i = 0; i <= type.length() - 1; i++) {
                if (type.substring(i, i + 1).equals("|")) {
                    s.add(type.substring(dex, i));
                    dex = i + 1;
                }
            }
            // Adds the text after the last bar; a trailing bar adds nothing, and an empty type
            // gives no labels.
            if (type.length() > dex) {
                s.add(type.substring(dex));
            }
            // 复用的item先恢复所有标签的显示
            holder.fl2.setVisibility(View.VISIBLE);
            holder.fl3.setVisibility(View.VISIBLE);
            holder.fl4.setVisibility(View.VISIBLE);
            holder.fl5.setVisibility(View.VISIBLE);
            // One to five labels fill that many tabs and hide the frames past them; tab1 has no
            // frame toggled, and any other count sets no tab text.
            switch (s.size()) {
                case 1:
                    holder.tab1.setText(s.get(0));
                    holder.fl2.setVisibility(View.GONE);
                    holder.fl3.setVisibility(View.GONE);
                    holder.fl4.setVisibility(View.GONE);
                    holder.fl5.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tab1.setText(s.get(0));
                    holder.tab2.setText(s.get(1));
                    holder.fl3.setVisibility(View.GONE);
                    holder.fl4.setVisibility(View.GONE);
                    holder.fl5.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tab1.setText(s.get(0));
                    holder.tab2.setText(s.get(1));
                    holder.tab3.setText(s.get(2));
                    holder.fl4.setVisibility(View.GONE);
                    holder.fl5.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.tab1.setText(s.get(0));
                    holder.tab2.setText(s.get(1));
                    holder.tab3.setText(s.get(2));
                    holder.tab4.setText(s.get(3));
                    holder.fl5.setVisibility(View.GONE);
                    break;
                case 5:
                    holder.tab1.setText(s.get(0));
                    holder.tab2.setText(s.get(1));
                    holder.tab3.setText(s.get(2));
                    holder.tab4.setText(s.get(3));
                    holder.tab5.setText(s.get(4));
                    break;
                default:
                    break;
            }
            holder.tvDesc.setText(list.get(position).title);
            // Price is shown after a yen sign, as the bean holds it.
            holder.tvPrice.setText("￥" + list.get(position).price);
            if (list != null) {
                GlideUtils.loadImage(getActivity(), list.get(position).url, holder.imageView);
            }
        }

        /**
         * Caches the row's view lookups so recycled rows skip findViewById.
         */
        class ViewHolder {
            private ImageView imageView;
            private TextView tvDesc, tvPrice;
            private TextView tab1, tab2, tab3, tab4, tab5;
            private View fl2, fl3, fl4, fl5;

            public ViewHolder(View convertView) {
                imageView = (ImageView) convertView.findViewById(R.id.item_iv);
                tvDesc = (TextView) convertView.findViewById(R.id.item_tv_desc);
                tvPrice = (TextView) convertView.findViewById(R.id.item_tv_price);
                tab1 = (TextView) convertView.findViewById(R.id.tab1);
                tab2 = (TextView) convertView.findViewById(R.id.tab2);
                tab3 = (TextView) convertView.findViewById(R.id.tab3);
                tab4 = (TextView) convertView.findViewById(R.id.tab4);
                tab5 = (TextView) convertView.findViewById(R.id.tab5);
                fl2 = convertView.findViewById(R.id.fl2);
                fl3 = convertView.findViewById(R.id.fl3);
                fl4 = convertView.findViewById(R.id.fl4);
                fl5 = convertView.findViewById(R.id.fl5);
            }
        }

    }

    /**
     * Handler处理子线程ui更新
     */
    protected Handler msgHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each case sets a new adapter rather than notifying the old one, which picks up
            // replaced data objects.
            switch (msg.what) {
                case BANNER:
                    // Rebuilds the pager, which also resets it to the middle page.
                    initBanner();
                    break;
                case CATEGORY:
                    mGridImageAdapter = new GridImageAdapter(mAct, mGridViewImageList);
                    mGridView.setAdapter(mGridImageAdapter);
                    break;
                case RECOMMENDCOMMODITIESLIST:
                    // recommendCommoditiesList was set in the response callback before this
                    // message was sent.
                    mListViewAdapter = new ListViewAdapter(mAct, recommendCommoditiesList.rcList);
                    mListView.setAdapter(mListViewAdapter);
                    break;
            }
        }

    };

    /**
     * banner适配器
     */
    private class BannerAdapter extends FragmentPagerAdapter {

        private BannerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Holds MAX pages, which initBanner starts in the middle of.
         */
        @Override
        public int getCount() {
            //返回足够大的数以实现循环滚动
            return MAX;
        }

        @Override
        public Fragment getItem(int pos) {
            // For example, pos 50000 gives index 50000 % 3 = 2. When the server or the cache gave
            // fewer than three banners, the slots past the list show the stub image.
            int index = pos % imgId.length;
            // Slots within bannerList get that banner's url and object; others get null ones and
            // only the stub drawable.
            return (index < bannerList.size()) ? BannerItemFragment.newInstance(bannerList.get(index).url, imgId[index], bannerList.get(index)) : BannerItemFragment.newInstance(null, imgId[index], null);
        }

        @Override
        public long getItemId(int pos) {
            // FragmentPagerAdapter finds a page's fragment by its id; ids of this adapter's own
            // range keep it from bringing back the pages of an earlier banner list.
            return (long) bannerSets * MAX + pos;
        }


    }

}
