/*
 * Shows an order confirmation screen for either one product or a set of cart items, lets the buyer
 * change quantities, pick a delivery address and a voucher, and then submits the order. init reads
 * the items and totals from the launching intent, starts the address and voucher requests, and
 * builds the list with an address header and a voucher footer. Each request callback passes a
 * message code to publishProgress, which updates the views on the UI thread. totalPrice holds the
 * undiscounted sum, which the quantity buttons change; the shown total subtracts the selected
 * voucher. A successful settlement opens the payment screen with the new order id and closes this
 * screen.
 */
package com.dratezo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.OrderPay;
import com.dratezo.bean.ProductDetails;
import com.dratezo.bean.ReceiptAddress;
import com.dratezo.bean.ShopCartList;
import com.dratezo.bean.Voucher;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetReceiptAddressReq;
import com.dratezo.cloud.GetReceiptAddressResp;
import com.dratezo.cloud.GetVoucherReq;
import com.dratezo.cloud.GetVoucherResp;
import com.dratezo.cloud.ShoppingSettlementReq;
import com.dratezo.cloud.ShoppingSettlementResp;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.act_pay_order)
public class PayOrderAct extends BaseAct {
    
    /**
     * Message codes dispatched by publishProgress. The NOW_SHOP_FAIL codes correspond to
     * settlement result codes 201–204 in order; NOW_SHOP_ERROR stands for any other code and for a
     * request error.
     */
    private static final int LIST = 1000;
    /**
     * LIST and this code report the address lookup. NOW_SHOP_VOUCHER and NOW_SHOP_NO_VOUCHER
     * report the voucher lookup, and the remaining codes report the settlement request.
     */
    private static final int LIST_NO_DATA = 1001;
    private static final int NOW_SHOP_SUCCESS = 1002;
    private static final int NOW_SHOP_FAIL1 = 1003;
    private static final int NOW_SHOP_FAIL2 = 1004;
    private static final int NOW_SHOP_FAIL3 = 1005;
    private static final int NOW_SHOP_FAIL4 = 1006;
    private static final int NOW_SHOP_VOUCHER = 1007;
    private static final int NOW_SHOP_NO_VOUCHER = 1008;
    private static final int NOW_SHOP_ERROR = 1009;
    
    @ViewById(R.id.lv_pay_order)
    ListView lv_pay_order;
    /**
     * Row adapter over mListData. The list also holds a header view, so a list position is one
     * more than the matching mListData index.
     */
    private MyAdapter myAdapter;
    
    @ViewById(R.id.tv_shop_settlement)
    TextView tv_shop_settlement;
    /**
     * These three views sit in the footer view, and init finds them there after inflating it.
     */
    private EditText et_mark;
    private TextView tv_vouchers;
    private Spinner spVoucher;
    @ViewById(R.id.tv_total_money)
    TextView tv_total_money;
    /**
     * These are found in the header view and are filled from receiptAddress, either when the
     * address list arrives or after the picker returns.
     */
    private TextView header_tv_name;
    private TextView header_tv_phone;
    private TextView header_tv_address;
    
