/*
 * Shows a list of recommended commodities for one category, chosen by four tabs, sorted by sales
 * or by price in either direction, with pull-to-refresh and paging. Setup, tab clicks, sort
 * toggles, refresh and load-more all go through GetCommodityList. It builds a request from the
 * current mType and sort, then either replaces or appends to mCommodity on success. It then posts
 * a message code to publishProgress, which updates views on the UI thread. A separate cart request
 * sums item counts into mNum for the badge. MyAdapter renders mCommodity and splits each item's
 * '|'-separated type into up to five tag frames.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dratezo.bean.RecommendCommoditiesType;
import com.dratezo.bean.ShopCartList;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetRecommendCommoditiesTypeReq;
import com.dratezo.cloud.GetRecommendCommoditiesTypeResp;
import com.dratezo.cloud.GetShopCartListReq;
import com.dratezo.cloud.GetShopCartListResp;
import com.dratezo.util.ApiClient;
import com.dratezo.util.GlideUtils;
import com.dratezo.widget.refreshlistview.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 精品推荐列表
 * 
 */
@EActivity(R.layout.act_commodity_list)
public class CommodityListAct extends BaseAct implements XListView.IXListViewListener
{
	/**
	 * Category keys sent as key_type; setChangeType compares mType against these four to pick the
	 * highlighted tab.
	 */
	private static final String type_xiu = "0001-0004";
	private static final String type_he = "0001-0003";
	private static final String type_ming = "0001-0001";
	private static final String type_xiang = "0001-0002";
	/**
	 * Message codes passed to publishProgress, which switches on them to pick the view update.
	 */
	private static final int LIST_SUCCESS = 1000;
	private static final int SHOP_CART_NUM_SUCCESS = 1001;
	private static final int LIST_ONLOADMORE = 1002;
	private static final int SHOP_CART_NUM_FAIL = 1003;
	private static final int LIST_FAILED = 1004;
	@ViewById(R.id.tv_message_num)
	TextView tv_message_num;
	@ViewById(R.id.commodity_tab1)
	TextView commodity_tab1;
	@ViewById(R.id.commodity_tab2)
	TextView commodity_tab2;
	@ViewById(R.id.commodity_tab3)
	TextView commodity_tab3;
	@ViewById(R.id.commodity_tab4)
	TextView commodity_tab4;
	@ViewById(R.id.iv_num_up)
	ImageView iv_num_up;
	@ViewById(R.id.iv_num_down)
	ImageView iv_num_down;
	@ViewById(R.id.iv_price_up)
	ImageView iv_price_up;
	@ViewById(R.id.iv_price_down)
	ImageView iv_price_down;
	@ViewById(R.id.lv_commodity_list)
	XListView lv_commodity_list;
	private String mType;// 类型
	private MyAdapter myAdapter;
	private int headerViewsCount;// 头部多余一个View的数量；
	/**
	 * Backing list read directly by MyAdapter; a refreshState "1" response clears it first, any
	 * other state appends to it.
	 */
	private ArrayList<RecommendCommoditiesType> mCommodity = new ArrayList<RecommendCommoditiesType>();// 商品列表
	private String sort = "1-A";// 排序方式 两个参数，‘-’之前的参数是排序的类型，‘1’ 销量，‘2’ 价格,之后的‘A’ 是由低到高，'D' 是由高到低 
	/**
	 * Values of the type argument to setState; only one criterion drives sort at a time, so
	 * toggling price overwrites a sales sort and vice versa.
	 */
	private final static int num_type = 1;// 销量
	private final static int price_type = 2;// 价格
	/**
	 * numb and priceb flip independently; setState only redraws the arrows of the criterion
	 * passed, so the other pair keeps its last icons.
	 */
	private Boolean numb = true;// 判断销量状态 true 由低到高，false 由高到低
	private Boolean priceb = true;// 判断价格状态 true 由低到高，false 由高到低
	@Click(R.id.ib_toSearch)
	void toSearch()
	{
		SearchAct_.intent(CommodityListAct.this).start();
	}
	
