/*
 * Lets the user bind a new bank card. On setup it puts a placeholder entry in the bank spinner and
 * fetches the list of banks from the server. On submit it sends the card number, branch, ID card
 * number, name and the selected bank id. Every network callback passes its outcome to
 * publishProgress as one of the MSG_ codes, which updates the progress layout, toasts and adapter
 * on the UI thread. The spinner adapter reads the shared bcList field, so replacing that field and
 * notifying the adapter refreshes the choices. A successful bind returns RESULT_OK to the caller
 * and closes the screen.
 */
package com.dratezo;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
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

import com.dratezo.bean.BankCard;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.BundBankCardReq;
import com.dratezo.cloud.BundBankCardResp;
import com.dratezo.cloud.GetBankCardsReq;
import com.dratezo.cloud.GetBankCardsResp;
import com.dratezo.util.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_addbank)
public class AddBankAct extends BaseAct {
	private static final String TAG = "AddBankAct";

	/**
	 * Codes passed to publishProgress; they only need to be distinct within this activity.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_BANK_SUCCESS = 1002;
	private static final int MSG_BANK_FAILED = 1003;
	private static final int MSG_SUCCESS = 1004;
	private static final int MSG_FAILED = 1005;
	private static final int MSG_CERTIFICATE = 1006;
	
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.addbank_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.addbank_tv_bank_name)
	TextView tvBankName;
	@ViewById(R.id.addbank_btn_submit)
	Button btnSubmit;
	@ViewById(R.id.addbank_ed_bankcard)
	EditText edBankCard;
	@ViewById(R.id.addbank_sp_bank_name)
	Spinner spBankName;
	@ViewById(R.id.addbank_ed_bank_branches)
	EditText edBranchBank;
	@ViewById(R.id.addbank_ed_idcard)
	EditText edIdCard;
	@ViewById(R.id.raddbank_ed_name)
	EditText edName;

	/**
	 * Backing list for the spinner adapter. It starts with a single placeholder whose bankId is
	 * "-1", and the server's list replaces it wholesale once it loads.
	 */
	private List<BankCard> bcList;
	private GetBankCardsReq mGetBankCardsReq;
	private BundBankCardReq mBundBankCardReq;
	private BankCardAdapter adapter;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mHandler = new Handler();
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("添加银行卡");
		initTitle();
		bcList = new ArrayList<BankCard>();
		BankCard bankCard = new BankCard();
		bankCard.bankName = "选择银行";
		bankCard.bankId = "-1";
		bcList.add(bankCard);
		adapter = new BankCardAdapter(this);
		spBankName.setAdapter(adapter);
		spBankName.setSelection(0);
		// Copies the chosen bank's name into tvBankName, which onBank uses as the tap target that
		// opens the spinner.
		spBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				tvBankName.setText(bcList.get(
						spBankName.getSelectedItemPosition()).bankName);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		getBankCards();
	}

	@Background
	void doSomeStuffInBackground() {

	}

	@Click(R.id.back)
	void onBack() {
		finish();
	}

	/**
	 * Runs on the UI thread whichever thread calls it, so request callbacks can report through it;
	 * every known code except MSG_SHOW_PROGRESS hides the progress layout.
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
		case MSG_BANK_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			// The adapter reads bcList directly, so this redraws the spinner with the list
			// assigned in getBankCards.
			adapter.notifyDataSetChanged();
			break;
		case MSG_BANK_FAILED:
			Toast.makeText(AddBankAct.this, "获取银行列表失败", Toast.LENGTH_SHORT)
					.show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_SUCCESS:
			Toast.makeText(AddBankAct.this, "添加成功", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			// BankCardAct reloads its card list in onResult only when it gets RESULT_OK.
			setResult(RESULT_OK);
			finish();
			break;

		case MSG_FAILED:
			Toast.makeText(AddBankAct.this, "添加失败", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		case MSG_CERTIFICATE:
			Toast.makeText(AddBankAct.this, "请先实名认证", Toast.LENGTH_SHORT).show();
			mLlProgress.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Click(R.id.addbank_btn_submit)
	void onSubmit() {
		addBankCard();
	}

	@Click(R.id.addbank_tv_bank_name)
	void onBank() {
		spBankName.performClick();
	}

	// -----------------------------网络请求---------------------------
	private void getBankCards() {
		// Cancels any earlier fetch so that only the newest request's callback assigns bcList.
		if (mGetBankCardsReq != null) {
			mGetBankCardsReq.cancelRequest();
		}
		mGetBankCardsReq = new GetBankCardsReq(this);
		mGetBankCardsReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_BANK_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				GetBankCardsResp resp = (GetBankCardsResp) request
						.getResponse();
				// RESULT_OK replaces the list, RESULT_FAILED maps to the MSG_CERTIFICATE toast,
				// and any other code counts as a failed fetch.
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					bcList = resp.getBankCardList();
					publishProgress(MSG_BANK_SUCCESS);
					MyLog.d(TAG, "bank card ok");
				}else if(resp.getResultProto() == BaseResponse.RESULT_FAILED){
					publishProgress(MSG_CERTIFICATE);
				} else {
					publishProgress(MSG_BANK_FAILED);
				}
			}
		});
		MyLog.v(TAG, "bank card doRequest ");
		// Progress is shown before the request starts, and every response path above ends in a
		// code that hides it again.
		publishProgress(MSG_SHOW_PROGRESS);
		mGetBankCardsReq.doRequest();
	}

	private void addBankCard() {
		// Cancels a bind still in flight so a repeated tap leaves only one live request.
		if (mBundBankCardReq != null) {
			mBundBankCardReq.cancelRequest();
		}
		// skip while only the "choose a bank" placeholder is present
		if (bcList == null || bcList.get(0).bankId.equals("-1")) {
			return;
		}
		mBundBankCardReq = new BundBankCardReq(this);
		mBundBankCardReq.account = edBankCard.getText().toString();
		mBundBankCardReq.branchName = edBranchBank.getText().toString();
		// Spinner positions line up one-to-one with bcList. With the server list [X, Y] and Y
		// selected, position 1 sends Y's bankId.
		mBundBankCardReq.id = bcList.get(
				spBankName.getSelectedItemPosition()).bankId;
		mBundBankCardReq.idCard = edIdCard.getText().toString();
		mBundBankCardReq.name = edName.getText().toString();

		mBundBankCardReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				// Hides progress first; the success or failure code that follows also hides it, so
				// the layout ends up gone on every path.
				publishProgress(MSG_HIDE_PROGRESS);
				BundBankCardResp resp = (BundBankCardResp) request
						.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					resp.getId();
					publishProgress(MSG_SUCCESS);
					MyLog.d(TAG, "add bank card ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}
		});
		MyLog.v(TAG, "add bank card doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		mBundBankCardReq.doRequest();

	}

	/**
	 * Spinner adapter over the activity's bcList field. Item ids are simply positions, and each
	 * row shows only the bank name.
	 */
	private class BankCardAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mInflater;

		public BankCardAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return bcList == null ? 0 : bcList.size();
		}

		@Override
		public Object getItem(int position) {
			return bcList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Inflates a row only when the spinner offers no recycled view to reuse.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_list_bankcard_2, null);
			}
			TextView tvName = (TextView) view.findViewById(R.id.item_tv_name);
			BankCard info = bcList.get(position);
			tvName.setText(info.bankName);
			return view;
		}
	}
}
