/*
 * Shows the user's offline orders in a list and lets each unpaid one be paid on a separate screen.
 * On view setup it installs an adapter and an empty view, then getOrders sends a request. That
 * request's listener stores the returned list in olList and routes each outcome through
 * publishProgress, which changes views on the UI thread. The adapter reads olList directly, so the
 * rows follow the last stored response once notifyDataSetChanged runs. A row's pay button opens
 * OffLineOrderPayAct_ with request code 100, and a RESULT_OK from that screen triggers getOrders
 * again.
 */
package com.dratezo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.OffLineOrder;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.OffLineOrderReq;
import com.dratezo.cloud.OffLineOrderResp;
import com.dratezo.util.MyLog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_offline_order)
public class OffLineOrderAct extends BaseAct {

	private static final String TAG = "OffLineOrderAct";

	@ViewById(R.id.tv_title)
	TextView tvTitle;
	

	@ViewById(R.id.offlineorder_lv)
	ListView lvOffLine;	
	
	//进度条start
	@ViewById(R.id.offlineorder_ll_process)
	LinearLayout mLlProgress;

	/**
	 * These codes are only switch keys for publishProgress; every code except MSG_SHOW_PROGRESS
	 * hides the progress bar.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	//进度条end
	
	private OffLineOrderAdapter adapter;
	private List<OffLineOrder> olList;
	
	private OffLineOrderReq mOffLineOrderReq;

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "获取失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		
		mLlProgress.setVisibility(View.GONE);
		
		tvTitle.setText("线下订单");
		
		initTitle();
		
		adapter = new OffLineOrderAdapter(this);
		lvOffLine.setAdapter(adapter);
		// The empty view is inflated against the list's parent for layout params without
		// attaching, then added by hand, because ListView can only show an empty view that sits in
		// the hierarchy; while olList is null, getCount is 0 and this view appears.
		View emptyView = getLayoutInflater().inflate(R.layout.lv_empty, (ViewGroup) lvOffLine.getParent(), false);
		((ViewGroup) lvOffLine.getParent()).addView(emptyView);
		lvOffLine.setEmptyView(emptyView);
		
		//请求网络
		getOrders();
	}	

	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}
	
	/**
	 * Code 100 matches startActivityForResult in the adapter; the pay screen sets RESULT_OK only
	 * after a successful payment, so backing out of it leaves the list as it was.
	 */
	@OnActivityResult(100)
	void onResult(int resultCode) {
		if(resultCode == RESULT_OK) {
			getOrders();
		}
	}

	private class OffLineOrderAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private Context mContext;

		public OffLineOrderAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// olList stays null until the first response arrives, so a null list counts as zero
			// rows.
			return olList == null ? 0 : olList.size();
		}

		@Override
		public Object getItem(int position) {
			return olList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text and the button state below are set on each call,
			// not only when a row is inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_offlineorder,
						null);
			}
			
			TextView tvOrder = (TextView)convertView.findViewById(R.id.item_tv_order);
			TextView tvConsultants = (TextView)convertView.findViewById(R.id.item_tv_consultants);
			TextView tvDesc = (TextView)convertView.findViewById(R.id.item_tv_desc);
			TextView tvAmount = (TextView)convertView.findViewById(R.id.item_tv_amount);
			Button btnPay = (Button)convertView.findViewById(R.id.item_btn_pay);
			
			final OffLineOrder info = olList.get(position);
			
			tvOrder.setText("订  单  号："+info.orderId);
			tvConsultants.setText("顾       问："+info.exhibitionConsultant);
			tvAmount.setText("商品金额："+info.amount);
			tvDesc.setText("商品描述："+info.desc);
			
			
			// Only orderStatus 1 leaves the button enabled for paying; any other value shows it as
			// paid and disabled.
			if(info.orderStatus == 1) {
				btnPay.setText("支付");
				btnPay.setEnabled(true);
			} else {
				btnPay.setText("已付款");
				btnPay.setEnabled(false);
			}
			
			// A fresh listener is set on each bind so a recycled button captures this row's info
			// instead of the row it showed before.
			btnPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OffLineOrderAct.this, OffLineOrderPayAct_.class);
					intent.putExtra("id", info.id);
					intent.putExtra("amount", info.amount);
					startActivityForResult(intent, 100);
				}
			});
			
			return convertView;
		}
	}
	
	private void getOrders() {
		// An earlier request is cancelled before a new one replaces it in mOffLineOrderReq.
		if(mOffLineOrderReq != null) {
			mOffLineOrderReq.cancelRequest();
		}
		
		mOffLineOrderReq = new OffLineOrderReq(this);
		
		mOffLineOrderReq.setListener(new BaseRequest.ResponseListener() {
			
			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				OffLineOrderResp resp = (OffLineOrderResp) request.getResponse();
				// Both RESULT_OK and RESULT_FAILED replace olList and refresh the rows; any other
				// code keeps the old list and shows the failure toast.
				if (resp.getResultProto() == BaseResponse.RESULT_OK || resp.getResultProto() == BaseResponse.RESULT_FAILED) {
					olList = resp.getOffLineOrders();
					publishProgress(MSG_SUCCESS);
					MyLog.d(TAG, "offline order ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}
			
			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
		});
		
		MyLog.v(TAG, "offline order doRequest ");
		// The progress bar is requested before doRequest, and each listener branch hides it again.
		publishProgress(MSG_SHOW_PROGRESS);
		mOffLineOrderReq.doRequest();
	}
	
}
