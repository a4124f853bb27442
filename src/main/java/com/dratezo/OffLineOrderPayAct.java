/*
 * Pays one offline order, identified by the id and amount extras, using a payment password and an
 * optional voucher. On view setup mVoucher is seeded with a placeholder at index 0, a voucher
 * request starts, and a spinner adapter over mVoucher is installed. The voucher response appends
 * vouchers whose state is "0" and refreshes the spinner and hint text. A spinner selection stores
 * the chosen voucher_id, which submit copies into the pay request along with the password, id and
 * amount. Each pay result code maps to a message for publishProgress; only success sets RESULT_OK
 * and finishes, which makes the order list reload.
 */
package com.dratezo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.Voucher;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetVoucherReq;
import com.dratezo.cloud.GetVoucherResp;
import com.dratezo.cloud.OffLineOrderPayReq;
import com.dratezo.cloud.OffLineOrderPayResp;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_offlinepay)
public class OffLineOrderPayAct extends BaseAct {

	private static final String TAG = "OffLineOrderPayAct";

	@ViewById(R.id.tv_title)
	TextView tvTitle;

	@ViewById(R.id.tv_vouchers)
	TextView tv_vouchers;
	
	// 进度条start
	@ViewById(R.id.offlinepay_ll_process)
	LinearLayout mLlProgress;

	/**
	 * AndroidAnnotations fills these fields from the "id" and "amount" intent extras that the
	 * order list puts on its intent.
	 */
	@Extra
	int id;
	@Extra
	double amount;
	
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	/**
	 * MSG_PAY_DOUBLE to MSG_PWD_EMPTY each map to one toast in publishProgress; the two voucher
	 * codes only update tv_vouchers and leave the progress bar alone.
	 */
	private static final int MSG_PAY_DOUBLE = 1004;
	private static final int MSG_BALANCE_NOT_ENOUGH = 1005;
	private static final int MSG_SET_PWD_FIRST = 1006;
	private static final int MSG_PWD_ERROR = 1007;
	private static final int MSG_PWD_EMPTY = 1008;
	private static final int NOW_SHOP_VOUCHER = 1009;
	private static final int NOW_SHOP_NO_VOUCHER = 1010;
	// 进度条end

	
	@ViewById(R.id.pay_sp_bank_name)
	Spinner spVoucher;
	
	@ViewById(R.id.offlinepay_btn)
	Button btnSubmit;
	
	@ViewById(R.id.offlinepay_ed_pwd)
	EditText edPwd;

	@ViewById(R.id.offlinepay_tv_amount)
	TextView tvAmount;
	
	
	private OffLineOrderPayReq mOffLineOrderPayReq;
	private GetVoucherReq getVoucherReq;
	
	/**
	 * Index 0 always holds the placeholder added in init, so a size above 1 means at least one
	 * usable voucher was returned.
	 */
	private ArrayList<Voucher> mVoucher = new ArrayList<Voucher>();
	
	/**
	 * Null means no voucher is sent; it changes only on spinner selection and goes back to null
	 * when the placeholder is picked.
	 */
	private String  voucher_id = null;
	
	@Click(R.id.offlinepay_ll_voucher)
	void voucher() {
		// The spinner opens only when a real voucher follows the placeholder; with just the
		// placeholder the tap does nothing.
		if (mVoucher.size() > 1) {
			spVoucher.performClick();
		}
	}

