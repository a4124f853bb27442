/*
 * Lets the user enter a receipt address (name, phone, street detail, a three-level region and a
 * default flag) and send it to the server, either as a new address or as an edit of one passed in
 * the intent. init fills the form from that address when present and loads the region tree from a
 * raw JSON resource. Clicking the region row opens a bottom popup with three linked lists; the
 * shared fields address1 to address3 and oneClick track the picks, and confirming writes them to
 * tv_location. Save validates the form and sends SetAddressReq or EditAddressReq; on RESULT_OK,
 * publishProgress shows a toast, sets RESULT_OK and finishes.
 */
package com.dratezo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dratezo.bean.ReceiptAddress;
import com.dratezo.bean.local.Address;
import com.dratezo.bean.local.Sub;
import com.dratezo.bean.local.Sub_;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.EditAddressReq;
import com.dratezo.cloud.EditAddressResp;
import com.dratezo.cloud.SetAddressReq;
import com.dratezo.cloud.SetAddressResp;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.MyLog;
import com.dratezo.util.RegexValidateUtil;
import com.dratezo.util.upversion.FileUtils;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_edit_address)
public class EditAddressAct extends BaseAct {

	@ViewById(R.id.edit_name)
	EditText edit_name;
	@ViewById(R.id.edit_details)
	EditText edit_details;
	@ViewById(R.id.edit_address_checkBox)
	CheckBox edit_address_checkBox;
	@ViewById(R.id.edit_phone)
	EditText edit_phone;
	@ViewById(R.id.tv_location)
	TextView tv_location;
	
	/**
	 * Replaced by a new PopupWindow each time the region row is clicked.
	 */
	private PopupWindow pop;
	/**
	 * Names for the three list levels; mAddress1 is filled once in init, while mAddress2 and
	 * mAddress3 are cleared and refilled by clicks in the popup.
	 */
	private ArrayList<String> mAddress1 = new ArrayList<String>();
	private ArrayList<String> mAddress2 = new ArrayList<String>();
	private ArrayList<String> mAddress3 = new ArrayList<String>();
	private ListView lv_address1;
	private ListView lv_address2;
	private ListView lv_address3;
	private LinearLayout ll_popup;
	/**
	 * Chosen names per level, empty string meaning nothing chosen yet at that level; in edit mode
	 * they start from the passed address, and save sends them as province, city and region.
	 */
	private String address1 = "";
	private String address2 = "";
	private String address3 = "";
	/**
	 * Parsed region tree; its order matches mAddress1, so a first-list position is also an index
	 * into this list.
	 */
	private ArrayList<Address> address;
	/**
	 * Index in address of the last first-level pick, used by the second-list click and by confirm
	 * to reach the same province.
	 */
	private int oneClick = 0;
	private AddressAdapter1 addressAdapter1;
	private AddressAdapter2 addressAdapter2;
	private AddressAdapter3 addressAdapter3;
	private SetAddressReq setAddressReq;
	private EditAddressReq editAddressReq;
	/**
	 * Non-null means edit mode: it decides which request save sends and supplies receipt_id.
	 */
	private ReceiptAddress receiptAddress;
	
