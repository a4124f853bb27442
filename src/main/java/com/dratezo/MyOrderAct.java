/*
 * Shows the user's orders filtered by one of five tabs, and lets each row be paid, cancelled,
 * confirmed as received or deleted depending on its order_state. A tab click, or a RESULT_OK
 * return from the details screen, calls GetOrderListData. Its response listener replaces
 * mOrderList and posts a message to msgHandler, which refreshes ListAdapter and the empty-data
 * text. Row buttons open an OrderDialog, and its confirm callback sends a cancel, confirm or
 * delete request. On success that request removes the captured OrderList from mOrderList and posts
 * another message. mOrderList is the one list shared by the adapter, the row listeners and all
 * four response listeners.
 */
package com.dratezo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.OrderList;
import com.dratezo.bean.OrderProduct;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.CancelOrderReq;
import com.dratezo.cloud.CancelOrderResp;
import com.dratezo.cloud.DeleteOrderReq;
import com.dratezo.cloud.DeleteOrderResp;
import com.dratezo.cloud.GetOrderListReq;
import com.dratezo.cloud.GetOrderListResp;
import com.dratezo.cloud.OkOrderReq;
import com.dratezo.cloud.OkOrderResp;
import com.dratezo.fragment.dialog.OrderDialog;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_my_order)
public class MyOrderAct extends BaseAct {
    /**
     * Most recent list request, kept so that each new load can call cancelRequest on the one
     * before it.
     */
    private GetOrderListReq getOrderListReq;
    /**
     * Backing data for ListAdapter: replaced by list replies and shrunk by cancel, confirm and
     * delete replies. Changes made in a response listener reach the screen only when msgHandler
     * later calls notifyDataSetChanged.
     */
    private ArrayList<OrderList> mOrderList = new ArrayList<>();
    /**
     * Each action request is held for the same reason as getOrderListReq: a second action of the
     * same kind cancels the pending one first.
     */
    private CancelOrderReq cancelOrderReq;
    private OkOrderReq okOrderReq;
    private DeleteOrderReq deleteOrderReq;
    private ListAdapter listAdapter;
    /**
     * Selected tab, 0 to 4. It is sent as the type text of list requests and tells setChangeType
     * which tab to highlight.
     */
    private int type;
    /**
     * Static reference set in init and never cleared in this class.
     */
    public static MyOrderAct instance = null;

    /**
     * Shown when a list reply reports no orders, or when a cancel or delete empties mOrderList.
     */
    @ViewById(R.id.tv_no_data) TextView tv_no_data;
    @ViewById(R.id.tv_tab1) TextView tv_tab1;
    @ViewById(R.id.tv_tab2) TextView tv_tab2;
    @ViewById(R.id.tv_tab3) TextView tv_tab3;
    @ViewById(R.id.tv_tab4) TextView tv_tab4;
    @ViewById(R.id.tv_tab5) TextView tv_tab5;

    @Click(R.id.rl_back)
    void back() {
        finish();
    }

    /**
     * The five tab handlers differ only in the type they set, 0 to 4. Each one highlights its tab
     * and reloads from maxid "0", so tapping the current tab again also reloads it.
     */
    @Click(R.id.tv_tab1)
    void tab1() {
        type = 0;
        setChangeType();
        GetOrderListData("0", "" + type);
    }

    @Click(R.id.tv_tab2)
    void tab2() {
        type = 1;
        setChangeType();
        GetOrderListData("0", "" + type);
    }

    @Click(R.id.tv_tab3)
    void tab3() {
        type = 2;
        setChangeType();
        GetOrderListData("0", "" + type);
    }

    @Click(R.id.tv_tab4)
    void tab4() {
        type = 3;
        setChangeType();
        GetOrderListData("0", "" + type);
    }

    @Click(R.id.tv_tab5)
    void tab5() {
        type = 4;
        setChangeType();
        GetOrderListData("0", "" + type);
    }

