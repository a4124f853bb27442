/*
 * Shows one of two income histories, chosen by the KEY_DETAIL_TAG extra: rebate entries on the
 * balance or card entries. Each history has its own adapter, list field and request. init installs
 * the matching adapter and sends its request; the listener stores the returned list and posts
 * MSG_SUCCESS, and publishProgress then filters by the selected week, month or year button.
 * notifyDataAndUIByDate builds a filtered copy each time, so the downloaded list stays whole and a
 * wider range can be picked later. A tag matching neither constant installs no adapter and sends
 * no request.
 */
package com.dratezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.bean.RecommenderDetail;
import com.dratezo.bean.TreeCardDetail;
import com.dratezo.bean.TreeCardDetailList;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetAccountBalancesReq;
import com.dratezo.cloud.GetAccountBalancesResp;
import com.dratezo.cloud.GetTreeCardDetailsReq;
import com.dratezo.cloud.GetTreeCardDetailsResp;
import com.dratezo.util.MyLog;
import com.dratezo.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 
 *账户明细界面
 *
 */
@EActivity(R.layout.act_account_totaldetail)
public class AccountTotalDetailAct extends BaseAct {

	/**
	 * Shown from just before a request starts until its response or error arrives.
	 */
	@ViewById(R.id.accounttotaldetail_ll_process)
	LinearLayout mLlProgress;

	@ViewById(R.id.accounttotaldetail_lv)
	ListView lvDetail;
	@ViewById(R.id.accounttotaldetail_btn_week)
	Button btnWeek;
	@ViewById(R.id.accounttotaldetail_btn_month)
	Button btnMonth;
	@ViewById(R.id.accounttotaldetail_btn_year)
	Button btnYear;

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	private AccountTotalDetailAdapter accountadapter ;
	private List<BalanceDetailInfo> atiIncomeList;
	private GetAccountBalancesReq mGetAccountBalancesReq;

	private TreeCardDetailsAdapter treeadapter ;
	private List<TreeCardDetailList> treeIncomeList;
	private GetTreeCardDetailsReq getTreeCardDetailsReq;

	private String tag;
	/**
	 * Day count of the last card entry kept by the filter, read by its ordering rule; it is never
	 * reset, so one call's last value carries into the next.
	 */
	private long num = 0;
	private static final String TAG = "AccountTotalDetailAct";

	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	/**
	 * Request callbacks call this from their own thread; the annotation runs the body on the UI
	 * thread, where the views may be touched.
	 */
	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		// A finished load filters to the range of the button selected at that moment.
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			notifyDataAndUIByDate(btnYear.isSelected() ? 365 : btnMonth.isSelected() ? 30 : 7);
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "获取明细失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter is built while its list is still null, so the list shows nothing until the
	 * request fills it. The week button starts selected, so success filters to 7 days unless
	 * another range is picked first.
	 */
	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("明细");
		initTitle();