	@Click(R.id.tv_shopcar)
	void toShopCart()
	{
		ShopCartAct_.intent(CommodityListAct.this).start();
	}
	
	// 返回
	@Click(R.id.iv_commodiy_back)
	void back()
	{
		finish();
	}
	
	// 设置销量排序状态
	@Click(R.id.ll_numberSort)
	void salesVolume()
	{
		// Flipping before setState means the first click after init gives "1-D", since init
		// already applied the ascending state.
		numb = !numb;
		setState(numb, num_type);
	}
	
	// 设置价格排序状态
	@Click(R.id.ll_priceSort)
	void price()
	{
		priceb = !priceb;
		setState(priceb, price_type);
	}
	
	@Click(R.id.commodity_tab1)
	void tab1()
	{
		// Each tab sets the category, repaints the tabs and reloads from the first page with minID
		// "0", keeping the current sort.
		mType = type_he;
		setChangeType();
		GetCommodityList("1", "0");
	}
	
	@Click(R.id.commodity_tab2)
	void tab2()
	{
		mType = type_xiu;
		setChangeType();
		GetCommodityList("1", "0");
	}
	
	@Click(R.id.commodity_tab3)
	void tab3()
	{
		mType = type_ming;
		setChangeType();
		GetCommodityList("1", "0");
	}
	
	@Click(R.id.commodity_tab4)
	void tab4()
	{
		mType = type_xiang;
		setChangeType();
		GetCommodityList("1", "0");
	}
	
