/*
 * Shows one direct recommender's level, account, yearly, seasonal and monthly rebate totals, and a
 * list of rebate entries, for the uid passed as an intent extra. init binds the adapter, paints
 * the header from an empty RecommenderDetail, then starts getRecommenderDetail. That request's
 * listener replaces the shared detail field and reports through publishProgress on the UI thread.
 * On success refreshUI repaints the header, and the adapter, which reads detail.list directly,
 * redraws the rows. On failure the previous detail stays and a short toast appears.
 */
package com.dratezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.BalanceDetailInfo;
import com.dratezo.bean.RecommenderDetail;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetRecommenderBalanceDetailReq;
import com.dratezo.cloud.GetRecommenderBalanceDetailResp;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_recommender_detail)
public class RecommenderDirectDetailAct extends BaseAct {

	private static final String TAG = "RecommenderDirectDetailAct";

	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	/**
	 * Holds the latest request so that a new fetch can cancel the previous one first.
	 */
	private GetRecommenderBalanceDetailReq mGetRecommenderBalanceDetailReq;

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	@ViewById(R.id.recommender_detail_lv)
	ListView lvRecommenderDetail;

	@ViewById(R.id.recommender_detail_ll_process)
	LinearLayout mLlProgress;

	@ViewById(R.id.recommender_detail_iv_level)
	ImageView ivLevel;

	@ViewById(R.id.recommender_detail_tv_count)
	TextView tvCount;

	@ViewById(R.id.recommender_detail_tv_account)
	TextView tvLevel;

	@ViewById(R.id.recommender_detail_year_total)
	TextView tvYear;

	@ViewById(R.id.recommender_detail_season_total)
	TextView tvSeason;

	@ViewById(R.id.recommender_detail_month_total)
	TextView tvMonth;

	/**
	 * Filled from the intent extra named uid, which the list screen sets from the tapped row.
	 */
	@Extra
	int uid;

	/**
	 * Null until init's refreshUI creates an empty placeholder; after that, each successful
	 * response replaces it.
	 */
	private RecommenderDetail detail;

	private RecommenderDetailAdapter adapter;

	/**
	 * MSG_SUCCESS repaints the header through refreshUI as well as the list, because detail feeds
	 * both.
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
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			refreshUI();
			adapter.notifyDataSetChanged();
			break;
		// Both a non-OK result code and a transport error end here with a short toast; the header
		// and list keep their last values.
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
		tvTitle.setText("直推人");
		initTitle();
		adapter = new RecommenderDetailAdapter(this);
		lvRecommenderDetail.setAdapter(adapter);
		// Runs before the request so the header shows the empty placeholder's values while
		// loading.
		refreshUI();
		getRecommenderDetail();
	}

	private void refreshUI() {
		// A null detail, whether on the first call or from a response that carried none, is
		// swapped for an empty object so the reads below have a target.
		if (detail == null) {
			detail = new RecommenderDetail();
		}
		// Any negative type shows lv_99 with 非会员; otherwise the type is clamped to 0..10 and
		// indexes both arrays, so type 12 shows lv_10 with 10星合伙人.
		if (detail.type < 0) {
			ivLevel.setImageResource(R.drawable.lv_99);
			tvLevel.setText("非会员");
		} else {
			int level = Math.min(Math.max(detail.type, 0), levels.length - 1);
			ivLevel.setImageResource(levels[level]);
			tvLevel.setText(levelsText[level]);
		}
		tvCount.setText(detail.account);
		// Each total is prefixed with its label, so a yearTotal of 120 shows as 年返利总额:120.
		tvYear.setText("年返利总额:" + String.valueOf(detail.yearTotal));
		tvSeason.setText("季返利总额:" + String.valueOf(detail.seasonTotal));
		tvMonth.setText("月返利总额:" + String.valueOf(detail.monthTotal));
	}

	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}

	/**
	 * 返回 RESULT_OK 时重新加载明细
	 */
	@OnActivityResult(100)
	void onResult(int resultCode) {
		if (resultCode == RESULT_OK) {
			getRecommenderDetail();
		}
	}

	/**
	 * 获取直推人返利明细
	 */
	private void getRecommenderDetail() {
		// Cancels the older request, if any, before the field points to a new one.
		if (mGetRecommenderBalanceDetailReq != null) {
			mGetRecommenderBalanceDetailReq.cancelRequest();
		}
		mGetRecommenderBalanceDetailReq = new GetRecommenderBalanceDetailReq(
				this);
		// The uid must be set before doRequest so the query targets the recommender chosen on the
		// list screen.
		mGetRecommenderBalanceDetailReq.uid = this.uid;
		mGetRecommenderBalanceDetailReq
				.setListener(new BaseRequest.ResponseListener() {

					@Override
					public void onResponse(BaseRequest request) {
						publishProgress(MSG_HIDE_PROGRESS);
						GetRecommenderBalanceDetailResp resp = (GetRecommenderBalanceDetailResp) request
								.getResponse();
						// Only RESULT_OK replaces detail; any other code keeps the previous one.
						if (resp.getResultProto() == BaseResponse.RESULT_OK) {
							detail = resp.getDirectRecommenderDetail();
							publishProgress(MSG_SUCCESS);
							MyLog.d(TAG, "recommender detail ok");
						} else {
							publishProgress(MSG_FAILED);
						}
					}

					@Override
					public void onResponseError(BaseRequest request) {
						publishProgress(MSG_FAILED);
					}
				});
		MyLog.v(TAG, "recommender detail doRequest ");
		// Called on the main thread before doRequest, so the spinner is visible before any hide
		// step the listener sends.
		publishProgress(MSG_SHOW_PROGRESS);
		mGetRecommenderBalanceDetailReq.doRequest();
	}

	/**
	 * Keeps no data of its own: it reads detail.list from the activity, so replacing detail and
	 * calling notifyDataSetChanged is what swaps the rows.
	 */
	private class RecommenderDetailAdapter extends BaseAdapter {

		private Context mContext;

		private LayoutInflater mInflater;

		public RecommenderDetailAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			// Zero rows while detail or its list is null, so the list stays empty until a response
			// supplies entries.
			return detail != null && detail.list != null ? detail.list.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return detail.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is a recycled row, so all three texts are rebound on every
			// call.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_list_direct_recommender_detail, null);
			}

			TextView tvTime = (TextView) convertView
					.findViewById(R.id.item_tv_time);
			TextView tvTotal = (TextView) convertView
					.findViewById(R.id.item_tv_total);
			TextView tvSource = (TextView) convertView
					.findViewById(R.id.item_tv_source);

			BalanceDetailInfo info = detail.list.get(position);

			tvTime.setText(info.incomeDate);
			tvTotal.setText(String.valueOf(info.incomeTotal));
			tvSource.setText(info.incomeSource);
			return convertView;
		}
	}

	int[] levels = new int[] { R.drawable.lv_0, R.drawable.lv_1,
			R.drawable.lv_2, R.drawable.lv_3, R.drawable.lv_4, R.drawable.lv_5,
			R.drawable.lv_6, R.drawable.lv_7, R.drawable.lv_8, R.drawable.lv_9,
			R.drawable.lv_10 };

	/**
	 * Parallel to levels: the same clamped index picks the icon and this label, so both arrays
	 * need the same length.
	 */
	String[] levelsText = new String[] { "普通会员", "1星会员", "2星合伙人", "3星合伙人",
			"4星合伙人", "5星合伙人", "6星合伙人", "7星合伙人", "8星合伙人", "9星合伙人",
			"10星合伙人" };
}