	/**
	 * Flags for publishProgress that choose which success toast is shown.
	 */
	private final static int SAVEADDRESS = 1000;
	private final static int EDITADDRESS = 1001;
	
	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.ll_address)
	void setAddress() {
		getPopupWindow();
	}
	

	/**
	 * Picks add or edit by whether an address arrived in the intent.
	 */
	@Click(R.id.btn_save)
	void save() {
		if(receiptAddress == null){
			AddAddress();
		}else{
			EditAddress();
		}
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		// No extra under this key means add mode and the form stays empty.
		receiptAddress = (ReceiptAddress) getIntent()
		.getSerializableExtra("KEY_RECEIPTACT");
		if(receiptAddress != null){
			
			edit_name.setText(receiptAddress.receipt_name);
			edit_phone.setText(receiptAddress.receipt_phone);
			edit_details.setText(receiptAddress.receipt_details);
			address1 = receiptAddress.receipt_province;
			address2 = receiptAddress.receipt_city;
			address3 = receiptAddress.receipt_region;
			// Region is optional in the label: province "A", city "B", region "" gives "A,B", else
			// "A,B,C".
			if(!receiptAddress.receipt_region.equals("")){
				tv_location.setText(receiptAddress.receipt_province+","+receiptAddress.receipt_city+","+receiptAddress.receipt_region);
			}else{
				tv_location.setText(receiptAddress.receipt_province+","+receiptAddress.receipt_city);
			}
			String is_default = receiptAddress.is_default;
			// Only the exact string "0" unchecks the box; any other value, null included, checks
			// it.
			if("0".equals(is_default)){
				edit_address_checkBox.setChecked(false);
			}else{
				edit_address_checkBox.setChecked(true);
			}
		}
		
		// The whole region file is read and parsed on each start; mAddress1 gets the first-level
		// names in list order so positions line up with address.
		InputStream district_inputStream = this.getResources().openRawResource(R.raw.address);
		String addressString = FileUtils.getMyString(district_inputStream);
		Type listType = new TypeToken<ArrayList<Address>>(){}.getType();
		address = (ArrayList<Address>) GsonUtils.parseJSONArray(addressString, listType);
		for(int i = 0; i<address.size(); i++){
			mAddress1.add(address.get(i).getName());
		}
	}
	/**
	 * Runs on the UI thread through AndroidAnnotations, so request callbacks can call it to show
	 * toasts and finish.
	 */
	@UiThread
	void publishProgress(int flag) {
		switch (flag) {
		case SAVEADDRESS:
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			break;
		case EDITADDRESS:
			Toast.makeText(this, "修改成功！", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
		Intent intent=new Intent();
		// RESULT_OK tells the caller the list changed.
		setResult(RESULT_OK, intent);
		finish();
	}


	/**
	 * Cancels any earlier add request still pending, then checks name, detail, region label and
	 * phone in that order; the first failure shows a toast and nothing is sent.
	 */
	private void AddAddress() {
		if (setAddressReq != null) {
			setAddressReq.cancelRequest();
		}

		if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "收件人不能为空",Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(edit_details.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "详细地址不能为空",Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_location.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "所在地区不能为空",Toast.LENGTH_SHORT).show();
		} else if (!RegexValidateUtil.checkPhoneNumber(edit_phone.getText().toString().trim())){
			Toast.makeText(EditAddressAct.this, "手机号格式不正确",Toast.LENGTH_SHORT).show();
		} else {
			setAddressReq = new SetAddressReq(this);
			setAddressReq.receipt_name = edit_name.getText().toString().trim();
			setAddressReq.receipt_phone = edit_phone.getText().toString().trim();
			setAddressReq.receipt_province = address1;
			setAddressReq.receipt_city = address2;
			// Region is set only when one was chosen; otherwise the request field is left as it
			// was.
			if(!address3.equals("")){
				setAddressReq.receipt_region = address3;
			}
			setAddressReq.receipt_details = edit_details.getText().toString().trim();
			boolean isChecked = edit_address_checkBox.isChecked();
			// Checkbox maps to "1" or "0", the same encoding init reads back.
			if(isChecked){
				setAddressReq.is_default = "1";
			}else{
				setAddressReq.is_default = "0";
			}
			// Only RESULT_OK leads to publishProgress; any other result is just logged and the
			// activity stays open.
			setAddressReq.setListener(new BaseRequest.ResponseListener() {

				@Override
				public void onResponseError(BaseRequest request) {
				
				}

				@Override
				public void onResponse(BaseRequest request) {
					SetAddressResp resp = (SetAddressResp) request.getResponse();
					if(resp.getResultProto() == BaseResponse.RESULT_OK){
						publishProgress(SAVEADDRESS);
					}
					MyLog.e("resp",resp.getResultProto()+"");
				}
			});
			setAddressReq.doRequest();
		}
	}
	
	/**
	 * Same validation and fields as AddAddress, plus receipt_id; only reached when receiptAddress
	 * is non-null, which the id read below relies on.
	 */
	private void EditAddress(){
		if (editAddressReq != null) {
			editAddressReq.cancelRequest();
		}
		if (TextUtils.isEmpty(edit_name.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "收件人不能为空",Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(edit_details.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "详细地址不能为空",Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tv_location.getText().toString().trim())) {
			Toast.makeText(EditAddressAct.this, "所在地区不能为空",Toast.LENGTH_SHORT).show();
		} else if (!RegexValidateUtil.checkPhoneNumber(edit_phone.getText().toString().trim())){
			Toast.makeText(EditAddressAct.this, "手机号格式不正确",Toast.LENGTH_SHORT).show();
		} else {
			editAddressReq = new EditAddressReq(this);
			editAddressReq.receipt_name = edit_name.getText().toString().trim();
			editAddressReq.receipt_phone = edit_phone.getText().toString().trim();
			editAddressReq.receipt_province = address1;
			editAddressReq.receipt_city = address2;
			if(!address3.equals("")){
				editAddressReq.receipt_region = address3;
			}
			editAddressReq.receipt_details = edit_details.getText().toString().trim();
			boolean isChecked = edit_address_checkBox.isChecked();
			if(isChecked){
				editAddressReq.is_default = "1";
			}else{
				editAddressReq.is_default = "0";
			}
			// Identifies which stored address the server should change.
			editAddressReq.receipt_id = receiptAddress.receiptID;
			editAddressReq.setListener(new BaseRequest.ResponseListener() {

				@Override
				public void onResponseError(BaseRequest request) {
					
				}

				@Override
				public void onResponse(BaseRequest request) {
					EditAddressResp resp = (EditAddressResp) request.getResponse();
					MyLog.e("getResultProto",resp.getResultProto()+"");
					if(resp.getResultProto() == BaseResponse.RESULT_OK){
						publishProgress(EDITADDRESS);
					}
					
				}
			});
			editAddressReq.doRequest();
		}
	}

	/**
	 * Builds a fresh popup, list views, adapters and listeners on every call; address1 to address3
	 * keep their values until a first-list click resets them.
	 */
	private void getPopupWindow() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.item_popupwindows_address, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the window
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		CardView parent = (CardView) view.findViewById(R.id.parent);
		// The slide-in animation on ll_popup is cleared on every dismiss path below.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_translate_in);
		ll_popup.startAnimation(animation);
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		lv_address1 = (ListView) view.findViewById(R.id.lv_address1);
		lv_address2 = (ListView) view.findViewById(R.id.lv_address2);
		lv_address3 = (ListView) view.findViewById(R.id.lv_address3);

		addressAdapter1 = new AddressAdapter1();
		addressAdapter2 = new AddressAdapter2();
		addressAdapter3 = new AddressAdapter3();
		// Only the first list gets its adapter here; the second and third get theirs once a parent
		// level is picked.
		lv_address1.setAdapter(addressAdapter1);
		lv_address1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lv_address1
						.setSelector(R.drawable.rectangle_green1);
				// Picking a province resets city and region so a stale lower pick can't be
				// confirmed. Example: position 3 sets oneClick to 3 and fills mAddress2 with the
				// names under address.get(3).
				oneClick = position;
				address1 = mAddress1.get(position);
				address2 = "";
				address3 = "";
				List<Sub> sub = address.get(position).getSub();
				mAddress2.clear();
				mAddress3.clear();
				for (int i1 = 0; i1 < sub.size(); i1++) {
					mAddress2.add(sub.get(i1).getName());
				}
				// Setting the adapter again makes the second list redraw with the refilled
				// mAddress2, and the third list is told that mAddress3 was emptied.
				lv_address2.setAdapter(addressAdapter2);
				addressAdapter3.notifyDataSetChanged();

			}
		});
		lv_address2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lv_address2
						.setSelector(R.drawable.rectangle_green1);
				address2 = mAddress2.get(position);
				address3 = "";

				// The second-list position indexes the province's sub list, since mAddress2 was
				// filled from it in the same order.
				List<Sub_> sub = address.get(oneClick).getSub().get(position)
						.getSub();
				mAddress3.clear();
				// type 0 provinces have no third level to choose from
				if (address.get(oneClick).getType() != 0) {
					for (int i = 0; i < sub.size(); i++) {
						mAddress3.add(sub.get(i).getName());
					}
					lv_address3.setAdapter(addressAdapter3);
				}
			}
		});
		lv_address3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the pick only; the label changes on confirm.
				address3 = mAddress3.get(position);
				lv_address3
						.setSelector(R.drawable.rectangle_green1);
			}
		});
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		// Tapping the card closes the popup without touching the label.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// City is always required. For a province whose type is not 0, a region is
				// required only when the chosen city has entries: with five districts listed and
				// address3 empty, a toast shows and the popup stays open; with none listed, the
				// label becomes "province,city".
				if ("".equals(address1) || "".equals(address2)) {
					Toast.makeText(EditAddressAct.this, "区域没有选择完整",Toast.LENGTH_SHORT).show();
				} else {
					if (address.get(oneClick).getType() != 0) {
						if (mAddress3.size() > 0) {
							if ("".equals(address3)) {
								Toast.makeText(EditAddressAct.this,
										"区域没有选择完整", Toast.LENGTH_SHORT).show();
								return;
							} else {
								tv_location.setText(address1 + "," + address2
										+ "," + address3);
							}
						} else {
							tv_location.setText(address1 + "," + address2);
						}
					} else {
						tv_location.setText(address1 + "," + address2);
					}
					pop.dismiss();
					ll_popup.clearAnimation();
				}
			}
		});
		// Cancel only closes the popup; picks made in the lists stay in address1 to address3,
		// which save sends.
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	/**
	 * Backs the first list with mAddress1, reading it live on each call. A recycled row reuses the
	 * ViewHolder stored in its tag, so findViewById runs once per row view.
	 */
	private class AddressAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddress1.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddress1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (null == convertView) {

				convertView = LayoutInflater.from(EditAddressAct.this).inflate(
						R.layout.item_list_address, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			bindListItem(vh, position);

			return convertView;
		}

		private void bindListItem(ViewHolder vh, int position) {

			vh.item_tv_title.setText(mAddress1.get(position));

		}

		/**
		 * Caches the row's title view so rebinding skips the lookup.
		 */
		class ViewHolder {
			TextView item_tv_title;

			public ViewHolder(View convertView) {
				item_tv_title = (TextView) convertView
						.findViewById(R.id.item_tv_title);
			}
		}
	}

	/**
	 * Same row handling over mAddress2; because it reads the list live, a refill shows after
	 * setAdapter or notifyDataSetChanged.
	 */
	private class AddressAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddress2.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddress2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (null == convertView) {

				convertView = LayoutInflater.from(EditAddressAct.this).inflate(
						R.layout.item_list_address, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			bindListItem(vh, position);

			return convertView;
		}

		private void bindListItem(ViewHolder vh, int position) {

			vh.item_tv_title.setText(mAddress2.get(position));

		}

		class ViewHolder {
			TextView item_tv_title;

			public ViewHolder(View convertView) {
				item_tv_title = (TextView) convertView
						.findViewById(R.id.item_tv_title);
			}
		}
	}

	/**
	 * Same row handling over mAddress3, which is emptied by each first- or second-list pick.
	 */
	private class AddressAdapter3 extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddress3.size();
		}

		@Override
		public Object getItem(int position) {
			return mAddress3.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (null == convertView) {

				convertView = LayoutInflater.from(EditAddressAct.this).inflate(
						R.layout.item_list_address, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			bindListItem(vh, position);

			return convertView;
		}

		private void bindListItem(ViewHolder vh, int position) {

			vh.item_tv_title.setText(mAddress3.get(position));

		}

		class ViewHolder {
			TextView item_tv_title;

			public ViewHolder(View convertView) {
				item_tv_title = (TextView) convertView
						.findViewById(R.id.item_tv_title);
			}
		}
	}
}