	@AfterViews
	void init()
	{
		DrateZoApp.getInstance().addActivity(this);
		// Pull-to-refresh is on and pull-to-load is off, with auto-load left to XListView; its
		// callbacks come back through onRefresh and onLoadMore.
		lv_commodity_list.setPullRefreshEnable(true);
		lv_commodity_list.setPullLoadEnable(false);
		lv_commodity_list.setAutoLoadEnable(true);
		lv_commodity_list.setXListViewListener(this);
		lv_commodity_list.setRefreshTime(ApiClient.getTime());
		// ListView positions include header views, so this count is subtracted in the item click
		// listener to get an mCommodity index.
		headerViewsCount = lv_commodity_list.getHeaderViewsCount();// 获取头部多余View的数量
		// mType comes from the launching intent; setChangeType and every request read it.
		mType = getIntent().getStringExtra("KEY_HOME_GRID");
		// GetCommodityList runs here and again inside setState below with sort "1-A"; the second
		// call cancels the first request object before sending its own.
		GetCommodityList("1", "0");
		GetShopCartNum();
		myAdapter = new MyAdapter();
		lv_commodity_list.setAdapter(myAdapter);
		setChangeType();
		setState(numb, num_type);
		// 条目监听
		lv_commodity_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (mCommodity != null)
				{
					Intent intent = new Intent(CommodityListAct.this, ShopDetailsAct_.class);
					// With one header view, tapping the first commodity row gives position 1,
					// which maps to index 0.
					intent.putExtra("KEY_COMMODITYLIST", mCommodity.get(position - headerViewsCount).commodityID);
					intent.putExtra("KEY_COMMODITYLIST_URL", mCommodity.get(position - 1).url);
					startActivity(intent);
				}
			}
		});
		lv_commodity_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Glide image requests are paused while the list moves and resumed once it is
				// idle, so rows that only scroll past are not loaded.
				if (scrollState == SCROLL_STATE_IDLE)
				{
					Glide.with(CommodityListAct.this).resumeRequests();// 重新开始
				}
				else
				{
					Glide.with(CommodityListAct.this).pauseRequests();// 滚动时暂停加载
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
			}
		});
	}
	
	/**
	 * 线程消息
	 * 
	 */
	@UiThread
	void publishProgress(int msg)
	{
		switch (msg)
		{
			case LIST_SUCCESS:
				myAdapter.notifyDataSetChanged();
				break;
			case SHOP_CART_NUM_SUCCESS:
				// Badge rule: 1 to 99 shows the number, over 99 shows "99+" (150 gives "99+"), and
				// 0 or less leaves the earlier text as it was.
				if (mNum <= 99 && mNum > 0)
				{
					tv_message_num.setText("" + mNum);
				}
				else if (mNum > 99)
				{
					tv_message_num.setText("99+");
				}
				break;
			case LIST_ONLOADMORE:
				// Moves the list to index mCommodity.size() as read when this runs, then redraws
				// the rows.
				lv_commodity_list.setSelection(mCommodity.size());// 设置停留的位置
				myAdapter.notifyDataSetChanged();
				break;
			case SHOP_CART_NUM_FAIL:
				tv_message_num.setVisibility(View.GONE);
				break;
			case LIST_FAILED:
				Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 彩色标识
	 *
	 */
	private void setChangeType()
	{
		if (mType.equals(type_he))
		{
			commodity_tab1.setTextColor(getResources().getColor(R.color.green));
			commodity_tab2.setTextColor(getResources().getColor(R.color.black));
			commodity_tab3.setTextColor(getResources().getColor(R.color.black));
			commodity_tab4.setTextColor(getResources().getColor(R.color.black));
			commodity_tab1.setEnabled(false);
			commodity_tab2.setEnabled(true);
			commodity_tab3.setEnabled(true);
			commodity_tab4.setEnabled(true);
		}
		else if (mType.equals(type_xiu))
		{
			commodity_tab1.setTextColor(getResources().getColor(R.color.black));
			commodity_tab2.setTextColor(getResources().getColor(R.color.green));
			commodity_tab3.setTextColor(getResources().getColor(R.color.black));
			commodity_tab4.setTextColor(getResources().getColor(R.color.black));
			commodity_tab1.setEnabled(true);
			commodity_tab2.setEnabled(false);
			commodity_tab3.setEnabled(true);
			commodity_tab4.setEnabled(true);
		}
		else if (mType.equals(type_ming))
		{
			commodity_tab1.setTextColor(getResources().getColor(R.color.black));
			commodity_tab2.setTextColor(getResources().getColor(R.color.black));
			commodity_tab3.setTextColor(getResources().getColor(R.color.green));
			commodity_tab4.setTextColor(getResources().getColor(R.color.black));
			commodity_tab1.setEnabled(true);
			commodity_tab2.setEnabled(true);
			commodity_tab3.setEnabled(false);
			commodity_tab4.setEnabled(true);
		}
		else if (mType.equals(type_xiang))
		{
			commodity_tab1.setTextColor(getResources().getColor(R.color.black));
			commodity_tab2.setTextColor(getResources().getColor(R.color.black));
			commodity_tab3.setTextColor(getResources().getColor(R.color.black));
			commodity_tab4.setTextColor(getResources().getColor(R.color.green));
			commodity_tab1.setEnabled(true);
			commodity_tab2.setEnabled(true);
			commodity_tab3.setEnabled(true);
			commodity_tab4.setEnabled(false);
		}
	}
	
	/**
	 * Redraws the up/down arrows for the given criterion, writes sort, and reloads the first page.
	 * For example, isChange false with price_type sets up_0 and down_1, stores "2-D" and requests
	 * page "1".
	 */
	private void setState(Boolean isChange, int type)
	{
		switch (type)
		{
			case num_type:
				if (isChange == true)
				{
					iv_num_up.setImageResource(R.drawable.up_1);
					iv_num_down.setImageResource(R.drawable.down_0);
					sort = "1-A";
					GetCommodityList("1", "0");
				}
				else
				{
					iv_num_up.setImageResource(R.drawable.up_0);
					iv_num_down.setImageResource(R.drawable.down_1);
					sort = "1-D";
					GetCommodityList("1", "0");
				}
				break;
			case price_type:
				if (isChange == true)
				{
					iv_price_up.setImageResource(R.drawable.up_1);
					iv_price_down.setImageResource(R.drawable.down_0);
					sort = "2-A";
					GetCommodityList("1", "0");
				}
				else
				{
					iv_price_up.setImageResource(R.drawable.up_0);
					iv_price_down.setImageResource(R.drawable.down_1);
					sort = "2-D";
					GetCommodityList("1", "0");
					
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	@Override
	public void onRefresh()
	{
		// The refresh indicator is stopped after a fixed 2000 ms, whether or not the response has
		// arrived.
		GetCommodityList("1", "0");// 下拉刷新
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				lv_commodity_list.stopRefresh();
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore()
	{
		
		// Paging sends refreshState "2" with the last item's commodityID as minID; on an empty
		// list nothing is requested, but the footer is still stopped after two seconds.
		if (mCommodity.size() > 0)
		{
			GetCommodityList("2", mCommodity.get(mCommodity.size() - 1).commodityID);
		}
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				lv_commodity_list.stopLoadMore();
			}
		}, 2000);
	}
	
	/**
	 * 获取推荐产品列表
	 * 
	 */
	private GetRecommendCommoditiesTypeReq getRecommendCommoditiesTypeReq;
	
	/**
	 * refreshState "1" replaces the list and any other value appends. mType and sort are read when
	 * the request is built, so callers assign them before calling, as the tabs and setState do.
	 */
	private void GetCommodityList(final String refreshState, String minID)
	{
		if (getRecommendCommoditiesTypeReq != null)
		{
			getRecommendCommoditiesTypeReq.cancelRequest();// 取消上一次未完成的请求
		}
		// A fresh request object is made on every call, and the field keeps only the latest so the
		// next call can cancel it.
		getRecommendCommoditiesTypeReq = new GetRecommendCommoditiesTypeReq(this);
		getRecommendCommoditiesTypeReq.key_type = mType;
		getRecommendCommoditiesTypeReq.key_up_or_down = refreshState;
		getRecommendCommoditiesTypeReq.key_min_id = minID;
		getRecommendCommoditiesTypeReq.key_sort = sort;
		getRecommendCommoditiesTypeReq.setListener(new BaseRequest.ResponseListener()
		{
			@Override
			public void onResponse(BaseRequest request)
			{
				GetRecommendCommoditiesTypeResp resp = (GetRecommendCommoditiesTypeResp) request.getResponse();
				// Only RESULT_OK changes the list. RESULT_FAILED shows the no-more-data toast,
				// while other result codes and onResponseError change nothing.
				if (resp.getResultProto() == BaseResponse.RESULT_OK)
				{
					ArrayList<RecommendCommoditiesType> recommendCommoditiesType = resp.getRecommendCommoditiesType();
					if (refreshState.equals("1"))
					{
						mCommodity.clear();
					}
					else
					{
						publishProgress(LIST_ONLOADMORE);
					}
					mCommodity.addAll(recommendCommoditiesType);
					if (mType.equals(type_he))
					{
						
					}
					else if (mType.equals(type_xiu))
					{
						
					}
					publishProgress(LIST_SUCCESS);
				}
				else
				{
					if (resp.getResultProto() == BaseResponse.RESULT_FAILED)
					{
						publishProgress(LIST_FAILED);
					}
					
				}
			}
			
			@Override
			public void onResponseError(BaseRequest request)
			{
				
			}
		});
		getRecommendCommoditiesTypeReq.doRequest();
	}
	
	/**
	 * 获取购物车商品数量
	 * 
	 */
	private int mNum = 0;
	private GetShopCartListReq getShopCartListReq;
	
	/**
	 * Called once from init, so the badge reflects the cart only as of when this activity opened.
	 */
	private void GetShopCartNum()
	{
		if (getShopCartListReq != null)
		{
			getShopCartListReq.cancelRequest();
		}
		getShopCartListReq = new GetShopCartListReq(this);
		getShopCartListReq.setListener(new BaseRequest.ResponseListener()
		{
			@Override
			public void onResponse(BaseRequest request)
			{
				GetShopCartListResp resp = (GetShopCartListResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK)
				{
					ArrayList<ShopCartList> shopCartList = resp.getShopCartList();
					int num = 0;
					// Sums product_num over all cart entries; entries holding 2 and 3 give mNum 5
					// and the badge shows "5". An empty cart gives 0, which leaves the badge text
					// as it was.
					for (int i = 0; i < shopCartList.size(); i++)
					{
						num += shopCartList.get(i).product_num;
					}
					mNum = num;
					publishProgress(SHOP_CART_NUM_SUCCESS);
				}
				else
				{
					if (resp.getResultProto() == BaseResponse.RESULT_FAILED)
					{
						// A failed cart request hides the badge entirely.
						publishProgress(SHOP_CART_NUM_FAIL);
					}
				}
			}
			
			@Override
			public void onResponseError(BaseRequest request)
			{
				
			}
		});
		getShopCartListReq.doRequest();
	}
	
	/**
	 * Adapter
	 * 
	 */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mCommodity.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return mCommodity.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// A new row is inflated only when none is recycled; the holder stored as its tag saves
			// repeated view lookups on reuse.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(CommodityListAct.this).inflate(R.layout.item_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			bindListItem(holder, position);
			return convertView;
		}
		
		private void bindListItem(ViewHolder holder, int position)
		{
			// 按 '|' 分割标签
			String type = mCommodity.get(position).type;
			// Splits on '|': "a|b|c" adds "a" at i=1 and "b" at i=3, then the loop ends and "c" is
			// added, giving 3 tags. "a|" yields only "a", because length 2 is not greater than dex
			// 2. "a||b" yields an empty middle tag.
			int dex = 0;
			ArrayList<String> s = new ArrayList<String>();
			for (int i = 0; i <= type.length() - 1; i++)
			{
				if (type.substring(i, i + 1).equals("|"))
				{
					s.add(type.substring(dex, i));
					dex = i + 1;
				}
			}
			if (type.length() > (dex))
			{
				s.add(type.substring(dex));
			}
			// A recycled row may have hidden frames for its earlier item, so all are shown first.
			holder.fl2.setVisibility(View.VISIBLE);
			holder.fl3.setVisibility(View.VISIBLE);
			holder.fl4.setVisibility(View.VISIBLE);
			holder.fl5.setVisibility(View.VISIBLE);
			// Each tag count from 1 to 5 fills that many tabs and hides the frames after them. An
			// empty type (0 tags) or more than 5 tags falls to default, and the row's tag texts
			// are left unchanged.
			switch (s.size())
			{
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
			holder.tvDesc.setText(mCommodity.get(position).title);
			// The price is shown with a yuan sign prefixed to the raw value.
			holder.tvPrice.setText("￥" + mCommodity.get(position).price);
			if (mCommodity != null)
			{
				// The image is loaded on every bind, so a recycled row gets the URL of its new
				// item.
				GlideUtils.loadImage(CommodityListAct.this, mCommodity.get(position).url, holder.imageView);
			}
		}
		
		/**
		 * Holds one row's views; tab1 has no frame toggle and stays visible, while fl2 to fl5 wrap
		 * tabs two to five and are hidden by tag count.
		 */
		class ViewHolder
		{
			private ImageView imageView;
			private TextView tvDesc;
			private TextView tvPrice;
			private TextView tab1;
			private TextView tab2;
			private TextView tab3;
			private TextView tab4;
			private TextView tab5;
			private View fl2;
			private View fl3;
			private View fl4;
			private View fl5;
			
			public ViewHolder(View convertView)
			{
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
}