    /**
     * Holds the address list from the last successful lookup. It is read only when publishProgress
     * handles LIST.
     */
    private ArrayList<ReceiptAddress> receiptAddressList;
    /**
     * Each request object is kept in a field so that starting the same request again cancels the
     * one still in flight.
     */
    private GetReceiptAddressReq getReceiptAddressReq;
    private ShoppingSettlementReq shoppingSettlementReq;
    /**
     * Set by the settlement callback just before NOW_SHOP_SUCCESS, which reads it and passes it to
     * the payment screen.
     */
    private String orderId;
    /**
     * One entry per product line. The row buttons change each entry's num, the whole list is sent
     * as JSON on settlement, and it is then passed on to the payment screen.
     */
    private ArrayList<OrderPay> mListData = new ArrayList<OrderPay>();
    /**
     * Undiscounted order total. For example, two lines at 10.0 × 2 and 5.5 × 1 give 25.5, and each
     * quantity tap adds or subtracts one unit price.
     */
    private Double totalPrice = 0.0;
    /**
     * Total item count across all lines. It moves by one with every quantity change and is passed
     * to the payment screen as a string.
     */
    private int allNum = 0;
    private View tv_no_address;
    private View ll_address;
    /**
     * Stays null until the address list supplies a default or the picker returns one. While it is
     * null, settlement shows a toast and sends nothing.
     */
    private ReceiptAddress receiptAddress;
    private GetVoucherReq getVoucherReq;
    /**
     * Index 0 always holds the placeholder added in init, and real vouchers follow it. Spinner
     * positions equal list indices, so position 0 means no voucher, and a size above 1 means at
     * least one real voucher exists.
     */
    private ArrayList<Voucher> mVoucher = new ArrayList<Voucher>();
    /**
     * Id of the voucher chosen in the spinner. Choosing the placeholder sets it back to null, and
     * then the settlement request leaves its voucher field unset.
     */
    private String voucher_id = null;

    @Click(R.id.tv_shop_settlement)
    void toPay(){
    	ToShoppingSettlement();
    	// Disabled after each tap so repeated taps do not send duplicate orders. Only the failure
    	// cases in publishProgress re-enable it.
    	tv_shop_settlement.setEnabled(false);
    }
    
    @Click(R.id.btn_back)
    void back(){
    	finish();
    }

