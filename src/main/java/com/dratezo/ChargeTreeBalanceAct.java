package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.TreeChargeReq;
import com.dratezo.cloud.TreeChargeResp;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 购买富贵树余额充值界面
 * 
 */
@EActivity(R.layout.act_charge_tree_balance)
public class ChargeTreeBalanceAct extends Activity {
	private static final int MSG_TREE = 1000;
	private TreeChargeReq treeChargeReq;
	private String treeorderId;
	/** The amount the pending order was requested with. */
	private String treeMoney;
	@ViewById(R.id.et_money)
	EditText et_money;
	
	@Click(R.id.ok)
	void ok() {
		treeCharge();
	}
	
	@Click(R.id.iv_back)
	void back() {
		finish();
	}
	
	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DrateZoApp.getInstance().activitys.remove(this);
	}
	
	/**
	 * When the order arrives, the order id, quantity "1" and the amount the order was requested with
	 * are passed on to PayAct_.
	 */
	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_TREE:
			MyLog.e("富贵卡订单号", "成功");
			Intent intent = new Intent(this, PayAct_.class);
			intent.putExtra("treeOrder", treeorderId);
			intent.putExtra("KEY_NUM", "1");
			intent.putExtra("KEY_TREE", "富贵卡");
			intent.putExtra("KEY_PAY_MONEY", treeMoney);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 购买富贵卡充值
	 */
	private void treeCharge() {
		// A request still in flight is cancelled so only the newest order can open the pay screen.
		if (null != treeChargeReq) {
			treeChargeReq.cancelRequest();
		}
		
		treeChargeReq = new TreeChargeReq(this);
		// A lone decimal point, the only non-number the decimal field takes, counts as empty.
		if (TextUtils.isEmpty(et_money.getText().toString().trim()) || ".".equals(et_money.getText().toString().trim())) {
			Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(et_money.getText().toString().trim()) < 33) {
			Toast.makeText(this, "充值金额最少为33元", Toast.LENGTH_SHORT).show();
		} else {
			treeMoney = et_money.getText().toString().trim();
			treeChargeReq.amount = Double.parseDouble(treeMoney);
			treeChargeReq.setListener(new BaseRequest.ResponseListener() {
				@Override
				public void onResponse(BaseRequest request) {
					TreeChargeResp resp = (TreeChargeResp) request.getResponse();
					// Only code 200 moves on to payment. Other codes leave the screen unchanged
					// without a message; a request error is told with a toast.
					if (resp.getResultProto() == BaseResponse.RESULT_OK) {
						treeorderId = resp.getOrderId();
						publishProgress(MSG_TREE);
						MyLog.e("treeorderId", treeorderId);
					}
				}
				
				@Override
				public void onResponseError(BaseRequest request) {
					Toast.makeText(ChargeTreeBalanceAct.this, "充值失败", Toast.LENGTH_SHORT).show();
				}
			});
			treeChargeReq.doRequest();
		}
	}
}
