/*
 * Shows the card balance handed over by the caller, then replaces it with the balance and history
 * total from a TreeBalanceReq. A failed or non-OK reply shows a toast and leaves the shown values
 * in place. The listener writes info, and publishProgress, run on the UI thread, reads it; the
 * buttons open the charge screen and the detail list.
 */
package com.dratezo;

import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.TreeBalanceInfo;
import com.dratezo.bean.TreeCardDetail;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.TreeBalanceReq;
import com.dratezo.cloud.TreeBalanceResp;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 富贵卡余额界面
 */
@EActivity(R.layout.act_tree_balance)
public class TreeBalanceAct extends BaseAct {
	private static final String TAG = "TreeBalanceAct";

	/**
	 * The only codes sent to publishProgress here; other values fall to the empty default case.
	 */
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	@ViewById(R.id.tv_title)
	TextView tv_title;
	@ViewById(R.id.tv_money)
	TextView tv_money;
	@ViewById(R.id.tv_his_total)
	TextView tv_his_total;

	private TreeBalanceReq mTreeBalanceReq;
	private TreeBalanceInfo info;

	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	@Click(R.id.bt_charge)
	void charge() {
		startActivity(new Intent(this, ChargeTreeBalanceAct_.class));
	}

	@Click(R.id.rl_detail)
	void detail() {
		Intent intent = new Intent(this, AccountTotalDetailAct_.class);
		// KEY_DETAIL_TAG tells the shared detail screen which kind of detail list to show.
		intent.putExtra("KEY_DETAIL_TAG", TreeCardDetail.TreeCardDetail_TAG);
		startActivity(intent);
	}

	@AfterViews
	void initView() {
		DrateZoApp.getInstance().addActivity(this);
		// The caller's balance string from KEY_TREE_MONEY is shown at once, until the request
		// answers; if the extra is missing, setText(null) leaves the view blank.
		tv_money.setText(getIntent().getStringExtra("KEY_TREE_MONEY"));
		tv_title.setText("富贵卡余额");
		getTreeBalance();
	}

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SUCCESS:
			// Reads info, which the listener sets before it posts MSG_SUCCESS.
			tv_money.setText(String.valueOf(info.balance));
			tv_his_total.setText(String.valueOf(info.hisTotal));
			break;
		case MSG_FAILED:
			Toast.makeText(this, "获取富贵卡余额失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void getTreeBalance() {
		// mTreeBalanceReq holds the latest request; an earlier one is cancelled before the new one
		// is built.
		if (mTreeBalanceReq != null) {
			mTreeBalanceReq.cancelRequest();
		}
		mTreeBalanceReq = new TreeBalanceReq(this);
		mTreeBalanceReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				TreeBalanceResp response = (TreeBalanceResp) request.getResponse();
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					// info must be assigned before publishProgress(MSG_SUCCESS), because that case
					// reads its fields.
					info = response.getTreeBalanceInfo();
					publishProgress(MSG_SUCCESS);
					MyLog.d(TAG, "tree balance ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}
		});
		MyLog.v(TAG, "tree balance doRequest ");
		mTreeBalanceReq.doRequest();
	}
}
