/*
 * Lists the products returned for a search keyword received as the KEY_SEARCH extra, with pull to
 * refresh, paging and two sort toggles. GetSearchList sends a SearchReq built from the keyword,
 * the current sort string and a minimum id. Its response either replaces mCommodity (refreshState
 * "1") or appends to it (any other state, passed as "2" for paging), and publishProgress then
 * redraws the XListView on the UI thread. Sort taps flip a flag, redraw the arrow icons, set sort
 * and reload from the start, while the adapter turns each item's '|'-separated type string into up
 * to five tag labels.
 */
package com.dratezo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.SearchList;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.SearchReq;
import com.dratezo.cloud.SearchResp;
import com.dratezo.util.ApiClient;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;
import com.dratezo.widget.refreshlistview.XListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_search_list)
public class SearchListAct extends BaseAct implements XListView.IXListViewListener {

	/**
	 * Sort types match the leading digit of sort: num_type is 1 and price_type is 2.
	 */
	private static final int price_type = 2; // 价格重排
	/**
	 * Message codes handled by publishProgress.
	 */
	private static final int LIST_SUCCESS = 1000; // 加载成功
	private static final int LIST_FAIL = 1001; // 搜索无数据
	private static final int LIST_ONLOADMORE = 1002; // 上拉加载更多
	private static final int num_type = 1;

	@ViewById(R.id.iv_num_up)
	ImageView iv_num_up;
	@ViewById(R.id.iv_num_down)
	ImageView iv_num_down;
	@ViewById(R.id.iv_price_up)
	ImageView iv_price_up;
	@ViewById(R.id.iv_price_down)
	ImageView iv_price_down;
	/** 商品列表 */
	@ViewById(R.id.lv_commodity_list)
	XListView lv_commodity_list;

	private ArrayList<SearchList> mCommodity = new ArrayList<>();
	private MyAdapter myAdapter;

	/**
	 * Direction flags flipped on each tap; true selects the D order with the up_1/down_0 icons,
	 * and false selects A with up_0/down_1.
	 */
	private Boolean numb = true;
	private Boolean priceb = true;

	/**
	 * The latest request, kept so that the next call can call cancelRequest on it before replacing
	 * it.
	 */
	private SearchReq searchReq;

	private String search;
	/** 排序方式："类型-方向"，1：数量 2：价格，A / D 为方向 */
	private String sort = "1-A";

	@Click(R.id.iv_back)
	void back() {
		finish();
	}

	@Click(R.id.rl_tosearch)
	void toSearch() {
		// Finishes the search screen held in the static field, then starts a new one whose history
		// list is built again from the saved keywords.
		SearchAct.instance.finish();
		SearchAct_.intent(SearchListAct.this).start();
	}

	@Click(R.id.rl_num)
	void salesVolume() {

		// The first tap after opening turns true to false and reloads with sort 1-A.
		numb = !numb;
		setState(numb, num_type);
	}

	@Click(R.id.rl_price)
	void price() {

		priceb = !priceb;
		setState(priceb, price_type);
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(SearchListAct.this);
		search = getIntent().getStringExtra("KEY_SEARCH");
		MyLog.e("search", search);
		lv_commodity_list.setPullRefreshEnable(true);
		lv_commodity_list.setPullLoadEnable(true);
		lv_commodity_list.setAutoLoadEnable(true);
		lv_commodity_list.setXListViewListener(SearchListAct.this);
		// 开启刷新的时候，这里要调用刷新的时间
		lv_commodity_list.setRefreshTime(ApiClient.getTime());
		// setState below issues its own GetSearchList, which calls cancelRequest on this one;
		// since numb starts true, the order in effect at start is 1-D, not the field default 1-A.
		GetSearchList("1", "0");

		myAdapter = new MyAdapter();
		lv_commodity_list.setAdapter(myAdapter);

		setState(numb, num_type);
	}

