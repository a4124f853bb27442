/*
 * Lists the user's bound bank cards with the default card first. Tapping a card makes it the
 * default, and the add link opens AddBankAct to bind a new card. getBankCards loads the cards into
 * bcList, sort moves the default card to the front, and the adapter renders the logo and last four
 * digits from that same list. A tap sends the card id to the server, and only on success is the
 * tapped position stored in defaultPos and the flags and order rewritten by changeDefault. All
 * view updates go through publishProgress on the UI thread.
 */
package com.dratezo;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.BankCard;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetBundBankCardsReq;
import com.dratezo.cloud.GetBundBankCardsResp;
import com.dratezo.cloud.SetBankCardDefaultReq;
import com.dratezo.cloud.SetBankCardDefaultResp;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_bankcard)
public class BankCardAct extends BaseAct {
	private static final String TAG = "BankCardAct";

	/**
	 * Codes handled by publishProgress. They reuse the numbers of AddBankAct's codes but mean
	 * different things here.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	private static final int MSG_SET_DEFAULT_SUCCESS = 1004;
	private static final int MSG_SET_DEFAULT_FAILED = 1005;

	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.tv_no_card)
	TextView tv_no_card;

	@ViewById(R.id.bankcard_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.bankcard_tv_add)
	TextView tvAdd;
	@ViewById(R.id.bankcard_lv)
	ListView lvBankCard;
	@ViewById(R.id.certificate_ed_realname)
	EditText edRealName;
	@ViewById(R.id.certificate_ed_idcard)
	EditText edIdCard;
	private GetBundBankCardsReq mGetBundBankCardsReq;
	private SetBankCardDefaultReq mSetBankCardDefaultReq;
	/**
	 * Cards as returned by the server, reordered in place so the default sits at index 0; the
	 * adapter reads this field on every call.
	 */
	private List<BankCard> bcList;
	private BankCardAdapter adapter;
	/**
	 * Position, in the current bcList order, of the card the server last accepted as default; it
	 * is -1 until a set-default call succeeds.
	 */
	private int defaultPos = -1;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("银行卡");
		initTitle();
		SpannableString ss1 = new SpannableString("添加银行卡");
		ss1.setSpan(new UnderlineSpan(), 0, ss1.length(), 0);
		tvAdd.setText(ss1);
		adapter = new BankCardAdapter(this);
		lvBankCard.setAdapter(adapter);
		lvBankCard.setEmptyView(getLayoutInflater().inflate(R.layout.lv_empty,
				null));
		getBankCards();
	}

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		// Sorting before notifying puts the default card at the top of the freshly loaded list.
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			tv_no_card.setVisibility(View.GONE);
			sort();
			adapter.notifyDataSetChanged();
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			tv_no_card.setVisibility(View.VISIBLE);
			break;
		case MSG_SET_DEFAULT_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			// The response callback assigns defaultPos before posting this code, so changeDefault
			// sees the new index.
			changeDefault();
			adapter.notifyDataSetChanged();
			break;
		case MSG_SET_DEFAULT_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Gives isDefault=1 only to defaultPos and clears all others, then moves that card to the
	 * front. Example: [A*, B, C] with C tapped (pos 2) becomes [C*, A, B].
	 */
	private void changeDefault() {
		if (bcList == null || bcList.size() == 0){
			return;
		}
		int size = bcList.size();
		BankCard bc;
		for (int i = 0; i < size; i++) {
			bc = bcList.get(i);
			bc.isDefault = defaultPos == i? 1 : 0; 
		}
		sort();
		MyLog.d(TAG, "dd");
	}

	/**
	 * Moves the first card whose isDefault is 1 to index 0 and shifts the earlier cards down by
	 * one. For example, [A, B*, C] gives pos 1 and becomes [B*, A, C]. With no default card pos
	 * stays 0, so removing and reinserting index 0 leaves the list unchanged.
	 */
	void sort() {
		if (bcList == null || bcList.size() == 0){
			return;
		}
		int pos = 0;
		int size = bcList.size();
		BankCard bc;
		for (int i = 0; i < size; i++) {
			bc = bcList.get(i);
			if (bc.isDefault == 1){
				pos = i;
				break;
			}
		}
		bcList.add(0, bcList.remove(pos));
	}

	@Click(R.id.back)
	void onBack() {
		finish();
	}

	@Click(R.id.bankcard_tv_add)
	void onAdd() {
		// Request code 100 must match the value in the @OnActivityResult annotation below.
		AddBankAct_.intent(this).startForResult(100);
	}

	/**
	 * Reloads from the server only when AddBankAct reports a successful bind; a cancelled or
	 * failed add leaves the list as it is.
	 */
	@OnActivityResult(100)
	void onResult(int resultCode) {
		if (resultCode == RESULT_OK) {
			getBankCards();
		}
	}

	// -----------------------------网络请求---------------------------
	private void setDefaultBankCard(final int pos) {
		// Cancels a pending set-default call so that only the latest tap can update defaultPos.
		if (mSetBankCardDefaultReq != null) {
			mSetBankCardDefaultReq.cancelRequest();
		}
		mSetBankCardDefaultReq = new SetBankCardDefaultReq(this);
		// The server receives the card's own id; pos is kept only to update the local list
		// afterward.
		mSetBankCardDefaultReq.id = String.valueOf(bcList.get(pos).id);
		mSetBankCardDefaultReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_SET_DEFAULT_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				SetBankCardDefaultResp resp = (SetBankCardDefaultResp) request
						.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					// pos is a position in the list as it stood when the row was tapped, and
					// changeDefault indexes bcList with it before sorting.
					defaultPos = pos;
					publishProgress(MSG_SET_DEFAULT_SUCCESS);
					MyLog.d(TAG, "set default bank card ok");
				} else {
					publishProgress(MSG_SET_DEFAULT_FAILED);
				}
			}
		});
		MyLog.v(TAG, "set default bank card ok ");
		publishProgress(MSG_SHOW_PROGRESS);
		mSetBankCardDefaultReq.doRequest();
	}

	private void getBankCards() {
		if (mGetBundBankCardsReq != null) {
			mGetBundBankCardsReq.cancelRequest();
		}
		mGetBundBankCardsReq = new GetBundBankCardsReq(this);
		mGetBundBankCardsReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest request) {
				publishProgress(MSG_FAILED);
			}

			@Override
			public void onResponse(BaseRequest request) {
				publishProgress(MSG_HIDE_PROGRESS);
				GetBundBankCardsResp resp = (GetBundBankCardsResp) request
						.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					// The new list replaces the old one. defaultPos is left unchanged and is only
					// read after the next successful set-default call.
					bcList = resp.getBankCardList();
					publishProgress(MSG_SUCCESS);
					MyLog.d(TAG, "bank card ok");
				} else {
					publishProgress(MSG_FAILED);
				}
			}
		});
		MyLog.v(TAG, "bank card doRequest ");
		publishProgress(MSG_SHOW_PROGRESS);
		mGetBundBankCardsReq.doRequest();
	}

	/**
	 * Rows are built from the bcList field, so reassigning it and calling notifyDataSetChanged
	 * refreshes the list.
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
			if (view == null) {
				view = mInflater.inflate(R.layout.item_list_bankcard_3, null);
			}
			ImageView ivLogo = (ImageView) view.findViewById(R.id.item_iv);
			TextView tvTailNum = (TextView) view
					.findViewById(R.id.item_tv_tail_num);
			BankCard info = bcList.get(position);
			GlideUtils.loadImage(mContext, info.logo, ivLogo);
			// Shows the last four characters of the account, so "6222001234" displays 1234; the
			// account needs at least four characters.
			tvTailNum.setText("尾号：" + info.account.substring(info.account.length()-4));
			// Only non-default rows react to taps. The handler captures this row's position for
			// setDefaultBankCard.
			if (info.isDefault != 1) {
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setDefaultBankCard(position);
					}
				});
			} else {
				// A recycled view may still hold another row's handler.
				view.setOnClickListener(null);
			}
			return view;
		}
	}
}