    @AfterViews
    void init(){
    
        DrateZoApp.getInstance().addActivity(this);
        // 获取传送的值
        Intent intent = getIntent();
        getReceiptAddressData();
        // Placeholder for spinner position 0. Its null id clears voucher_id, and its empty money
        // is never parsed because the money is only read for positions above 0.
        Voucher v = new Voucher();
        v.voucher_money = "";
        v.voucher_state = "-1";
        v.voucher_f_time = "0";
        v.voucher_s_time ="0";
        v.voucher_u_time = "0";
        v.voucher_id = null;
        mVoucher.add(v);
        getVoucherData();
        
        ProductDetails comm = (ProductDetails) intent.getSerializableExtra("KEY_PAY_ORDER");
        ArrayList<ShopCartList> mList = (ArrayList<ShopCartList>) intent.getSerializableExtra("KEY_PAY_ORDER_1");
        
        // Single-product path: the quantity arrives as a string, so the total is price × quantity.
        // For example, price "19.9" with quantity "2" gives 39.8.
        if(comm != null){
        	allNum = Integer.parseInt(intent.getStringExtra("KEY_PAY_ORDER1"));
        	String small_url = intent.getStringExtra("KEY_PAY_ORDER2");
        	mListData.add(new OrderPay(comm.productID, comm.title, small_url, comm.type, allNum, Double.parseDouble(comm.price), Integer.parseInt(comm.num)));
        	totalPrice = Double.parseDouble(comm.price)*allNum;
        }else{
        	totalPrice = Double.parseDouble(intent.getStringExtra("KEY_PAY_ORDER1_1"));
        	allNum = Integer.parseInt(intent.getStringExtra("KEY_PAY_ORDER1_2"));
        	for (int i = 0; i < mList.size(); i++) {
        		mListData.add(new OrderPay(""+mList.get(i).product_ID, mList.get(i).product_name,
                mList.get(i).product_url, mList.get(i).product_type, mList.get(i).product_num, Double.parseDouble(mList.get(i).product_price), Integer.parseInt(mList.get(i).product_stock)));
        	}
        }
        // Settlement stays disabled until the address list arrives; only the LIST case enables it.
        tv_shop_settlement.setEnabled(false);
        myAdapter = new MyAdapter();
        View headerView = getLayoutInflater().inflate(R.layout.header_confirm_order, null);
        View footerView = getLayoutInflater().inflate(R.layout.footer_confirm_order, null);
        et_mark = (EditText) footerView.findViewById(R.id.et_mark);
        tv_vouchers = (TextView) footerView.findViewById(R.id.tv_vouchers);
        spVoucher = (Spinner) footerView.findViewById(R.id.pay_sp_bank_name);
        
        tv_no_address = headerView.findViewById(R.id.tv_no_address);
        ll_address = headerView.findViewById(R.id.ll_address);
        // Opens the address picker with request code 0. The chosen address comes back through
        // onActivityResult.
        ll_address.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayOrderAct.this, ReceiptAct_.class);
                intent.putExtra("KEY_ORDER_ADDRESS", "订单地址");
                startActivityForResult(intent, 0);
            }
        });
        
        tv_vouchers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the spinner only when at least one real voucher follows the placeholder.
				if(mVoucher.size() > 1){
					spVoucher.performClick();
				}
			}
		});
        PopWindowsAdapter voucherAdapter = new PopWindowsAdapter();

        spVoucher.setAdapter(voucherAdapter);
        spVoucher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the spinner position straight to mVoucher, so the placeholder at position 0
				// sets voucher_id to null.
				voucher_id = mVoucher.get(position).voucher_id;
				MyLog.e("voucher_id", voucher_id);
				if(position > 0){
					tv_vouchers.setText(mVoucher.get(position).voucher_money + "元代金券");
					// Shown total is totalPrice minus the voucher, with 0 as the floor. For
					// example, a total of 50.0 with a "20" voucher shows 30.0, while a "60"
					// voucher shows 0.
					double tv = 0;
					if(totalPrice > Double.parseDouble(mVoucher.get(position).voucher_money)){
						tv = totalPrice - Double.parseDouble(mVoucher.get(position).voucher_money);
					}
					tv_total_money.setText("￥"+tv);
				}else{
					// Back on the placeholder, the prompt text returns only when real vouchers
					// exist, and the full undiscounted total is shown.
					if(mVoucher.size() > 1){
						tv_vouchers.setText("您有可用的代金券");
					}
					tv_total_money.setText("￥"+String.valueOf(totalPrice));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

        header_tv_name = (TextView) headerView.findViewById(R.id.header_tv_name);
        header_tv_phone = (TextView) headerView.findViewById(R.id.header_tv_phone);
        header_tv_address = (TextView) headerView.findViewById(R.id.header_tv_address);

        // Passing false makes the header and footer non-selectable, so item clicks come only from
        // product rows and position - 1 stays a valid index.
        lv_pay_order.addHeaderView(headerView, null, false);
        lv_pay_order.addFooterView(footerView, null, false);
        lv_pay_order.setAdapter(myAdapter);

        tv_total_money.setText("￥"+totalPrice);

        lv_pay_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表有头部视图，位置需减一
                Intent intent = new Intent(PayOrderAct.this, ShopDetailsAct_.class);
                intent.putExtra("KEY_COMMODITYLIST", mListData.get(position - 1).id);
                intent.putExtra("KEY_COMMODITYLIST_URL", mListData.get(position - 1).url);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result with data is treated as an address choice, whatever the request code. It
        // replaces receiptAddress, which the next settlement then uses.
        if (resultCode == Activity.RESULT_OK && data != null) {
            receiptAddress = (ReceiptAddress) data.getSerializableExtra("KEY_ADDRESS_TO_PAYORDER");

            header_tv_name.setText(receiptAddress.receipt_name);
            header_tv_phone.setText(receiptAddress.receipt_phone);
            header_tv_address.setText(receiptAddress.receipt_province + " " + receiptAddress.receipt_city + " "
                    + receiptAddress.receipt_region + " " + receiptAddress.receipt_details);

        }
    }

    /**
     * 获取默认地址
     *
     */
    private void getReceiptAddressData() {
        // Cancels any earlier lookup before starting a new one, so only the newest response
        // updates the screen.
        if (getReceiptAddressReq != null) {
            getReceiptAddressReq.cancelRequest();
        }

        getReceiptAddressReq = new GetReceiptAddressReq(PayOrderAct.this);
        getReceiptAddressReq.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponse(BaseRequest request) {
                GetReceiptAddressResp getReceiptAddressResp = (GetReceiptAddressResp) request.getResponse();

                // Result codes other than success and failure send no message, and a request error
                // is ignored as well.
                if (getReceiptAddressResp.getResultProto() == BaseResponse.RESULT_OK) {
                    receiptAddressList = getReceiptAddressResp.getReceiptAddressList();
                    MyLog.e("receiptAddressList", receiptAddressList.toString());
                    publishProgress(LIST);
                } else if (getReceiptAddressResp.getResultProto() == BaseResponse.RESULT_FAILED) {
                	publishProgress(LIST_NO_DATA);
                }

            }

            @Override
            public void onResponseError(BaseRequest request)
            {
            
            }
        });
        getReceiptAddressReq.doRequest();
    }
    
    /**
     * 提交订单结算
     *
     */
    private void ToShoppingSettlement() {
        if (shoppingSettlementReq != null) {
        	shoppingSettlementReq.cancelRequest();
        }
        // Without an address, only a toast is shown and no request is built.
        if(receiptAddress == null){
        	Toast.makeText(PayOrderAct.this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
        }else{
        	shoppingSettlementReq = new ShoppingSettlementReq(PayOrderAct.this);
        	shoppingSettlementReq.address = receiptAddress.receiptID;
        	shoppingSettlementReq.more = et_mark.getText().toString().trim();
        	if(voucher_id != null){
        		shoppingSettlementReq.voucher = voucher_id;
        	}
        	// Each line becomes an object with i1 for the product id, i2 for the quantity as a
        	// string, and i3 for the unit price.
        	JSONArray jsonArray = new JSONArray();
        	for (int i = 0; i < mListData.size(); i++) {
        		try {
        			JSONObject j = new JSONObject();
        			j.put("i1", mListData.get(i).id);
        			j.put("i2", ""+mListData.get(i).num);
        			j.put("i3", mListData.get(i).money);
        			jsonArray.put(j);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			shoppingSettlementReq.jsonArray = jsonArray;
        	
            shoppingSettlementReq.setListener(new BaseRequest.ResponseListener() {

                @Override
                public void onResponse(BaseRequest request) {
                    ShoppingSettlementResp resp = (ShoppingSettlementResp) request.getResponse();
                    MyLog.e("getResultProto", resp.getResultProto()+"");
                    // 200 carries the new order id. 201–204 map to the failure cases shown in
                    // publishProgress. Other codes and request errors report a failed submission.
                    if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                        orderId = resp.getOrderId();
                        publishProgress(NOW_SHOP_SUCCESS);
                    } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    	publishProgress(NOW_SHOP_FAIL1);
                    }else if (resp.getResultProto() == 202) {
                    	publishProgress(NOW_SHOP_FAIL2);
                    }else if (resp.getResultProto() == 203) {
                    	publishProgress(NOW_SHOP_FAIL3);
                    }else if (resp.getResultProto() == 204) {
                    	publishProgress(NOW_SHOP_FAIL4);
                    }else {
                    	publishProgress(NOW_SHOP_ERROR);
                    }

                }

                @Override
                public void onResponseError(BaseRequest request)
                {
                	publishProgress(NOW_SHOP_ERROR);
                }
            });
            shoppingSettlementReq.doRequest();
        }
    }

    @UiThread
    void publishProgress(int msg){
        switch (msg) {
            case LIST:
                tv_no_address.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
                tv_shop_settlement.setEnabled(true);
                // Keeps the last entry whose is_default is "1". A receiptAddress set earlier is
                // replaced only when such an entry exists.
                for(int i=0;i<receiptAddressList.size();i++){
                    if(receiptAddressList.get(i).is_default.equals("1")){
                        receiptAddress = receiptAddressList.get(i);
                    }
                }
                // With no default entry and no earlier choice, the first address in the list is
                // used.
                if(receiptAddress == null){
                    receiptAddress = receiptAddressList.get(0);
                }
                MyLog.e("receiptAddress", receiptAddress.receipt_name);
                header_tv_name.setText(receiptAddress.receipt_name);
                header_tv_phone.setText(receiptAddress.receipt_phone);
                header_tv_address.setText(receiptAddress.receipt_province + " " + receiptAddress.receipt_city + " "
                        + receiptAddress.receipt_region + " " + receiptAddress.receipt_details);
                
                break;
                
            case LIST_NO_DATA:
                tv_no_address.setVisibility(View.VISIBLE);
                ll_address.setVisibility(View.GONE);
                tv_shop_settlement.setEnabled(false);
                Toast.makeText(this, "请先添加收货地址！", Toast.LENGTH_SHORT).show();
                // With no saved address, opens the address screen and closes this one, so the
                // order must be started again.
                ReceiptAct_.intent(this).start();
                finish();
                break;

            case NOW_SHOP_SUCCESS:
                MyLog.e("orderId", orderId);
                Toast.makeText(PayOrderAct.this, "订单生成", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(PayOrderAct.this, PayAct_.class);
                intent.putExtra("KEY_PAY", orderId);
                // Drops the first character, the currency sign added to the display, so the amount
                // passed on is the shown total after the voucher.
                intent.putExtra("KEY_PAY_MONEY", tv_total_money.getText().toString().substring(1));
                intent.putExtra("KEY_NUM", ""+allNum);
                intent.putExtra("KEY_PAY_LIST", mListData);
                startActivity(intent);
                // Closes the cart screen through its static instance if it is still open, then
                // closes this screen.
                if(ShopCartAct.instance != null){
                	ShopCartAct.instance.finish();
                }
                finish();
                break;

            case NOW_SHOP_FAIL1:
            	// Every failure case enables the button again so the buyer can retry after fixing
            	// the problem.
            	tv_shop_settlement.setEnabled(true);
            	Toast.makeText(PayOrderAct.this, "用户不存在", Toast.LENGTH_SHORT).show();
                break;
            case NOW_SHOP_FAIL2:
            	tv_shop_settlement.setEnabled(true);
            	Toast.makeText(PayOrderAct.this, "收货地址不存在", Toast.LENGTH_SHORT).show();
                break;
            case NOW_SHOP_FAIL3:
            	tv_shop_settlement.setEnabled(true);
            	Toast.makeText(PayOrderAct.this, "商品已下架或者缺货状态", Toast.LENGTH_SHORT).show();
                break;
            case NOW_SHOP_FAIL4:
            	tv_shop_settlement.setEnabled(true);
            	Toast.makeText(PayOrderAct.this, "代金券无效", Toast.LENGTH_SHORT).show();
                break;
            case NOW_SHOP_ERROR:
            	tv_shop_settlement.setEnabled(true);
            	Toast.makeText(PayOrderAct.this, "订单提交失败", Toast.LENGTH_SHORT).show();
                break;
            case NOW_SHOP_VOUCHER:
            	// Relies on the size of mVoucher at this point, so the placeholder alone counts as
            	// no vouchers.
            	if(mVoucher.size() > 1){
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

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and binds it to the captured position. The button
            // handlers read and change mListData at that index.
            View view = getLayoutInflater().inflate(R.layout.item_confirm_order, null);
            ImageView iv_commodity_photo = (ImageView) view.findViewById(R.id.iv_commodity_photo);

            TextView tv_commodity_title = (TextView) view.findViewById(R.id.tv_commodity_title);
            TextView tv_commodity_collection = (TextView) view.findViewById(R.id.tv_commodity_collection);

            final TextView item_et_num = (TextView) view.findViewById(R.id.item_et_num);
            item_et_num.setText(mListData.get(position).num+"");
            tv_commodity_collection.setText(mListData.get(position).type);
            // ----------------商品标题----------------
            tv_commodity_title.setText(mListData.get(position).title);
            GlideUtils.loadImage(PayOrderAct.this, mListData.get(position).url, iv_commodity_photo);
            view.findViewById(R.id.item_btn_less).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Decrease applies only while the quantity is at least 2, so a line never
                    // drops below 1. Each step also takes one unit price off totalPrice.
                    if(mListData.get(position).num>=2){
                        mListData.get(position).num = mListData.get(position).num-1;
                        allNum =allNum-1;
                        totalPrice = totalPrice-mListData.get(position).money;
                        // Shows the new total less the chosen voucher, as a voucher choice does.
                        spVoucher.getOnItemSelectedListener().onItemSelected(spVoucher, null, spVoucher.getSelectedItemPosition(), 0);
                        myAdapter.notifyDataSetChanged();
                    }
                }
            });

            view.findViewById(R.id.item_btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Increase stops at stock. For example, with num 3 and stock 3, the tap only
                	// shows a toast; with num 2, it becomes 3 and totalPrice grows by one unit
                	// price.
                	if(mListData.get(position).num>=mListData.get(position).stock){
                     	Toast.makeText(PayOrderAct.this, "库存仅有"+mListData.get(position).stock+"件", Toast.LENGTH_SHORT).show();
                    }else{
                    	mListData.get(position).num = mListData.get(position).num+1;
                    	allNum=allNum+1;
                    	// The total and count are changed before the selection listener is re-run,
                    	// so it computes the discounted total from the new totalPrice.
                    	totalPrice = totalPrice+mListData.get(position).money;
	                    spVoucher.getOnItemSelectedListener().onItemSelected(spVoucher, null, spVoucher.getSelectedItemPosition(), 0);
	                    myAdapter.notifyDataSetChanged();
                    }
                }
            });

            return view;
        }
    }

    
    /**
     * Fetches the buyer's vouchers and appends usable ones after the placeholder. The result is
     * reported through NOW_SHOP_VOUCHER or NOW_SHOP_NO_VOUCHER, and request errors are ignored.
     */
    private void getVoucherData() {
        if (getVoucherReq != null) {
            getVoucherReq.cancelRequest();
        }

        getVoucherReq = new GetVoucherReq(PayOrderAct.this);
        getVoucherReq.setListener(new BaseRequest.ResponseListener() {

            @Override
            public void onResponse(BaseRequest request) {
            	GetVoucherResp resp = (GetVoucherResp) request.getResponse();

                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                	ArrayList<Voucher> voucher = resp.getVoucher();
                	for (int i = 0; i < voucher.size(); i++) {
						// Only vouchers whose state is "0" are kept. A response with none of them
						// still reports NOW_SHOP_VOUCHER, which then shows the no-voucher text.
						if(voucher.get(i).voucher_state.equals("0"))
							mVoucher.add(voucher.get(i));
					}
                	((BaseAdapter) spVoucher.getAdapter()).notifyDataSetChanged();
                	MyLog.e("mVoucher", mVoucher.toString());
                	publishProgress(NOW_SHOP_VOUCHER);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                	publishProgress(NOW_SHOP_NO_VOUCHER);
                }

            }

            @Override
            public void onResponseError(BaseRequest request)
            {
            
            }
        });
        getVoucherReq.doRequest();
    }

    /**
     * Spinner adapter over mVoucher. Position 0 shows a prompt row, and each later position shows
     * its voucher money.
     */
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
            View view = getLayoutInflater().inflate(R.layout.item_list_pop_order, null);

            TextView item_tv_title = (TextView) view.findViewById(R.id.item_tv_title);
            // Position 0 is the placeholder, whose money is empty, so it gets prompt text instead
            // of an amount.
            if(position > 0){
            	item_tv_title.setText(mVoucher.get(position).voucher_money+"元代金券");
            }else{
            	item_tv_title.setText("请选择代金券");
            }

            return view;
        }
    }
}
