/*
 * Shows an order passed in through the launching Intent and lets the user pay it with Alipay,
 * UnionPay or WeChat Pay, or through a password dialog for the card and balance options. For the
 * three app channels, a click handler first checks that the app is installed, and opens the app
 * market if it is not. It then asks the server for a payment token, and the response listener
 * stores that token in a field before calling publishProgress with a message code. publishProgress
 * runs on the UI thread and either starts the SDK or shows an error toast. Results come back
 * through mHandler, onActivityResult or onPay, and each success ends in MSG_PAY_SUCCESS.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dratezo.bean.OrderList;
import com.dratezo.bean.OrderPay;
import com.dratezo.bean.PayResult;
import com.dratezo.bean.WeiXinPay;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetAlipayOrderReq;
import com.dratezo.cloud.GetAlipayOrdreResp;
import com.dratezo.cloud.GetUnionPayOrderReq;
import com.dratezo.cloud.GetUnionPayOrderResp;
import com.dratezo.cloud.GetWeiXinOrderReq;
import com.dratezo.cloud.GetWeiXinOrdreResp;
import com.dratezo.fragment.dialog.PassWordFragment;
import com.dratezo.util.ApiClient;
import com.dratezo.util.MyLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 付款
 */
@EActivity(R.layout.act_pay)
public class PayAct extends BaseAct implements PassWordFragment.OnPayListener{

	/**
	 * Package names passed to ApiClient.toAppMarket when the matching payment app is not
	 * installed.
	 */
	private static final String ALIPAY = "com.eg.android.AlipayGphone";
	private static final String UPPAY = "com.unionpay.uppay";
	private static final String WXPAY = "com.tencent.mm";

	/**
	 * Set to the activity in init, so the most recently initialised instance is the one held.
	 */
	public static PayAct instance = null;

	@ViewById(R.id.tv_money)
	TextView tv_money;
	@ViewById(R.id.tv_name)
	TextView tv_name;
	@ViewById(R.id.tv_num)
	TextView tv_num;
	/**
	 * This view and iv_yu are hidden in init when the order arrives through the "treeOrder" extra.
	 */
	@ViewById(R.id.iv_tree_card_pay)
	View iv_tree_card_pay;
	@ViewById(R.id.iv_yu)
	View iv_yu;

	private String num;
	private String pay_money;
	private String title;
	private String orderId;
	/**
	 * Non-null only when the "treeOrder" extra was given. It makes every token request send type
	 * "1" instead of "4".
	 */
	private String treeOrderId;
	// 银联支付环境模式
	private String mMode = "01";
	private String unionPayId;
	/**
	 * Filled by the WeChat order response and copied field by field into PayReq under MSG_WXPAY,
	 * so it must be set before that message runs.
	 */
	private WeiXinPay wxOrderId;
	private GetAlipayOrderReq getAlipayOrderReq;
	private GetUnionPayOrderReq getUnionPayOrderReq;
	private GetWeiXinOrderReq getWeiXinOrderReq;
	private IWXAPI msgApi;
	/**
	 * The what value for messages sent to mHandler from the Alipay thread. It is separate from the
	 * MSG_* codes, which go only to publishProgress.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private String alipayInfo;
	private static final int MSG_ALIPAY = 1000;
	private static final int MSG_PAY_FAIL = 1001;
	private static final int MSG_PAY_SUCCESS = 1002;
	private static final int MSG_UNIONPAY = 1003;
	private static final int MSG_WXPAY = 1004;
	private static final int MSG_PAY_FAIL_202 = 1005;
	private static final int MSG_PAY_FAIL_203 = 1006;
	private static final int MSG_PAY_FAIL_204 = 1007;
	private static final int MSG_PAY_FAIL_205 = 1008;
	private static final int MSG_PAY_FAIL_206 = 1009;
	private OrderList orderList;

	@Click(R.id.nav_back_iv) void back() { finish();}

	@Click(R.id.rl_alipay) void alipay() {
		if (ApiClient.checkAliPayInstalled(PayAct.this)) {
			getAlipayOrder();
		} else {
			ApiClient.toAppMarket(PayAct.this, ALIPAY, "支付宝");
		}
	}

	@Click(R.id.rl_unionpay) void unionPay() {
		if (UPPayAssistEx.checkInstalled(this)) {
			getUnionPayOrder();
		} else {
			ApiClient.toAppMarket(PayAct.this, UPPAY, "银联支付");
		}
	}

	/**
	 * Opens the same dialog as yuPay but with mode "1" instead of "2". The dialog reports back
	 * through onPay.
	 */
	@Click(R.id.ll_tree_card_pay) void treeCardPay() {
		PassWordFragment passWordFragment = PassWordFragment.newInstance(orderId, pay_money, "1");
		passWordFragment.show(getSupportFragmentManager(), "passWordFragment");
	}