	@UiThread
	void publishProgress(int msg) {

		// Runs on the UI thread because of @UiThread, so the response callback can change
		// mCommodity and then ask for a redraw here.
		switch (msg) {

		case LIST_SUCCESS:
			myAdapter.notifyDataSetChanged();
			break;

		case LIST_FAIL:
			// Turns off pull-up loading when the server reports no data for this keyword.
			lv_commodity_list.setPullLoadEnable(false);
			Toast.makeText(SearchListAct.this, "没有搜索到该商品！", Toast.LENGTH_SHORT).show();
			break;

		case LIST_ONLOADMORE:
			// Moves the selection to the last row of the list as it stands when this runs.
			lv_commodity_list.setSelection(mCommodity.size() - 1);
			myAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 搜索框搜索
	 * 
	 * @param refreshState
	 * @param minID
	 */
	private void GetSearchList(final String refreshState, final String minID) {

		if (searchReq != null) {
			searchReq.cancelRequest();
		}

		searchReq = new SearchReq(this);
		searchReq.search_title = search;
		// minID is "0" for the first page; paging passes the search_id of the last loaded item.
		searchReq.search_minid = minID;
		searchReq.search_sort = sort;

		searchReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {

				SearchResp resp = (SearchResp) request.getResponse();
				MyLog.e("getResultProto", resp.getResultProto() + "");
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {

					ArrayList<SearchList> searchList = resp.getSearchList();
					// "1" replaces the list; any other value keeps the loaded items and appends
					// the new page after them.
					if (refreshState.equals("1")) {
						mCommodity.clear();
					} else {
						publishProgress(LIST_ONLOADMORE);
					}
					mCommodity.addAll(searchList);
					publishProgress(LIST_SUCCESS);

					MyLog.e("searchList", searchList.toString());
				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {// 搜索无数据
					publishProgress(LIST_FAIL);
				}
			}

			// An error callback leaves the list and screen unchanged.
			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		searchReq.doRequest();
	}

	/**
	 * 设置排序状态
	 * 
	 * @param isChange
	 * @param type
	 */
	private void setState(Boolean isChange, int type) {

		// Every branch reloads with refreshState "1" and minID "0", so the new order applies from
		// the first item rather than to appended pages.
		switch (type) {
		case num_type:
			if (isChange) {
				iv_num_up.setImageResource(R.drawable.up_1);
				iv_num_down.setImageResource(R.drawable.down_0);
				sort = "1-D";
				GetSearchList("1", "0");
			} else {
				iv_num_up.setImageResource(R.drawable.up_0);
				iv_num_down.setImageResource(R.drawable.down_1);
				sort = "1-A";
				GetSearchList("1", "0");
			}
			break;
		case price_type:
			if (isChange) {
				iv_price_up.setImageResource(R.drawable.up_1);
				iv_price_down.setImageResource(R.drawable.down_0);
				sort = "2-D";
				GetSearchList("1", "0");
			} else {
				iv_price_up.setImageResource(R.drawable.up_0);
				iv_price_down.setImageResource(R.drawable.down_1);
				sort = "2-A";
				GetSearchList("1", "0");
			}

			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCommodity.size();
		}

		@Override
		public Object getItem(int position) {
			return mCommodity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are inflated once and then recycled with their cached ViewHolder, so
			// bindListItem must reset everything it may have changed before.
			if (convertView == null) {
				convertView = LayoutInflater.from(SearchListAct.this).inflate(R.layout.item_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindListItem(holder, position);
			return convertView;
		}

		private void bindListItem(ViewHolder holder, int position) {

			// 将item_type分割
			String type = mCommodity.get(position).search_type;
			// Splits on '|', e.g. "a|b|c": at i=1 it adds "a" and dex becomes 2, at i=3 it adds
			// "b" and dex becomes 4, and the check below adds "c".
			int dex = 0;
			ArrayList<String> s = new ArrayList<>();
			for (int i = 0; i <= type.length() - 1; i++) {
				if (type.substring(i, i + 1).equals("|")) {
					s.add(type.substring(dex, i));
					dex = i + 1;
				}
			}

			// Adds the text after the last '|'; a trailing '|' adds nothing, while "a||b" yields
			// an empty middle tag.
			if (type.length() > dex) {
				s.add(type.substring(dex));
			}

			// 复用的视图可能隐藏过标签，先恢复显示
			holder.fl2.setVisibility(View.VISIBLE);
			holder.fl3.setVisibility(View.VISIBLE);
			holder.fl4.setVisibility(View.VISIBLE);
			holder.fl5.setVisibility(View.VISIBLE);

			// 标签显示个数
			switch (s.size()) {
			// Counts 1 to 5 fill the first n tags and hide the frames after them; tab1 has no
			// frame to hide. A count of 0 or above 5 falls to default, leaving all frames visible
			// and setting no tag text.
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

			// 商品名
			holder.tvDesc.setText(mCommodity.get(position).search_name);
			// 价格
			holder.tvPrice.setText("￥"+mCommodity.get(position).search_price);
			// 图片
			if (mCommodity != null) {
				GlideUtils.loadImage(SearchListAct.this, mCommodity.get(position).search_url, holder.imageView);
			}
		}

		/**
		 * Looks up the row's child views once per inflated row, so recycled rows skip
		 * findViewById.
		 */
		class ViewHolder {

			private ImageView imageView;
			/** 购买联想词标签 */
			private TextView tab5;
			private TextView tab4;
			private TextView tab3;
			private TextView tab2;
			private TextView tab1;
			/** 商品描述 */
			private TextView tvDesc;
			/** 价格 */
			private TextView tvPrice;
			/** 标签空 */
			private View fl5;
			private View fl4;
			private View fl3;
			private View fl2;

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

	@Override
	public void onRefresh() {

		// Pull-down refresh reloads the first page with the current sort.
		GetSearchList("1", "0");
	}

	@Override
	public void onLoadMore() {
		
		// Paging needs the id of the last item, so nothing is requested while the list is empty;
		// e.g. with 20 items, mCommodity.get(19).search_id becomes minID.
		if (mCommodity.size() > 0) {
			GetSearchList("2", mCommodity.get(mCommodity.size() - 1).search_id);
		}
	}
}