    /**
     * Runs after the views are injected, so the tv_tab fields are non-null by the time
     * setChangeType runs. For example, a KEY_MY_ORDER extra of 3 highlights tv_tab4 and requests
     * type "3". A missing extra gives tab 0.
     */
    @AfterViews
    void init() {
        DrateZoApp.getInstance().addActivity(this);
        instance = this;
        type = getIntent().getIntExtra("KEY_MY_ORDER", 0);
        // Loading before the adapter exists works because results reach listAdapter only through
        // msgHandler messages, and those are handled on the main thread after init returns.
        GetOrderListData("0", "" + type);
        setChangeType();
        ListView lv = (ListView) findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.e("跳转", mOrderList.get(position).toString());
                Intent intent = new Intent(MyOrderAct.this, OrderDetailsAct_.class);
                intent.putExtra("KEY_ORDER_DETAILS", mOrderList.get(position));
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            GetOrderListData("0", "" + type);
        }
    }

    /**
     * For type 0 to 4, marks exactly one tab selected and clears the other four. Any other value
     * leaves the previous selection as it was.
     */
    private void setChangeType() {
        if (type == 0) {
            tv_tab1.setSelected(true);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(false);
            tv_tab4.setSelected(false);
            tv_tab5.setSelected(false);
        } else if (type == 1) {
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(true);
            tv_tab3.setSelected(false);
            tv_tab4.setSelected(false);
            tv_tab5.setSelected(false);
        } else if (type == 2) {
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(true);
            tv_tab4.setSelected(false);
            tv_tab5.setSelected(false);
        } else if (type == 3) {
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(false);
            tv_tab4.setSelected(true);
            tv_tab5.setSelected(false);
        } else if (type == 4) {
            tv_tab1.setSelected(false);
            tv_tab2.setSelected(false);
            tv_tab3.setSelected(false);
            tv_tab4.setSelected(false);
            tv_tab5.setSelected(true);
        }
    }

    /**
     * Values of message.what that the response listeners post to msgHandler.
     */
    private static final int LIST_DATA = 1;
    private static final int LIST_CANCEL = 2;
    private static final int LIST_NO_DATA = 3;
    private static final int LIST_OK = 4;
    private static final int LIST_DELETE = 5;


    /**
     * Created during construction, so it handles messages on the main thread, where adapter
     * refreshes and visibility changes belong. Response listeners only change mOrderList and post
     * a code.
     */
    protected Handler msgHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIST_DATA:
                    listAdapter.notifyDataSetChanged();
                    tv_no_data.setVisibility(View.GONE);
                    break;
                // The refresh makes the rows cleared by the listener disappear.
                case LIST_NO_DATA:
                    tv_no_data.setVisibility(View.VISIBLE);
                    listAdapter.notifyDataSetChanged();
                    break;
                // After a removal, the empty text is shown only if that removal emptied the list.
                // LIST_OK below refreshes without touching tv_no_data.
                case LIST_CANCEL:
                    Toast.makeText(MyOrderAct.this, "已取消", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    if (mOrderList.size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
                case LIST_DELETE:
                    Toast.makeText(MyOrderAct.this, "删除成功", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    if (mOrderList.size() < 1) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    break;
                case LIST_OK:
                    Toast.makeText(MyOrderAct.this, "收货成功", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Row adapter over mOrderList. It reports 0 rows when the list is null, and each row's id is
     * its position.
     */
    private class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mOrderList != null ? mOrderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mOrderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListViewHolder holder;
            // A new row is inflated and its holder is stored as the tag, so recycled rows skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderAct.this).inflate(R.layout.item_list_my_order, null);
                holder = new ListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ListViewHolder) convertView.getTag();
            }
            bindListItem(holder, position);
            return convertView;
        }
    }

    /**
     * Every view a state needs is set on each bind, because rows are reused. pos and the order it
     * shows are captured by the click listeners below.
     */
    private void bindListItem(ListViewHolder holder, final int pos) {
        final OrderList order = mOrderList.get(pos);
        holder.tv_item_state.setVisibility(View.GONE);
        // An order with more than one product shows a thumbnail grid, with a fresh GridViewAdapter
        // on every bind. For example, three products give three grid cells. An order with one
        // product instead shows product 0's image, title and type.
        if (mOrderList.get(pos).order_product.size() > 1) {
            holder.rl1.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.VISIBLE);
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mOrderList.get(pos).order_product);
            holder.mGridView.setAdapter(gridViewAdapter);
        } else {
            holder.rl1.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.GONE);
            GlideUtils.loadImage(MyOrderAct.this,
                    mOrderList.get(pos).order_product
                            .get(0).product_url,
                    holder.iv_item_image);
            holder.tv_commodity_title.setText(mOrderList.get(pos).order_product
                    .get(0).product_title);
            holder.tv_commodity_collection.setText(mOrderList.get(pos).order_product
                    .get(0).product_type);
        }
        // Count and price are shown exactly as received. For example, order_num 2 and order_price
        // 39.9 produce "共2件" and "￥39.9".
        holder.tv_commodity_number.setText("共" + mOrderList.get(pos).order_num + "件");
        holder.tv_commodity_money.setText("￥" + mOrderList.get(pos).order_price);
        // State "1" (awaiting payment) shows pay and cancel buttons. "2" (awaiting shipment) and
        // "4" (completed) show none. "3" (awaiting receipt) reuses tv_payment for confirm-receipt,
        // and "5" (cancelled) reuses tv_cancel_order for delete. Each bind sets a new listener,
        // which replaces the one left by the row's previous use.
        if (mOrderList.get(pos).order_state.equals("1")) {
            holder.tv_pending_payment.setText("待付款");
            holder.tv_payment.setVisibility(View.VISIBLE);
            holder.tv_payment.setText("支付");
            // Reads mOrderList at pos when clicked. The payment screen is started without a
            // request code, so returning from it does not pass through onActivityResult's reload.
            holder.tv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderAct.this, PayAct_.class);
                    intent.putExtra("KEY_PAY_ORDER_LIST", mOrderList.get(pos));
                    startActivity(intent);
                }
            });
            holder.tv_cancel_order.setVisibility(View.VISIBLE);
            holder.tv_cancel_order.setText("取消订单");
            holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent when the button is tapped; the cancel request goes out only
                    // from the dialog's onOrderClick.
                    OrderDialog orderDialog = OrderDialog.newInstance("取消订单");
                    orderDialog.show(getSupportFragmentManager(), "orderDialog");
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            // The order is the one this row showed when it was bound, whatever
                            // replies changed the list since.
                            CancelOrder(order.order_id, order);
                        }
                    });
                }
            });
        } else if (mOrderList.get(pos).order_state.equals("2")) {
            holder.tv_pending_payment.setText("待发货");
            holder.tv_payment.setVisibility(View.GONE);
            holder.tv_cancel_order.setVisibility(View.GONE);
        } else if (mOrderList.get(pos).order_state.equals("3")) {
            holder.tv_pending_payment.setText("待收货");
            holder.tv_payment.setVisibility(View.VISIBLE);
            holder.tv_payment.setText("确认收货");
            holder.tv_cancel_order.setVisibility(View.GONE);
            // On success okOrder removes the order from this tab's rows.
            holder.tv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialog orderDialog = OrderDialog.newInstance("确认收货");
                    orderDialog.show(getSupportFragmentManager(), "orderDialog");
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            okOrder(order.order_id, order);
                        }
                    });
                }
            });
        } else if (mOrderList.get(pos).order_state.equals("4")) {
            holder.tv_pending_payment.setText("已完成");
            holder.tv_payment.setVisibility(View.GONE);
            holder.tv_cancel_order.setVisibility(View.GONE);
        } else if (mOrderList.get(pos).order_state.equals("5")) {
            holder.tv_payment.setVisibility(View.GONE);
            holder.tv_cancel_order.setVisibility(View.VISIBLE);
            holder.tv_pending_payment.setText("已取消");
            holder.tv_cancel_order.setText("删除订单");
            // On success deleteOrder removes the row and shows the empty text if the list is now
            // empty.
            holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDialog orderDialog = OrderDialog.newInstance("删除订单");
                    orderDialog.show(getSupportFragmentManager(), "orderDialog");
                    orderDialog.setOrderClickListener(new OrderDialog.OnOrderClickListener() {
                        @Override
                        public void onOrderClick() {
                            deleteOrder(order.order_id, order);
                        }
                    });
                }
            });
        }
    }


    /**
     * Caches one row's child views. Each bind makes exactly one of rl1 and mGridView visible,
     * depending on the product count.
     */
    private class ListViewHolder {
        GridView mGridView;
        ImageView iv_item_image;
        TextView tv_pending_payment;
        TextView tv_item_state;
        TextView tv_commodity_title;
        TextView tv_commodity_collection;
        TextView tv_commodity_number;
        TextView tv_commodity_money;
        TextView tv_payment;
        TextView tv_cancel_order;
        View rl1;

        public ListViewHolder(View convertView) {
            mGridView = (GridView) convertView.findViewById(R.id.gv_commodity_photo);
            iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
            tv_item_state = (TextView) convertView.findViewById(R.id.tv_item_state);
            tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title);
            tv_commodity_collection = (TextView) convertView.findViewById(R.id.tv_commodity_collection);
            tv_commodity_number = (TextView) convertView.findViewById(R.id.tv_commodity_number);
            tv_commodity_money = (TextView) convertView.findViewById(R.id.tv_commodity_money);
            tv_pending_payment = (TextView) convertView.findViewById(R.id.tv_pending_payment);
            tv_payment = (TextView) convertView.findViewById(R.id.tv_payment);
            tv_cancel_order = (TextView) convertView.findViewById(R.id.tv_cancel_order);
            rl1 = convertView.findViewById(R.id.rl1);
        }
    }

    /**
     * Grid of product thumbnails for one order. It holds a reference to that order's own product
     * list.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<OrderProduct> mOrderProduct;

        public GridViewAdapter(ArrayList<OrderProduct> mOrderProduct) {
            this.mOrderProduct = mOrderProduct;
        }

        @Override
        public int getCount() {
            return mOrderProduct.size();
        }

        @Override
        public Object getItem(int position) {
            return mOrderProduct.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MyOrderAct.this).inflate(R.layout.item_image, null);
                holder = new GridViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            bindGridItem(holder, mOrderProduct, position);

            // The grid is made non-clickable, unpressed and disabled each time a cell is bound, so
            // the grid itself does not react to taps or show a pressed state.
            parent.setClickable(false);
            parent.setPressed(false);
            parent.setEnabled(false);

            return convertView;
        }
    }


    private class GridViewHolder {
        ImageView iv_item_image;
        TextView tv_item_state;

        public GridViewHolder(View convertView) {
            iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
            tv_item_state = (TextView) convertView.findViewById(R.id.tv_item_state);
        }
    }

    /**
     * Every cell hides its state text, centres the image without scaling, and loads product_url.
     */
    private void bindGridItem(GridViewHolder holder, ArrayList<OrderProduct> mOrderProduct,
                              int pos) {
        holder.tv_item_state.setVisibility(View.GONE);
        holder.iv_item_image.setScaleType(ImageView.ScaleType.CENTER);
        GlideUtils.loadImage(MyOrderAct.this,
                mOrderProduct.get(pos).product_url,
                holder.iv_item_image);
    }


    /**
     * The type parameter shadows the int field, so inside this method type is the tab number as
     * text. Every caller passes "0" as id, which is sent as maxid. For example, tab 3 sends maxid
     * "0" and type "2".
     */
    private void GetOrderListData(String id, String type) {
        if (getOrderListReq != null) {
            getOrderListReq.cancelRequest();
        }
        getOrderListReq = new GetOrderListReq(this);
        getOrderListReq.maxid = id;
        getOrderListReq.type = type;
        getOrderListReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetOrderListResp resp = (GetOrderListResp) request.getResponse();
                // Code 200 refills the list and 201 empties it, for no orders. Any other code
                // keeps the rows shown.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    mOrderList.clear();
                    ArrayList<OrderList> orderList = resp.getOrderList();
                    // Old rows are cleared first, so the list holds only this reply's orders. The
                    // adapter shows them once LIST_DATA is handled.
                    mOrderList.addAll(orderList);
                    MyLog.e("orderList", orderList.toString() + "");
                    Message message = new Message();
                    message.what = MyOrderAct.LIST_DATA;
                    msgHandler.sendMessage(message);
                } else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    mOrderList.clear();
                    Message message = new Message();
                    message.what = MyOrderAct.LIST_NO_DATA;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        getOrderListReq.doRequest();
    }


    /**
     * On code 200 the order is removed locally instead of reloading; an order the list no longer
     * holds, after a tab switch, is left alone.
     */
    private void CancelOrder(String id, final OrderList order) {
        if (cancelOrderReq != null) {
            cancelOrderReq.cancelRequest();
        }
        cancelOrderReq = new CancelOrderReq(this);
        MyLog.e("点击", "点击");
        cancelOrderReq.orderId = id;
        cancelOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                CancelOrderResp resp = (CancelOrderResp) request.getResponse();
                MyLog.e("getResultProto", resp.getResultProto() + "");
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    // If the list no longer holds the order, remove returns false, but the toast
                    // and refresh still happen.
                    mOrderList.remove(order);
                    MyLog.e("点击2", mOrderList.toString() + "");
                    Message message = new Message();
                    message.what = MyOrderAct.LIST_CANCEL;
                    msgHandler.sendMessage(message);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
                CancelOrderResp resp = (CancelOrderResp) request.getResponse();
                MyLog.e("getResultProto", resp.getResultProto() + "");
            }
        });
        cancelOrderReq.doRequest();
    }

    /**
     * Confirms receipt of one order. On 200 the captured OrderList is removed from mOrderList, and
     * LIST_OK shows a toast and refreshes. Other codes and errors change nothing.
     */
    private void okOrder(String id, final OrderList order) {
        if (okOrderReq != null) {
            okOrderReq.cancelRequest();
        }
        okOrderReq = new OkOrderReq(this);
        MyLog.e("点击", "点击");
        okOrderReq.orderId = id;
        okOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                OkOrderResp resp = (OkOrderResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    mOrderList.remove(order);
                    Message message = new Message();
                    message.what = MyOrderAct.LIST_OK;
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
     * Deletes an order shown as cancelled. On 200 its row is removed, the same way as for a
     * cancel.
     */
    private void deleteOrder(String id, final OrderList order) {
        // A pending delete is cancelled before the new one is built, the same way as for the other
        // actions.
        if (deleteOrderReq != null) {
            deleteOrderReq.cancelRequest();
        }
        deleteOrderReq = new DeleteOrderReq(this);
        MyLog.e("点击", "点击");
        deleteOrderReq.orderId = id;
        deleteOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                DeleteOrderResp resp = (DeleteOrderResp) request.getResponse();
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    mOrderList.remove(order);
                    Message message = new Message();
                    message.what = MyOrderAct.LIST_DELETE;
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
}