	private class PopWindowsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mVoucher.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = getLayoutInflater().inflate(R.layout.item_list_pop_offlinepay,null);
			TextView item_tv_title = (TextView) view
					.findViewById(R.id.item_tv_title);
			// Position 0 is the placeholder with an empty voucher_money, so it gets a prompt
			// instead of an amount label.
			if (position > 0) {
				item_tv_title.setText(mVoucher.get(position).voucher_money + "元代金券");
			} else {
				item_tv_title.setText("请选择代金券");
			}
			return view;
		}

	}
	
	@UiThread
	void publishProgress(int msg,String msgStr) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			// RESULT_OK is what makes the order list's handler for request code 100 fetch the
			// orders again.
			setResult(RESULT_OK);
			finish();
			break;

		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_PAY_DOUBLE:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "重复支付", Toast.LENGTH_SHORT).show();
			break;
		case MSG_BALANCE_NOT_ENOUGH:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
			break;
		case MSG_SET_PWD_FIRST:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
			break;
		case MSG_PWD_ERROR:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "支付密码不正确", Toast.LENGTH_SHORT).show();
			break;
		case MSG_PWD_EMPTY:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
			break;
		case NOW_SHOP_VOUCHER:
			// Example: three returned vouchers with states "0", "1", "0" leave three entries
			// including the placeholder, so the green available-voucher text is shown.
			if (mVoucher.size() > 1) {
				tv_vouchers.setText("您有可用的代金券");
				tv_vouchers.setTextColor(getResources().getColor(R.color.green));
			}else{
				tv_vouchers.setText("无可用的代金券");
				tv_vouchers.setTextColor(getResources().getColor(R.color.edit_address_gray));
			}
			break;
		case NOW_SHOP_NO_VOUCHER:
			tv_vouchers.setText("无可用的代金券");
			tv_vouchers.setTextColor(getResources().getColor(R.color.edit_address_gray));
			break;
		}
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);

		mLlProgress.setVisibility(View.GONE);
		// The placeholder has a null voucher_id, so selecting it sends no voucher; it is added
		// before getVoucherData so fetched vouchers land from index 1 on.
		Voucher voucher  = new Voucher();
		voucher.voucher_money = "";
		voucher.voucher_state = "-1";
		voucher.voucher_f_time = "0";
		voucher.voucher_s_time = "0";
		voucher.voucher_u_time = "0";
		voucher.voucher_id = null;
		mVoucher.add(voucher);
		
		getVoucherData();
		tvTitle.setText("线下订单支付");

		initTitle();

		//回传过来的price
		tvAmount.setText(String.valueOf(amount));		
		
		
		
		PopWindowsAdapter popWindowsAdapter = new PopWindowsAdapter();
		spVoucher.setAdapter(popWindowsAdapter);
		
		spVoucher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				 // The position indexes mVoucher directly, so selecting the placeholder clears
				 // voucher_id back to null.
				 voucher_id = mVoucher.get(position).voucher_id;
			
				if (position > 0) {
					tv_vouchers.setText(mVoucher.get(position).voucher_money + "元代金券");
				}else{
					// At position 0 the hint only changes when vouchers exist; otherwise the text
					// set by the voucher response stays.
					if(mVoucher.size()>1)
					tv_vouchers.setText("您有可用的代金券");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}
	
	@Click(R.id.offlinepay_btn)
	void onRecClick() {
		submit();
	}
	
	
	private void submit(){
		if(mOffLineOrderPayReq != null) {
			mOffLineOrderPayReq.cancelRequest();
		}
		
		mOffLineOrderPayReq = new OffLineOrderPayReq(this);
		
		// Emptiness is judged on the trimmed text, but the untrimmed text is what gets sent; a
		// blank field stops here with a toast and no request.
		if(TextUtils.isEmpty(edPwd.getText().toString().trim())) {
			publishProgress(MSG_PWD_EMPTY ,null);
		} else {
			//参数
			mOffLineOrderPayReq.pwd = edPwd.getText().toString();
			mOffLineOrderPayReq.id = String.valueOf(id);
			// String.valueOf on the double gives forms such as "100.0" for an amount of 100.
			mOffLineOrderPayReq.amount = String.valueOf(amount);
			// With no voucher chosen, the request's voucher field is left unset.
			if (voucher_id != null) {
				mOffLineOrderPayReq.voucher = voucher_id;
			}
			//请求
			mOffLineOrderPayReq.setListener(new BaseRequest.ResponseListener() {
				
				@Override
				public void onResponse(BaseRequest request) {
					publishProgress(MSG_HIDE_PROGRESS,null);
					OffLineOrderPayResp resp = (OffLineOrderPayResp) request.getResponse();
					// RESULT_FAILED is shown as a duplicate payment; codes 202, 203 and 204 map to
					// MSG_BALANCE_NOT_ENOUGH, MSG_SET_PWD_FIRST and MSG_PWD_ERROR, and any other
					// code falls back to MSG_FAILED.
					if(resp.getResultProto() == BaseResponse.RESULT_OK) {
						publishProgress(MSG_SUCCESS,null);
						MyLog.d(TAG, "rec ok");
					} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
						publishProgress(MSG_PAY_DOUBLE,null);
					} else if (resp.getResultProto() == 202) {
						publishProgress(MSG_BALANCE_NOT_ENOUGH,null);
					} else if(resp.getResultProto() == 203) {
						publishProgress(MSG_SET_PWD_FIRST,null);
					} else if(resp.getResultProto() == 204) {
						publishProgress(MSG_PWD_ERROR,null);
					} else {
						publishProgress(MSG_FAILED,null);
					}
				}
				
				@Override
				public void onResponseError(BaseRequest request) {
					publishProgress(MSG_FAILED,null);
				}
			});

			MyLog.v(TAG, "rec doRequest ");
			publishProgress(MSG_SHOW_PROGRESS,null);
			mOffLineOrderPayReq.doRequest();
		}
		
	}
	
	private void getVoucherData() {
		if (getVoucherReq != null) {
			getVoucherReq.cancelRequest();
		}
		getVoucherReq = new GetVoucherReq(this);
		getVoucherReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				GetVoucherResp resp = (GetVoucherResp) request.getResponse();
				MyLog.e("resp", resp.getResultProto() + "");
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					ArrayList<Voucher> voucher = resp.getVoucher();
					for(int i=0 ; i<voucher.size() ; i++) {
						   // Only vouchers in state "0" are appended after the placeholder, so the
						   // size of mVoucher minus one is the usable count.
						   if(voucher.get(i).voucher_state.equals("0")) {
						       mVoucher.add(voucher.get(i));
						   }
					}
					((BaseAdapter) spVoucher.getAdapter()).notifyDataSetChanged();
					publishProgress(NOW_SHOP_VOUCHER, null);
				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(NOW_SHOP_NO_VOUCHER, null);
				}
				
			}

			// A failed voucher request changes nothing here, so the order can still be paid
			// without a voucher.
			@Override
			public void onResponseError(BaseRequest request) {
			}
		});

		getVoucherReq.doRequest();
	}
}
