/*
 * Shows a list of direct recommenders fetched by a cloud request, with a count header and a level
 * icon on each row. init binds the adapter and starts getDirectRecommenders. Its listener stores
 * the response list in dirList and reports each stage through publishProgress, which updates the
 * count and refreshes the adapter. The adapter reads dirList directly, so that shared field is its
 * only data source, and each successful response replaces it. Tapping a row's detail label opens
 * the detail screen with request code 100, and a RESULT_OK return triggers a fresh fetch.
 */
package com.dratezo;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.bean.DirectRecommender;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetDirectRecommenderReq;
import com.dratezo.cloud.GetDirectRecommenderResp;
import com.dratezo.util.MyLog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_direct_recommender)
public class RecommenderDirectAct extends BaseAct {

	private static final String TAG = "RecommenderDirectAct";

	/**
	 * Codes for publishProgress; they are only compared inside this class, so they just need to be
	 * distinct.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	private GetDirectRecommenderReq mGetDirectRecommenderReq;

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	@ViewById(R.id.recommender_lv)
	ListView lvRecommender;

	@ViewById(R.id.recommender_ll_process)
	LinearLayout mLlProgress;

	@ViewById(R.id.tv_no_data)
	TextView tv_no_data;

	@ViewById(R.id.recommender_tv_count)
	TextView tvCount;

	/**
	 * Null until the first successful response, which getCount and the count text both treat as
	 * zero rows.
	 */
	private List<DirectRecommender> dirList;

	private RecommenderAdapter adapter;

	private int defaultPos = -1;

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
			tvCount.setText("直推"
					+ String.valueOf((dirList == null ? 0 : dirList.size()))
					+ "人");
			adapter.notifyDataSetChanged();
			break;
		// Both a non-OK result code and a transport error end here, showing the no-data label
		// instead of updating the list.
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			tv_no_data.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Runs once views are bound; the adapter must exist before getDirectRecommenders because
	 * MSG_SUCCESS calls adapter.notifyDataSetChanged.
	 */
	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("直推人");
		initTitle();
		adapter = new RecommenderAdapter(this);
		lvRecommender.setAdapter(adapter);
		getDirectRecommenders();
	}

	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}

	/**
	 * 返回 RESULT_OK 时重新加载列表
	 */
	@OnActivityResult(100)
	void onResult(int resultCode) {
		if (resultCode == RESULT_OK) {
			getDirectRecommenders();
		}
	}

	/**
	 * 获取直推人列表
	 */
	private void getDirectRecommenders() {
		// Only the newest request is kept in the field; cancelRequest is asked to stop the older
		// one before it is replaced.
		if (mGetDirectRecommenderReq != null) {
			mGetDirectRecommenderReq.cancelRequest();
		}
		mGetDirectRecommenderReq = new GetDirectRecommenderReq(this);
		mGetDirectRecommenderReq
				.setListener(new BaseRequest.ResponseListener() {

					@Override
					public void onResponse(BaseRequest request) {
						// The spinner is hidden first, and both branches below hide it again, so
						// every response path ends with it gone.
						publishProgress(MSG_HIDE_PROGRESS);
						GetDirectRecommenderResp resp = (GetDirectRecommenderResp) request
								.getResponse();
						// Only RESULT_OK replaces dirList; any other code leaves the previous list
						// in place.
						if (resp.getResultProto() == BaseResponse.RESULT_OK) {
							dirList = resp.getDirectRecommenderList();
							publishProgress(MSG_SUCCESS);
							MyLog.d(TAG, "recommender ok");
						} else {
							publishProgress(MSG_FAILED);
						}
					}

					@Override
					public void onResponseError(BaseRequest request) {
						publishProgress(MSG_FAILED);
					}
				});
		MyLog.v(TAG, "recommender doRequest ");
		// Called on the main thread before doRequest, so the spinner is visible before any hide
		// step the listener sends.
		publishProgress(MSG_SHOW_PROGRESS);
		mGetDirectRecommenderReq.doRequest();
	}

	/**
	 * Keeps no list of its own: every method reads the activity's dirList, so notifyDataSetChanged
	 * after reassigning that field is what shows new rows.
	 */
	private class RecommenderAdapter extends BaseAdapter {

		private Context mContext;

		private LayoutInflater mInflater;

		public RecommenderAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return dirList == null ? 0 : dirList.size();
		}

		@Override
		public Object getItem(int position) {
			return dirList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView is a recycled row, so every view in it is rebound below, not
			// only on inflation.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_list_recommender, null);
			}
			ImageView ivLevel = (ImageView) convertView
					.findViewById(R.id.item_iv_level);
			TextView tvAccount = (TextView) convertView
					.findViewById(R.id.item_tv_account);
			TextView tvTotal = (TextView) convertView
					.findViewById(R.id.item_tv_total);
			TextView tvDetail = (TextView) convertView
					.findViewById(R.id.item_tv_detail);
			final DirectRecommender info = dirList.get(position);
			// A new listener on each bind captures this row's item, so a recycled view opens the
			// uid of the row it now shows; the detail screen reads that uid extra into its uid
			// field.
			tvDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RecommenderDirectAct.this,
							RecommenderDirectDetailAct_.class);
					intent.putExtra("uid", info.uid);
					startActivityForResult(intent, 100);
				}
			});
			// Underlines whatever text the detail label already holds, covering its full length.
			SpannableString ss1 = new SpannableString(tvDetail.getText());
			ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), 0);
			tvDetail.setText(ss1);

			tvAccount.setText(String.valueOf(info.account));
			tvTotal.setText(String.valueOf(info.total));
			// Type -1 picks the lv_99 icon; other values are clamped to 0..10, so type 15 shows
			// lv_10 and type -3 shows lv_0.
			if (info.type == -1) {
				ivLevel.setImageResource(R.drawable.lv_99);
			} else {
				int level = Math.min(Math.max(info.type, 0), levels.length - 1);
				ivLevel.setImageResource(levels[level]);
			}
			return convertView;
		}
	}

	/**
	 * Indexed by level; its length bounds the clamp above, so adding a drawable raises the highest
	 * level that can be shown.
	 */
	int[] levels = new int[] { R.drawable.lv_0, R.drawable.lv_1,
			R.drawable.lv_2, R.drawable.lv_3, R.drawable.lv_4, R.drawable.lv_5,
			R.drawable.lv_6, R.drawable.lv_7, R.drawable.lv_8, R.drawable.lv_9,
			R.drawable.lv_10 };
}
