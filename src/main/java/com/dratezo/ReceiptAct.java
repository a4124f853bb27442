/*
 * Shows the user's receipt addresses and lets them add, edit and delete them. When opened with a
 * KEY_ORDER_ADDRESS extra, tapping a row also returns that address to the caller. MyAdapter
 * renders the shared receiptAddressList. init first fills it from the string cached in Settings,
 * so rows can appear before the network answers, then getReceiptAddressData replaces it with the
 * server's list and caches that again. Adding and editing open EditAddressAct_ for a result, and a
 * RESULT_OK return triggers a reload. A delete removes the row only after the server confirms it,
 * and publishProgress refreshes the list on the UI thread.
 */
package com.dratezo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dratezo.bean.ReceiptAddress;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetReceiptAddressReq;
import com.dratezo.cloud.GetReceiptAddressResp;
import com.dratezo.cloud.SetDeleteAddressReq;
import com.dratezo.cloud.SetDeleteAddressResp;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.Settings;
import com.dratezo.widget.SwipeView;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_receipt)
public class ReceiptAct extends BaseAct implements SwipeView.OnSwipeStatusChangeListener {

	/**
	 * Message codes handled by publishProgress.
	 */
	private static final int LIST = 1000;
	private static final int DELETE_SUCCESS = 1001;
	private static final int DELETE_FAIL = 1002;
	private ArrayList<ReceiptAddress> receiptAddressList = new ArrayList<ReceiptAddress>();
	private GetReceiptAddressReq getReceiptAddressReq;
	private MyAdapter myAdapter;
	private SetDeleteAddressReq setDeleteAddressReq;

	@ViewById(R.id.lv_receipt)
	ListView lv_receipt;

	/**
	 * Non-null only when the caller passed KEY_ORDER_ADDRESS; it switches row taps into picking an
	 * address to return.
	 */
	private String intent_type;

