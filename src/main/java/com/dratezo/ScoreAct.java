/*
 * Shows the user's score records. After view injection it requests the list once; when the result
 * is RESULT_OK it stores the list and installs an adapter that renders each record as a row. Rows
 * are recycled through a ViewHolder kept in the view tag, and each bind reads name, title, time
 * and star rating from the stored list.
 */
package com.dratezo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratezo.bean.Score;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetScoreReq;
import com.dratezo.cloud.GetScoreResp;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的积分界面
 */
@EActivity(R.layout.act_score)
public class ScoreAct extends Activity {
	@ViewById(R.id.lv_score)
	ListView lv_score;
	
	/**
	 * Set only from a RESULT_OK response, and the adapter is attached right after, so getCount
	 * does not run before the list exists.
	 */
	private ArrayList<Score> scoreList;
	private GetScoreReq getScoreReq;

	@Click(R.id.btn_title_left)
	void back() {
		finish();
	}

	@AfterViews
	void init() {
		getScoreList();
	}
	
	private void getScoreList() {
		if (getScoreReq != null) {
			getScoreReq.cancelRequest();
		}
		getScoreReq = new GetScoreReq(this);
		getScoreReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				GetScoreResp resp = (GetScoreResp) request.getResponse();
				// Any other result code, and any network error, leave the list view without an
				// adapter.
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					scoreList = resp.getScoreList();
					MyLog.e("scoreList", scoreList.toString());
					lv_score.setAdapter(new MyAdapter());
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		getScoreReq.doRequest();
	}

	/**
	 * Backs the rows with the scoreList field; item ids are simply the positions.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return scoreList.size();
		}

		@Override
		public Object getItem(int position) {
			return scoreList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given and caches its child lookups in
			// the tag; recycled rows reuse that cached holder.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_score, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindListItem(holder, position);
			return convertView;
		}

		private void bindListItem(ViewHolder holder, int position) {
			Score score = scoreList.get(position);
			holder.item_tv_name.setText(score.score_name);
			holder.item_tv_comment.setText(score.score_title);
			holder.item_tv_time.setText(score.score_time);
			// score_star must be a numeric string: "3.5" gives setRating(3.5f), while a
			// non-numeric value makes parseFloat throw.
			holder.ratingBar.setRating(Float.parseFloat(score.score_star));
		}

		/**
		 * Holds the row's child views, found once when the row is inflated.
		 */
		class ViewHolder {
			private TextView item_tv_name;
			private TextView item_tv_comment;
			private TextView item_tv_time;
			private TextView item_tv_num;
			private TextView item_tv_collection;
			private RatingBar ratingBar;

			public ViewHolder(View convertView) {
				item_tv_name = (TextView) convertView
						.findViewById(R.id.item_tv_name);
				item_tv_comment = (TextView) convertView
						.findViewById(R.id.item_tv_comment);
				item_tv_time = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				item_tv_num = (TextView) convertView
						.findViewById(R.id.item_tv_num);
				item_tv_collection = (TextView) convertView
						.findViewById(R.id.item_tv_collection);
				ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingBar);
			}
		}
	}
}
