/*
 * Collects an amount for either a card transfer or a withdrawal; the title extra sent by the
 * launching screen picks the mode. initView reads the available amounts and the title, ok() sends
 * the tap to toCard or toMoney, and each of those validates the typed text before sending a
 * request. The request listener maps the server result code to a message constant. publishProgress
 * turns that constant into a toast on the UI thread and closes the screen only on success. The
 * last request of each kind is kept in a field, and each tap cancels it before validation runs.
 */
package com.dratezo;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.ToMoneyReq;
import com.dratezo.cloud.ToMoneyResp;
import com.dratezo.cloud.ToTreeCardReq;
import com.dratezo.cloud.ToTreeCardResp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 转入输入金额界面
 */
@EActivity(R.layout.act_account_balance_up)
public class AccountBalanceUpAct extends BaseAct {
	@ViewById(R.id.tv_title)
	TextView tv_title;
	@ViewById(R.id.tv_money_title)
	TextView tv_money_title;
	@ViewById(R.id.tv_money)
	TextView tv_money;
	@ViewById(R.id.et_money)
	EditText et_money;

	private double card_money;
	private double cash_money;
	private String title;

	private ToTreeCardReq toTreeCardReq;
	private ToMoneyReq toMoneyReq;

	/**
	 * Message codes passed from the request listeners to publishProgress.
	 */
	private static final int MSG_SUCCESS_CARD = 1000;//转入富贵卡成功
	private static final int MSG_SUCCESS_MONEY = 1001;//提现成功
	private static final int MSG_FAILED = 1002;//提现或转入失败
	private static final int MSG_NO_CARD = 1003;//没有绑定银行卡
	private static final int MSG_ERROR = 1004;//提现或转入请求出错

	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	@Click(R.id.bt)
	void ok() {
		// Any other title, including a null one, takes the withdrawal path.
		if ("转入富贵卡".equals(title)) {
			toCard();
		} else {
			toMoney();
		}
	}

	@AfterViews
	void initView() {
		DrateZoApp.getInstance().addActivity(this);
		// A missing extra reads as 0.0, so every amount fails the upper-bound check in that mode.
		card_money = getIntent().getDoubleExtra("KEY_ACCOUNT_BALANCE_UP_CARD", 0.0);
		cash_money = getIntent().getDoubleExtra("KEY_ACCOUNT_BALANCE_UP_CASHMONEY", 0.0);
		title = getIntent().getStringExtra("KEY_ACCOUNT_BALANCE_UP_TITILE");

		if ("转入富贵卡".equals(title)) {
			// The available amount is shown as the yen sign joined to the double's text, e.g. 50.0
			// shows as "￥50.0".
			initText("可转金额", "请输入转入金额", "￥" + card_money, title);
		} else {
			initText("可提金额", "请输入提现金额", "￥" + cash_money, title);
		}
	}

	private void initText(String type, String hint, String money, String title) {
		tv_money_title.setText(type);
		tv_money.setText(money);
		et_money.setHint(hint);
		tv_title.setText(title);
	}

	@UiThread
	void publishProgress(int msg) {
		Intent intent = new Intent();
		// The result is set before the switch, so once this screen closes, even after a failure
		// toast, it returns RESULT_OK with a non-null intent, and AccountBalanceAct then closes
		// too.
		setResult(RESULT_OK, intent);
		switch (msg) {
		// Every RESULT_FAILED reply from either request lands here and is shown as insufficient
		// balance.
		case MSG_FAILED:
			Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
			break;
		case MSG_SUCCESS_CARD:
			Toast.makeText(this, "转入成功！", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MSG_SUCCESS_MONEY:
			Toast.makeText(this, "提现成功！", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MSG_NO_CARD:
			Toast.makeText(this, "没有绑定银行卡", Toast.LENGTH_SHORT).show();
			break;
		case MSG_ERROR:
			// The toast uses the screen title, so a failed withdrawal reads "提现失败".
			Toast.makeText(this, title + "失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void toCard() {
		if (toTreeCardReq != null) {
			toTreeCardReq.cancelRequest();
		}
		// Emptiness and a lone decimal point (the only non-number the decimal field takes) are
		// checked before parsing, since Double.parseDouble throws on both.
		// The accepted range is 33 to card_money inclusive: with 50 available, 40 is sent, while
		// 60 and 20 are refused.
		if (TextUtils.isEmpty(et_money.getText().toString().trim()) || ".".equals(et_money.getText().toString().trim())) {
			Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (card_money < Double.parseDouble(et_money.getText().toString().trim())) {
			Toast.makeText(this, "输入金额不能超过可转金额", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(et_money.getText().toString().trim()) < 33) {
			Toast.makeText(this, "转入富贵卡金额不能低于33元", Toast.LENGTH_SHORT).show();
		} else {
			// A fresh request object is built for each valid submit; the trimmed text is sent as
			// typed, so "40.50" goes out as "40.50" rather than as the parsed double.
			toTreeCardReq = new ToTreeCardReq(this);
			toTreeCardReq.money = et_money.getText().toString().trim();
			toTreeCardReq.setListener(new BaseRequest.ResponseListener() {
				@Override
				public void onResponse(BaseRequest request) {
					ToTreeCardResp response = (ToTreeCardResp) request.getResponse();
						// Result codes other than RESULT_OK and RESULT_FAILED post no message, so
						// the screen stays open with no toast.
						switch (response.getResultProto()) {
						case BaseResponse.RESULT_OK:
							publishProgress(MSG_SUCCESS_CARD);
							break;
						case BaseResponse.RESULT_FAILED:
							publishProgress(MSG_FAILED);
							break;
						}
				}

				@Override
				public void onResponseError(BaseRequest request) {
					publishProgress(MSG_ERROR);
				}
			});
			toTreeCardReq.doRequest();
		}
	}

	private void toMoney() {
		if (toMoneyReq != null) {
			toMoneyReq.cancelRequest();
		}
		// Same checks as toCard, but the accepted range is 100 to cash_money inclusive: with 150
		// available, 120 is sent, while 200 and 80 are refused.
		if (TextUtils.isEmpty(et_money.getText().toString().trim()) || ".".equals(et_money.getText().toString().trim())) {
			Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
		} else if (cash_money < Double.parseDouble(et_money.getText().toString().trim())) {
			Toast.makeText(this, "输入金额不能超过可提金额", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(et_money.getText().toString().trim()) < 100) {
			Toast.makeText(this, "提现金额不能低于100元", Toast.LENGTH_SHORT).show();
		} else {
			toMoneyReq = new ToMoneyReq(this);
			toMoneyReq.money = et_money.getText().toString().trim();
			toMoneyReq.setListener(new BaseRequest.ResponseListener() {
				@Override
				public void onResponse(BaseRequest request) {
					ToMoneyResp response = (ToMoneyResp) request.getResponse();
						switch (response.getResultProto()) {
						case BaseResponse.RESULT_OK:
							publishProgress(MSG_SUCCESS_MONEY);
							break;
						case BaseResponse.RESULT_FAILED:
							publishProgress(MSG_FAILED);
							break;
						// Only the withdrawal listener maps this server code, to MSG_NO_CARD.
						case 202:
							publishProgress(MSG_NO_CARD);
							break;
						}
				}

				@Override
				public void onResponseError(BaseRequest request) {
					publishProgress(MSG_ERROR);
				}
			});
			toMoneyReq.doRequest();
		}
	}
}