	@Click(R.id.iv_left)
	void back() {
		finish();

	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		intent_type = getIntent().getStringExtra("KEY_ORDER_ADDRESS");
		String address = Settings.getInstance().getAddress();
		// The cached string is parsed as a JSON array of ReceiptAddress only when it is non-empty;
		// otherwise the list starts empty until the server responds.
		if (!TextUtils.isEmpty(address)) {
			Type l_type = new TypeToken<ArrayList<ReceiptAddress>>() {
			}.getType();
			ArrayList<ReceiptAddress> l_receiptAddressList = (ArrayList<ReceiptAddress>) GsonUtils
					.parseJSONArray(address, l_type);
			receiptAddressList.addAll(l_receiptAddressList);
		}
		getReceiptAddressData();
		myAdapter = new MyAdapter();
		View footerView = getLayoutInflater().inflate(R.layout.footer_item_list_receipt, null);
		// The footer is added as not selectable and holds the add button; list rows never cover
		// it.
		lv_receipt.addFooterView(footerView, null, false);
		lv_receipt.setAdapter(myAdapter);
		footerView.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No address extra is passed, so EditAddressAct_ is opened for a new address. The
				// request code 0 is the same as for edits, and onActivityResult ignores it, so
				// both cases reload.
				startActivityForResult(new Intent(ReceiptAct.this, EditAddressAct_.class), 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads from the server; any other result leaves the current list
		// untouched.
		if (resultCode == RESULT_OK) {
			getReceiptAddressData();
		}
	}

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case LIST:
			myAdapter.notifyDataSetChanged();
			break;
		case DELETE_SUCCESS:
			Toast.makeText(ReceiptAct.this, "删除成功！", Toast.LENGTH_SHORT).show();
			myAdapter.notifyDataSetChanged();
			break;
		case DELETE_FAIL:
			Toast.makeText(ReceiptAct.this, "该地址已被删除！", Toast.LENGTH_SHORT).show();
			myAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (receiptAddressList != null) ? receiptAddressList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return receiptAddressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position in receiptAddressList.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(ReceiptAct.this).inflate(R.layout.item_list_receipt, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Data and listeners are re-bound on every call because a recycled view may have
			// belonged to another position. Each listener captures the current position.
			bindListItem(holder, position);

			holder.item_iv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ReceiptAct.this, EditAddressAct_.class);
					intent.putExtra("KEY_RECEIPTACT", receiptAddressList.get(position));
					startActivityForResult(intent, 0);

				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteAddress(position);
				}
			});

			holder.include_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Without the KEY_ORDER_ADDRESS extra, tapping a row's content does nothing.
					if (null != intent_type) {
						Intent intent_back = new Intent();
						intent_back.putExtra("KEY_ADDRESS_TO_PAYORDER", receiptAddressList.get(position));
						setResult(RESULT_OK, intent_back);
						finish();
					}
				}
			});

			return convertView;
		}

		private void bindListItem(ViewHolder holder, int position) {

			// An is_default of "1" marks the default address; its three text fields turn green and
			// all others are black.
			if (receiptAddressList.get(position).is_default.equals("1")) {
				holder.item_tv_name.setTextColor(getResources().getColor(R.color.green));
				holder.item_tv_phone.setTextColor(getResources().getColor(R.color.green));
				holder.item_tv_address.setTextColor(getResources().getColor(R.color.green));
			} else {
				holder.item_tv_name.setTextColor(getResources().getColor(R.color.black));
				holder.item_tv_phone.setTextColor(getResources().getColor(R.color.black));
				holder.item_tv_address.setTextColor(getResources().getColor(R.color.black));
			}

			holder.item_tv_name.setText(receiptAddressList.get(position).receipt_name);
			holder.item_tv_phone.setText(receiptAddressList.get(position).receipt_phone);
			// The address shows as province, city and region on one line and the details on the
			// next, for example "P C R\nstreet 1".
			holder.item_tv_address.setText(receiptAddressList.get(position).receipt_province + " "
					+ receiptAddressList.get(position).receipt_city + " "
					+ receiptAddressList.get(position).receipt_region + "\n"
					+ receiptAddressList.get(position).receipt_details);
			holder.swipeView.setOnSwipeStatusChangeListener(ReceiptAct.this);
			// Closes the swipe at once so a recycled row that was left open shows closed for its
			// new position.
			holder.swipeView.fastClose();
		}

		class ViewHolder {
			ImageView item_iv_edit;
			TextView item_tv_name;
			TextView item_tv_phone;
			TextView item_tv_address;
			TextView delete;
			SwipeView swipeView;
			View include_content;

			public ViewHolder(View convertView) {
				item_tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				item_tv_phone = (TextView) convertView.findViewById(R.id.item_tv_phone);
				item_tv_address = (TextView) convertView.findViewById(R.id.item_tv_address);
				delete = (TextView) convertView.findViewById(R.id.delete);
				item_iv_edit = (ImageView) convertView.findViewById(R.id.item_iv_edit);
				swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
				include_content = convertView.findViewById(R.id.include_content);
			}
		}
	}

	/**
	 * The swipe callbacks take no action here; bindListItem registers this activity only to
	 * satisfy the listener.
	 */
	@Override
	public void onOpen(SwipeView openedSwipeView) {

	}

	@Override
	public void onClose(SwipeView closedSwipeView) {

	}

	@Override
	public void onSwiping(SwipeView swipingSwipeView) {

	}

	private void getReceiptAddressData() {
		// Cancels any earlier list load still pending so only one is in flight.
		if (getReceiptAddressReq != null) {
			getReceiptAddressReq.cancelRequest();
		}
		getReceiptAddressReq = new GetReceiptAddressReq(this);
		getReceiptAddressReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				GetReceiptAddressResp response = (GetReceiptAddressResp) request.getResponse();
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					// The list is cleared only on RESULT_OK; after an error or another result, the
					// rows already shown, possibly from the cache, stay as they are.
					receiptAddressList.clear();
					ArrayList<ReceiptAddress> n_receiptAddressList = response.getReceiptAddressList();
					// The default address is kept at the top of the list
					for (int i = 0; i < n_receiptAddressList.size(); i++) {
						// Each default entry is inserted at index 0 and the rest are appended.
						// Server order [A, B(default), C] becomes [B, A, C]; with two defaults,
						// the later one ends up first.
						if (n_receiptAddressList.get(i).is_default.equals("1")) {
							receiptAddressList.add(0, n_receiptAddressList.get(i));
						} else {
							receiptAddressList.add(n_receiptAddressList.get(i));
						}
					}
					publishProgress(LIST);
					// The cache is rewritten with the list's toString, which init parses back as
					// JSON on the next open.
					Settings.getInstance().saveAddress(receiptAddressList.toString());
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
			}

		});
		getReceiptAddressReq.doRequest();
	}

	private void deleteAddress(final int position) {
		if (setDeleteAddressReq != null) {
			setDeleteAddressReq.cancelRequest();
		}
		setDeleteAddressReq = new SetDeleteAddressReq(this);
		// The server deletes by the entry's receiptID, and on success the entry at the same
		// clicked position is removed locally.
		setDeleteAddressReq.address_id = receiptAddressList.get(position).receiptID;
		setDeleteAddressReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				SetDeleteAddressResp response = (SetDeleteAddressResp) request.getResponse();
				if (response.getResultProto() == BaseResponse.RESULT_OK) {
					receiptAddressList.remove(position);
					Settings.getInstance().saveAddress(receiptAddressList.toString());
					publishProgress(DELETE_SUCCESS);
				} else if (response.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(DELETE_FAIL);
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {
			}

		});
		setDeleteAddressReq.doRequest();
	}

}