	@Click(R.id.ll_balance) void yuPay() {
		PassWordFragment passWordFragment = PassWordFragment.newInstance(orderId, pay_money, "2");
		passWordFragment.show(getSupportFragmentManager(), "passWordFragment");
	}

	/**
	 * msgApi is created and registered on each click and kept in a field, because the MSG_WXPAY
	 * branch of publishProgress sends the request through it.
	 */
	@Click(R.id.rl_wxpay) void wxPay() {
		msgApi = WXAPIFactory.createWXAPI(PayAct.this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		if (msgApi.isWXAppInstalled()) {
			getWxPayOrder();
		} else {
			ApiClient.toAppMarket(PayAct.this, WXPAY, "微信");
		}
	}

	@UiThread void publishProgress(int msg) {
		switch (msg) {
			case MSG_PAY_FAIL:
				Toast.makeText(PayAct.this, "支付票据不合法！", Toast.LENGTH_SHORT).show();
				break;
			case MSG_ALIPAY:
				// PayTask.pay returns only when the Alipay flow ends, so it runs on a new thread.
				// The result string goes to mHandler instead of being handled here.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(PayAct.this);
						// 调用支付接口，获取支付结果
						String result = alipay.pay(alipayInfo, true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				break;
			case MSG_PAY_SUCCESS:
				Toast.makeText(PayAct.this, "支付成功", Toast.LENGTH_SHORT).show();
				// Set only when KEY_PAY_ORDER_LIST was supplied. In that case the existing order
				// screen is finished before a fresh one is opened with KEY_MY_ORDER set to 2.
				if (orderList != null) {
					MyOrderAct.instance.finish();
				}
				Intent intent = new Intent(PayAct.this,MyOrderAct_.class);
				intent.putExtra("KEY_MY_ORDER",2);
				startActivity(intent);
				finish();
				break;
			case MSG_UNIONPAY:
				// unionPayId comes from getUnionPayOrder. UnionPay reports the outcome through
				// onActivityResult.
				UPPayAssistEx.startPay(PayAct.this, null, null, unionPayId, mMode);
				break;
			case MSG_WXPAY:
				// The prepay fields come unchanged from the server's WeiXinPay object. Only the
				// app and partner ids are fixed here.
				PayReq request = new PayReq();
				request.appId = "YOUR_WECHAT_APP_ID";
				request.partnerId = "YOUR_WECHAT_PARTNER_ID";
				request.prepayId = wxOrderId.prepayId;
				request.packageValue = wxOrderId.packageValue;
				request.nonceStr = wxOrderId.nonceStr;
				request.timeStamp = wxOrderId.timeStamp;
				request.sign = wxOrderId.sign;
				msgApi.sendReq(request);
				break;
			case MSG_PAY_FAIL_202:
				Toast.makeText(PayAct.this,"订单号不存在！", Toast.LENGTH_SHORT).show();
				break;
			case MSG_PAY_FAIL_203:
				Toast.makeText(PayAct.this,"订单已支付，勿重复支付！",Toast.LENGTH_SHORT).show();
				break;
			case MSG_PAY_FAIL_204:
				Toast.makeText(PayAct.this,"账号不合法！",Toast.LENGTH_SHORT).show();
				break;
			case MSG_PAY_FAIL_205:
				Toast.makeText(PayAct.this,"订单中含缺货或下架商品！",Toast.LENGTH_SHORT).show();
				break;
			case MSG_PAY_FAIL_206:
				Toast.makeText(PayAct.this, "订单中代金券不合法！", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Reads the extras in a fixed order, and later extras overwrite earlier ones. orderId is taken
	 * from "treeOrder", then from KEY_PAY, then from the order list's order_No. So if both KEY_PAY
	 * and KEY_PAY_ORDER_LIST are present, the list's number wins.
	 */
	@AfterViews void init(){
		instance = this;
		DrateZoApp.getInstance().addActivity(this);
		Intent intent = getIntent();
		treeOrderId = intent.getStringExtra("treeOrder");
		if (treeOrderId != null){
			iv_tree_card_pay.setVisibility(View.GONE);
			iv_yu.setVisibility(View.GONE);
			orderId = treeOrderId;
		}

		String treeTitle = intent.getStringExtra("KEY_TREE");
		if (treeTitle != null){
			title = treeTitle;
		}
		String payOrderId = intent.getStringExtra("KEY_PAY");
		if (payOrderId != null){
			orderId = payOrderId;
		}
		pay_money = intent.getStringExtra("KEY_PAY_MONEY");
		num = intent.getStringExtra("KEY_NUM");
		ArrayList < OrderPay > payList = (ArrayList< OrderPay >) intent.getSerializableExtra("KEY_PAY_LIST");
		if (payList != null){
			// With several items only the first title is shown, followed by "等". For example,
			// items A, B and C display as "A等".
			if (payList.size() > 1){
				title = payList.get(0).title + "等";
			} else {
				title = payList.get(0).title;
			}
		}

		// When present, this overrides the title, amount and count taken from the earlier extras.
		orderList = (OrderList) intent.getSerializableExtra("KEY_PAY_ORDER_LIST");
		if (orderList != null){
			orderId = orderList.order_No;
			if (orderList.order_product.size() > 1){
				title = orderList.order_product.get(0).product_title + "等";
			} else {
				title = orderList.order_product.get(0).product_title;
			}
			pay_money = orderList.order_price;
			num = orderList.order_num;
		}
		// For example, num "3" and pay_money "12.5" display as "共3件" and "12.5元". A missing extra
		// displays as "null".
		tv_num.setText("共" + num + "件");
		tv_money.setText(pay_money + "元");
		tv_name.setText(title);
	}

	/**
	 * Handles the UnionPay result. The outcome is read from the "pay_result" extra. Success also
	 * needs a "result_data" extra, and without it no message is shown.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/***************************************************
		 * 可通过当前的intent对象调用getExtras()获取返回的信息，判断支付的返回信息；
		 */
		if (data != null) {
			Bundle bundle = data.getExtras();
			String payResult = bundle.getString("pay_result");
			/*************************************************
			 * pay_result ---为支付状态，有三种 : success ：支付成功 ； fail：支付失败 ； cancel：用户取消了本次支付；
			 ************************************************/
			if (payResult.equalsIgnoreCase("success")) {
				if (data.hasExtra("result_data")) {
					data.getExtras().getString("result_data");
					publishProgress(MSG_PAY_SUCCESS);
				}
			} else if (payResult.equalsIgnoreCase("fail")) {
				Toast.makeText(PayAct.this, "支付失败！ ", Toast.LENGTH_SHORT).show();
			} else if (payResult.equalsIgnoreCase("cancel")) {
				Toast.makeText(PayAct.this, "你已取消了本次订单的支付！ ", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Created as a field while the activity is built, so handleMessage runs on the main thread. It
	 * turns the Alipay result string into a PayResult to read its status.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，否则代表支付失败
					if (TextUtils.equals(resultStatus, "9000")) {
						publishProgress(MSG_PAY_SUCCESS);
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayAct.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(PayAct.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Any earlier token request is cancelled first, so repeated taps leave only the latest
	 * listener active.
	 */
	private void getAlipayOrder() {
		if (this.getAlipayOrderReq != null) {
			this.getAlipayOrderReq.cancelRequest();
		}
		MyLog.e("支付宝订单号", "发起");
		this.getAlipayOrderReq = new GetAlipayOrderReq(this);
		this.getAlipayOrderReq.id = orderId;
		if (treeOrderId != null){
			this.getAlipayOrderReq.type = "1";
		} else {
			this.getAlipayOrderReq.type = "4";
		}
		// Maps the result code. RESULT_OK stores the token and starts payment, RESULT_FAILED gives
		// MSG_PAY_FAIL, and 202 to 206 each give their own toast. Any other code only logs.
		this.getAlipayOrderReq.setListener(new BaseRequest.ResponseListener() {
			@Override public void onResponse(BaseRequest request) {
				GetAlipayOrdreResp getAlipayOrdreResp = (GetAlipayOrdreResp) request.getResponse();

				if (getAlipayOrdreResp.getResultProto() == BaseResponse.RESULT_OK) {
					alipayInfo = getAlipayOrdreResp.getOrderId();
					publishProgress(MSG_ALIPAY);
					MyLog.e("alipayorderId", alipayInfo);
				} else if (getAlipayOrdreResp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_PAY_FAIL);
				} else if(getAlipayOrdreResp.getResultProto() == 202) {
					publishProgress(MSG_PAY_FAIL_202);
				} else if(getAlipayOrdreResp.getResultProto() == 203) {
					publishProgress(MSG_PAY_FAIL_203);
				} else if(getAlipayOrdreResp.getResultProto() == 204) {
					publishProgress(MSG_PAY_FAIL_204);
				} else if(getAlipayOrdreResp.getResultProto() == 205) {
					publishProgress(MSG_PAY_FAIL_205);
				} else if(getAlipayOrdreResp.getResultProto() == 206) {
					publishProgress(MSG_PAY_FAIL_206);
				}
				MyLog.e("getResultProto", "" + getAlipayOrdreResp.getResultProto());
			}

			// Transport errors produce no feedback. The user sees nothing and can tap again.
			@Override public void onResponseError(BaseRequest request) {
			}
		});
		this.getAlipayOrderReq.doRequest();
	}

	/**
	 * Follows the same cancel, request and map pattern as getAlipayOrder. A success stores the
	 * token in unionPayId and starts the UnionPay activity.
	 */
	private void getUnionPayOrder() {
		if (this.getUnionPayOrderReq != null) {
			this.getUnionPayOrderReq.cancelRequest();
		}
		MyLog.e("银联订单号", "发起");
		this.getUnionPayOrderReq = new GetUnionPayOrderReq(this);
		this.getUnionPayOrderReq.id = orderId;
		if (treeOrderId != null){
			this.getUnionPayOrderReq.type = "1";
		} else {
			this.getUnionPayOrderReq.type = "4";
		}
		this.getUnionPayOrderReq.setListener(new BaseRequest.ResponseListener() {
			@Override public void onResponse(BaseRequest request) {
				GetUnionPayOrderResp getUnionPayOrderResp = (GetUnionPayOrderResp) request.getResponse();

				if (getUnionPayOrderResp.getResultProto() == BaseResponse.RESULT_OK) {
					unionPayId = getUnionPayOrderResp.getOrderId();
					publishProgress(MSG_UNIONPAY);
					MyLog.e("alipayorderId", alipayInfo);
				} else if (getUnionPayOrderResp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_PAY_FAIL);
				} else if(getUnionPayOrderResp.getResultProto() == 202) {
					publishProgress(MSG_PAY_FAIL_202);
				} else if(getUnionPayOrderResp.getResultProto() == 203) {
					publishProgress(MSG_PAY_FAIL_203);
				} else if(getUnionPayOrderResp.getResultProto() == 204) {
					publishProgress(MSG_PAY_FAIL_204);
				} else if(getUnionPayOrderResp.getResultProto() == 205) {
					publishProgress(MSG_PAY_FAIL_205);
				} else if(getUnionPayOrderResp.getResultProto() == 206) {
					publishProgress(MSG_PAY_FAIL_206);
				}
				MyLog.e("getResultProto", "" + getUnionPayOrderResp.getResultProto());
			}

			@Override public void onResponseError(BaseRequest request) {
			}
		});
		this.getUnionPayOrderReq.doRequest();
	}

	/**
	 * Follows the same pattern again. A success stores the WeiXinPay object in wxOrderId and sends
	 * the request through msgApi.
	 */
	private void getWxPayOrder() {
		if (this.getWeiXinOrderReq != null) {
			this.getWeiXinOrderReq.cancelRequest();
		}
		MyLog.e("微信订单号", "发起");
		this.getWeiXinOrderReq = new GetWeiXinOrderReq(this);
		this.getWeiXinOrderReq.id = orderId;
		if (treeOrderId != null){
			this.getWeiXinOrderReq.type = "1";
		} else {
			this.getWeiXinOrderReq.type = "4";
		}
		this.getWeiXinOrderReq.setListener(new BaseRequest.ResponseListener() {
			@Override public void onResponse(BaseRequest request) {
				GetWeiXinOrdreResp getWeiXinOrdreResp = (GetWeiXinOrdreResp) request.getResponse();

				if (getWeiXinOrdreResp.getResultProto() == BaseResponse.RESULT_OK) {
					wxOrderId = getWeiXinOrdreResp.getOrderId();
					publishProgress(MSG_WXPAY);
					MyLog.e("alipayorderId", alipayInfo);
				} else if (getWeiXinOrdreResp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_PAY_FAIL);
				} else if(getWeiXinOrdreResp.getResultProto() == 202) {
					publishProgress(MSG_PAY_FAIL_202);
				} else if(getWeiXinOrdreResp.getResultProto() == 203) {
					publishProgress(MSG_PAY_FAIL_203);
				} else if(getWeiXinOrdreResp.getResultProto() == 204) {
					publishProgress(MSG_PAY_FAIL_204);
				} else if(getWeiXinOrdreResp.getResultProto() == 205) {
					publishProgress(MSG_PAY_FAIL_205);
				} else if(getWeiXinOrdreResp.getResultProto() == 206) {
					publishProgress(MSG_PAY_FAIL_206);
				}
				MyLog.e("getResultProto", "" + getWeiXinOrdreResp.getResultProto());
			}

			@Override public void onResponseError(BaseRequest request) {
			}
		});
		this.getWeiXinOrderReq.doRequest();
	}

	/**
	 * Called by PassWordFragment. Only the exact string "成功" leads to the success path, and any
	 * other result is ignored here.
	 */
	@Override public void onPay(String result) {
		if (result.equals("成功")){
			publishProgress(MSG_PAY_SUCCESS);
		}
	}
}
