/*
 * Shows one order passed in by the starting screen: a header with its state and recipient, a
 * footer with total price and count, and a list of its products. The order state string decides
 * which footer buttons appear and what they do. Cancel, confirm-receipt and delete first show a
 * confirmation dialog, and the dialog's callback sends a server request. A successful response is
 * posted to msgHandler, which shows a toast, returns RESULT_OK and closes the screen. Tapping a
 * product row opens that product's detail screen.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.OrderList;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.CancelOrderReq;
import com.dratezo.cloud.CancelOrderResp;
import com.dratezo.cloud.DeleteOrderReq;
import com.dratezo.cloud.DeleteOrderResp;
import com.dratezo.cloud.OkOrderReq;
import com.dratezo.cloud.OkOrderResp;
import com.dratezo.fragment.dialog.OrderDialog;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_order_details)
public class OrderDetailsAct extends BaseAct{

    @ViewById(R.id.lv_order_details)
    ListView lv_order_details;
    /**
     * Loaded once in init from the intent; the adapter, header, footer and every click handler
     * read it, so it must be non-null for the whole life of the screen.
     */
    private OrderList mOrderList;
    private static final int LIST_DATA = 1000;
    private static final int LIST_CANCEL = 1001;
    private static final int LIST_OK = 1003;
    private static final int LIST_DELETE = 1004;
    /**
     * Latest request of each kind, kept so that a repeated confirmation can cancel the one still
     * pending.
     */
    private CancelOrderReq cancelOrderReq;
    private OkOrderReq okOrderReq;
    private DeleteOrderReq deleteOrderReq;

    @Click(R.id.iv_title_back)
    void back(){
        finish();
    }
    @AfterViews
    void init() {
        // Registers this screen in the app-wide list so that DrateZoApp.exit() can finish it along
        // with the others.
        DrateZoApp.getInstance().addActivity(this);
        Intent intent = getIntent();
        // Callers must put an OrderList under this key; every read of mOrderList below throws a
        // NullPointerException without it.
        mOrderList = (OrderList) intent.getSerializableExtra("KEY_ORDER_DETAILS");
        MyAdapter myAdapter = new MyAdapter();
        // Inflated with no parent because ListView attaches them itself through addHeaderView and
        // addFooterView below.
        View headerView = getLayoutInflater().inflate(R.layout.header_order_details, null);
        View footerView = getLayoutInflater().inflate(R.layout.footer_order_details, null);

        TextView tv_commodity_money = (TextView) footerView.findViewById(R.id.tv_commodity_money);
        TextView tv_commodity_number = (TextView) footerView.findViewById(R.id.tv_commodity_number);
        TextView tv_commodity_delete = (TextView) footerView.findViewById(R.id.tv_commodity_delete);
        TextView tv_commodity_ok = (TextView) footerView.findViewById(R.id.tv_commodity_ok);

        // Price and count are shown exactly as stored, wrapped in fixed text, with no rounding or
        // number formatting.
        tv_commodity_money.setText("￥"+mOrderList.order_price);
        tv_commodity_number.setText("共"+mOrderList.order_num+"件");

        TextView tv_state = (TextView) headerView.findViewById(R.id.tv_state);
        TextView tv_order_num = (TextView) headerView.findViewById(R.id.tv_order_num);
        TextView tv_order_time = (TextView) headerView.findViewById(R.id.tv_order_time);
        TextView tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) headerView.findViewById(R.id.tv_phone);
        TextView tv_address = (TextView) headerView.findViewById(R.id.tv_address);

        // "1" shows cancel and pay, "3" shows only confirm-receipt, "5" shows only delete, and "2"
        // and "4" hide both buttons. Any other value matches no branch, so the buttons keep the
        // layout's visibility and get no listener.
        if("1".equals(mOrderList.order_state)){
            tv_commodity_delete.setVisibility(View.VISIBLE);
            tv_commodity_ok.setVisibility(View.VISIBLE);
            tv_commodity_ok.setText("支付");
            tv_state.setText("待付款");
            tv_commodity_delete.setText("取消订单");
            tv_commodity_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialog orderDialog = OrderDialog.newInstance("取消订单");
                    orderDialog.show(getSupportFragmentManager(),"orderDialog");
                    // The listener is set after show(); the request is only sent from the dialog's
                    // onOrderClick callback.
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            cancelOrder(mOrderList.order_id);
                        }
                    });
                }
            });

            tv_commodity_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Payment asks for no confirmation: the whole order goes to the payment
                    // screen, and this screen stays open behind it.
                    Intent intent = new Intent(OrderDetailsAct.this,PayAct_.class);
                    intent.putExtra("KEY_PAY_ORDER_LIST",mOrderList);
                    startActivity(intent);

                }
            });

        } else if ("2".equals(mOrderList.order_state)){
            tv_commodity_delete.setVisibility(View.GONE);
            tv_commodity_ok.setVisibility(View.GONE);
            tv_state.setText("待发货");
        } else if ("3".equals(mOrderList.order_state)){
            tv_commodity_delete.setVisibility(View.GONE);
            tv_commodity_ok.setVisibility(View.VISIBLE);
            tv_commodity_ok.setText("确认收货");
            tv_state.setText("待收货");
            tv_commodity_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialog orderDialog = OrderDialog.newInstance("确认收货");
                    orderDialog.show(getSupportFragmentManager(),"orderDialog");
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            okOrder(mOrderList.order_id);
                        }
                    });
                }
            });
        } else if ("4".equals(mOrderList.order_state)){
            tv_commodity_delete.setVisibility(View.GONE);
            tv_commodity_ok.setVisibility(View.GONE);
            tv_state.setText("已完成");
        } else if ("5".equals(mOrderList.order_state)){
            tv_commodity_delete.setVisibility(View.VISIBLE);
            tv_commodity_ok.setVisibility(View.GONE);
            tv_state.setText("已取消");
            tv_commodity_delete.setText("删除订单");
            tv_commodity_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialog orderDialog = OrderDialog.newInstance("删除订单");
                    orderDialog.show(getSupportFragmentManager(),"orderDialog");
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            deleteOrder(mOrderList.order_id);
                        }
                    });
                }
            });
        }
        // These fields are filled for every state, including a value that matched no branch above.
        tv_order_num.setText(mOrderList.order_No);
        tv_order_time.setText(mOrderList.order_time);
        tv_name.setText(mOrderList.order_receipte_man);
        tv_phone.setText(mOrderList.order_receipte_phone);
        tv_address.setText(mOrderList.order_receipte_address);

        // The false flag makes the header and footer unselectable, so item clicks come only from
        // product rows.
        lv_order_details.addHeaderView(headerView, null, false);
        lv_order_details.addFooterView(footerView, null, false);
        lv_order_details.setAdapter(myAdapter);
        lv_order_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderDetailsAct.this, ShopDetailsAct_.class);
                // The header takes list position 0, so position 1 maps to product index 0;
                // subtracting one keeps the two in step.
                intent.putExtra("KEY_COMMODITYLIST",mOrderList.order_product.get(position - 1).product_id);
                intent.putExtra("KEY_COMMODITYLIST_URL",mOrderList.order_product.get(position - 1).product_url);
                startActivity(intent);
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can show
     * toasts and finish the screen whichever thread posted the message.
     */
    protected Handler msgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case LIST_CANCEL:
                    //已取消
                    Toast.makeText(OrderDetailsAct.this, "已取消",Toast.LENGTH_SHORT).show();
                    break;
                case LIST_OK:
                    Toast.makeText(OrderDetailsAct.this, "收货成功",Toast.LENGTH_SHORT).show();
                    break;
                case LIST_DELETE:
                    Toast.makeText(OrderDetailsAct.this, "删除成功",Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message, including a what value not listed above; a caller that
            // used startActivityForResult sees RESULT_OK with an empty intent.
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void deleteOrder(String id) {
        // Cancels a pending delete before starting a new one, so a second confirmation replaces
        // the request rather than adding another.
        if (deleteOrderReq != null) {
            deleteOrderReq.cancelRequest();
        }
        deleteOrderReq = new DeleteOrderReq(OrderDetailsAct.this);
        MyLog.e("点击","点击");
        deleteOrderReq.orderId= id;
        deleteOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                DeleteOrderResp resp = (DeleteOrderResp) request.getResponse();
                // Only RESULT_OK leads anywhere; a failed result or a call to onResponseError
                // leaves the screen open and shows nothing.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    Message message = new Message();
                    message.what = LIST_DELETE;
                    msgHandler.sendMessage(message);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {

                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        deleteOrderReq.doRequest();
    }

    private void cancelOrder(String id) {
        if (cancelOrderReq != null) {
            cancelOrderReq.cancelRequest();
        }
        // Same pattern as deleteOrder: the old request is cancelled and a fresh one carries the
        // order id. Only a RESULT_OK response posts LIST_CANCEL; any other result does nothing.
        cancelOrderReq = new CancelOrderReq(OrderDetailsAct.this);
        MyLog.e("点击","点击");
        cancelOrderReq.orderId= id;
        cancelOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                CancelOrderResp resp = (CancelOrderResp) request.getResponse();
                MyLog.e("点击1",""+mOrderList.toString());
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    MyLog.e("点击2",""+mOrderList.toString());
                    Message message = new Message();
                    message.what = LIST_CANCEL;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        cancelOrderReq.doRequest();
    }

    private void okOrder(String id) {
        if (okOrderReq != null) {
            okOrderReq.cancelRequest();
        }
        // Same pattern for confirming receipt: success posts LIST_OK, while RESULT_FAILED and
        // errors are ignored.
        okOrderReq = new OkOrderReq(OrderDetailsAct.this);
        MyLog.e("点击","点击");
        okOrderReq.orderId= id;
        okOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                OkOrderResp resp = (OkOrderResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    Message message = new Message();
                    message.what = LIST_OK;
                    msgHandler.sendMessage(message);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {

                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        okOrderReq.doRequest();
    }


    /**
     * 自定义listView适配器
     *
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOrderList.order_product.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.order_product.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row shows the title, the quantity as x followed by the count, the product type,
            // and an image loaded by GlideUtils from product_url.
            View view = getLayoutInflater().inflate(R.layout.item_list_order_details, null);
            TextView tv_commodity_title = (TextView) view.findViewById(R.id.tv_commodity_title);
            TextView tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            TextView tv_commodity_collection = (TextView) view.findViewById(R.id.tv_commodity_collection);
            ImageView iv_commodity_photo = (ImageView) view.findViewById(R.id.iv_commodity_photo);
            tv_commodity_title.setText(mOrderList.order_product.get(position).product_title);
            tv_order_num.setText("x"+mOrderList.order_product.get(position).product_num);
            tv_commodity_collection.setText(mOrderList.order_product.get(position).product_type);
            GlideUtils.loadImage(OrderDetailsAct.this, mOrderList.order_product.get(position).product_url, iv_commodity_photo);
            return view;
        }
    }
}