		tag = getIntent().getStringExtra("KEY_DETAIL_TAG");
		if(tag.equals(RecommenderDetail.RecommenderDetail_TAG)){
			accountadapter = new AccountTotalDetailAdapter(this, atiIncomeList);
			lvDetail.setAdapter(accountadapter);
			getTotalDetail();
		}else if(tag.equals(TreeCardDetail.TreeCardDetail_TAG)){
			treeadapter = new TreeCardDetailsAdapter(this, treeIncomeList);
			lvDetail.setAdapter(treeadapter);
			getTreeDetail();
		}
		btnWeek.setSelected(true);
	}

	@Click(R.id.ll_back)
	void onBack() {
		finish();
	}

	@Click(R.id.accounttotaldetail_btn_week)
	void onWeek() {
		btnWeek.setSelected(true);
		btnMonth.setSelected(false);
		btnYear.setSelected(false);


		// Switching range only refilters data already downloaded; no request is sent, and before
		// the data arrives both lists are null, so nothing changes.
		notifyDataAndUIByDate(7);

	}

	@Click(R.id.accounttotaldetail_btn_month)
	void onMonth() {
		btnWeek.setSelected(false);
		btnMonth.setSelected(true);
		btnYear.setSelected(false);

		notifyDataAndUIByDate(30);
	}

	@Click(R.id.accounttotaldetail_btn_year)
	void onYear() {
		btnWeek.setSelected(false);
		btnMonth.setSelected(false);
		btnYear.setSelected(true);
		notifyDataAndUIByDate(365);
	}

	/**
	 * Keeps entries whose day count, as Util.getDaysBetween computes it from the entry date and
	 * the current time, is strictly below daySpace: with 7, a count of 6 is kept and a count of 7
	 * is dropped.
	 */
	void notifyDataAndUIByDate(int daySpace) {
		
		// The tag check limits each block to the active history, and the null check makes a call
		// that comes before the response a no-op.
		if(atiIncomeList != null && tag.equals(RecommenderDetail.RecommenderDetail_TAG)){
			List<BalanceDetailInfo> list = new ArrayList<BalanceDetailInfo>();
			for(BalanceDetailInfo info : atiIncomeList){
				MyLog.e("AccountTotalDetailAct", "INFO DATE1 = "+info.incomeDate);
				long day = Util.getDaysBetween(info.incomeDate, System.currentTimeMillis());
				MyLog.e("AccountTotalDetailAct", "day1 = "+ day);
				if(day < daySpace){
					list.add(info);
				}
			}
			// The adapter gets the filtered copy, while atiIncomeList keeps every entry for later
			// range switches.
			accountadapter.setList(list);
			accountadapter.notifyDataSetChanged();
		}
		
		if(treeIncomeList != null && tag.equals(TreeCardDetail.TreeCardDetail_TAG)){
			MyLog.e("AccountTotalDetailAct", "treeIncomeList = "+treeIncomeList.toString());
			List<TreeCardDetailList> list = new ArrayList<TreeCardDetailList>();
			for(TreeCardDetailList info : treeIncomeList){
				MyLog.e("AccountTotalDetailAct", "INFO DATE2 = "+info.incomeDate);
				long day = Util.getDaysBetween(info.incomeDate, System.currentTimeMillis());
				MyLog.e("AccountTotalDetailAct", "day2 = "+ day);
				if(day < daySpace){
					// A kept entry is appended when its count exceeds the previous kept count in
					// num, otherwise it goes to the front. Starting with num at 0, counts 2, 1, 3
					// give [2], then [1, 2], then [1, 2, 3].
					if(day > num){
						list.add(info);
					}else{
						list.add(0 , info);
					}
					// Only kept entries update num; dropped ones leave it unchanged.
					num = day;
				}
			}
			treeadapter.setList(list);
			treeadapter.notifyDataSetChanged();
		}

	}

	//请求账户余额收入明细
	private void getTotalDetail() {
		// Any earlier request is cancelled before a new one replaces it in the field.
		if (mGetAccountBalancesReq != null) {
			mGetAccountBalancesReq.cancelRequest();
		}
		mGetAccountBalancesReq = new GetAccountBalancesReq(this);
		mGetAccountBalancesReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				// Progress is hidden for every response before the code is checked; the success
				// and failure messages hide it again as well.
				publishProgress(MSG_HIDE_PROGRESS);
				GetAccountBalancesResp response = (GetAccountBalancesResp) request.getResponse();
				MyLog.e("getResultProto", response.getResultProto()+"");
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					// The list is stored before MSG_SUCCESS is posted, so the filter that runs on
					// the UI thread already sees it.
					atiIncomeList = response.getAccountTotalIncomeList();
					publishProgress(MSG_SUCCESS);
					MyLog.e("treeIncomeList",atiIncomeList.toString()+"");
					MyLog.d(TAG, "account detail total ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
		});
		MyLog.v(TAG, "account detail total doRequest ");
		// The show message is posted before doRequest, so it is queued ahead of the hide sent by
		// the listener.
		publishProgress(MSG_SHOW_PROGRESS);
		mGetAccountBalancesReq.doRequest();
	}

	/**
	 * Same flow as getTotalDetail, but it fills treeIncomeList with card entries from
	 * getTreeCardList.
	 */
	private void getTreeDetail(){
		if (getTreeCardDetailsReq != null) {
			getTreeCardDetailsReq.cancelRequest();
		}
		getTreeCardDetailsReq = new GetTreeCardDetailsReq(this);
		getTreeCardDetailsReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				GetTreeCardDetailsResp response = (GetTreeCardDetailsResp) request.getResponse();
				MyLog.e("getResultProto", response.getResultProto()+"");
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					treeIncomeList = response.getTreeCardList();
					MyLog.e("treeIncomeList",treeIncomeList.toString()+"");
					publishProgress(MSG_SUCCESS);
					MyLog.d(TAG, "account detail total ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
		});
		MyLog.v(TAG, "account detail total doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		getTreeCardDetailsReq.doRequest();
	}
	/**
	 * Renders card entries into the same row layout as the balance adapter. getCount treats a null
	 * list as empty, which covers the time before the first response. Type 1 entries carry a minus
	 * sign and every other type a plus, so a total of 20 with type 1 reads "- ￥20".
	 */
	private class TreeCardDetailsAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<TreeCardDetailList> list;

		/**
		 * Only swaps the reference; the caller must then call notifyDataSetChanged, as
		 * notifyDataAndUIByDate does.
		 */
		public void setList(List<TreeCardDetailList> list) {
			this.list = list;
		}

		public TreeCardDetailsAdapter(Context context, List<TreeCardDetailList> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, but its text views are looked up again and
			// overwritten on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_account_totaldetail, null);
			}

			TextView tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);
			TextView tvTotal = (TextView) convertView.findViewById(R.id.item_tv_total);

			TreeCardDetailList tc = list.get(position);

			tvTime.setText("时间：" + tc.incomeDate);
			if(tc.type==1){
				tvTotal.setText("- ￥" + tc.incomeTotal);
			}else{
				tvTotal.setText("+ ￥" + tc.incomeTotal);
			}
			return convertView;
		}
	}

	// 查询账单显示的适配器
	private class AccountTotalDetailAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<BalanceDetailInfo> list;

		/**
		 * Only swaps the reference; notifyDataAndUIByDate follows it with notifyDataSetChanged so
		 * the list redraws.
		 */
		public void setList(List<BalanceDetailInfo> list) {
			this.list = list;
		}

		public AccountTotalDetailAdapter(Context context, List<BalanceDetailInfo> list) {
			mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list, as before the first response, counts as empty.
			return list == null ? 0 : list.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_account_totaldetail, null);
			}

			TextView tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);
			TextView tvTotal = (TextView) convertView.findViewById(R.id.item_tv_total);

			BalanceDetailInfo bdi = list.get(position);

			tvTime.setText("时间：" + bdi.incomeDate);
			// Only an exact match with the direct rebate label gets that prefix; every other
			// source text is shown as indirect rebate.
			if(bdi.incomeSource.equals("直接返利")){
				tvTotal.setText("直接返利：" + bdi.incomeTotal);
			}else {
				tvTotal.setText("间接返利：" + bdi.incomeTotal);
			}
			return convertView;
		}
	}

}
