/*
 * Shows one tab of the user's order list and lets the user pay for, cancel, confirm receipt of or
 * delete an order. The tab index given to newInstance is sent as the order type of a list request,
 * which also runs again on each page change. Each network reply edits the shared mOrderList and
 * then posts a message code to msgHandler, which refreshes the ListAdapter and shows or hides the
 * no-data view. Each row is bound by bindListItem, which picks a thumbnail grid (GridViewAdapter)
 * or a single-product block and wires the action buttons by order state.
 */
package com.dratezo.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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

import com.dratezo.OrderDetailsAct_;
import com.dratezo.PayAct_;
import com.dratezo.R;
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
import com.dratezo.fragment.BaseFragment;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Bundle key that carries the tab index from newInstance to onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Message codes posted to msgHandler once a reply has changed mOrderList; each one picks how
     * the UI is refreshed.
     */
    private static final int LIST_DATA = 1;
    private static final int LIST_CANCEL = 2;
    private static final int LIST_NO_DATA = 3;
    private static final int LIST_OK = 4;
    private static final int LIST_DELETE = 5;
    private int mTabPos;
    /**
     * Backing list of both the list adapter and every button handler, which index it by row
     * position.
     */
    private ArrayList<OrderList> mOrderList = new ArrayList<>();
    /**
     * Each request field holds the latest request of its kind, so a new one can cancel the one
     * still pending.
     */
    private GetOrderListReq getOrderListReq;
    private ListAdapter listAdapter;
    private CancelOrderReq cancelOrderReq;
    private OkOrderReq okOrderReq;
    private View tv_no_data;
    private DeleteOrderReq deleteOrderReq;

    /**
     * Stores the tab index in the arguments, where it is kept across re-creation, and onCreate
     * reads it back into mTabPos.
     */
    public static OrderFragment newInstance(int pos) {
        OrderFragment fragment = new OrderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, pos);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTabPos = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the orders of this tab, using maxid "0" and the tab index as the type.
        View layout = inflater.inflate(R.layout.fragment_order, null);
        tv_no_data = layout.findViewById(R.id.tv_no_data);
        // The request is started before the adapter exists; its reply only reaches the adapter
        // through msgHandler, and the adapter is set a few lines below.
        GetOrderListData("0", mTabPos + "");
        // Applies only when the view is rebuilt and an adapter from the earlier view still exists;
        // on a first creation listAdapter is still null.
        if (listAdapter != null) listAdapter.notifyDataSetChanged();
        ListView lv = (ListView) layout.findViewById(R.id.listView);
        listAdapter = new ListAdapter();
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.e("跳转",mOrderList.get(position).toString());
                Intent intent = new Intent(getActivity(), OrderDetailsAct_.class);
                // Sends the whole OrderList object as an extra, which compiles only because
                // OrderList is Serializable or Parcelable.
                intent.putExtra("KEY_ORDER_DETAILS", mOrderList.get(position));
                startActivity(intent);
            }
        });
        return layout;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Their answers toast through getActivity(), which is null from here on.
        if (cancelOrderReq != null) cancelOrderReq.cancelRequest();
        if (okOrderReq != null) okOrderReq.cancelRequest();
        if (deleteOrderReq != null) deleteOrderReq.cancelRequest();
        // Drops any refresh or toast messages still queued, so none of them reaches a detached
        // fragment.
        msgHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Reloads this fragment's list with the selected page index as the type; mTabPos keeps its
        // first value.
        GetOrderListData("0", i + "");
        MyLog.e("position", i + "");
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that built the
     * fragment; UI changes happen here, after the reply code has already edited mOrderList.
     */
    protected Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIST_DATA:
                    listAdapter.notifyDataSetChanged();
                    // LIST_DATA and LIST_NO_DATA together decide whether the no-data text is
                    // shown; the other three codes leave it as it is.
                    tv_no_data.setVisibility(View.GONE);
                    break;
                case LIST_CANCEL:
                    Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    break;
                case LIST_NO_DATA:
                    listAdapter.notifyDataSetChanged();
                    tv_no_data.setVisibility(View.VISIBLE);
                    break;
                case LIST_OK:
                    Toast.makeText(getActivity(), "收货成功", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    break;
                case LIST_DELETE:
                    Toast.makeText(getActivity(), "已删除", Toast.LENGTH_SHORT).show();
                    listAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips repeated findViewById
     * calls; rl1 holds the block for a single product.
     */
    private class ListViewHolder {
        GridView mGridView;
        ImageView iv_item_image;
        TextView tv_item_state;
        TextView tv_commodity_title,tv_commodity_collection,tv_commodity_number,tv_commodity_money;
        TextView tv_pending_payment,tv_payment,tv_cancel_order;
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

    private class GridViewHolder {
        ImageView iv_item_image;
        TextView tv_item_state;

        public GridViewHolder(View convertView) {
            iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
            tv_item_state = (TextView) convertView.findViewById(R.id.tv_item_state);
        }
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
            if (convertView == null) {
                // A fresh row is inflated only when there is no old row to recycle; otherwise the
                // cached holder is reused and fully bound again below.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_my_order, null);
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
     * Binds one order row: products shown as a grid or as one block, then count, price and the
     * buttons for its state.
     */
    private void bindListItem(ListViewHolder holder, final int pos) {
        holder.tv_item_state.setVisibility(View.GONE);
        // Orders with two or more products get a thumbnail grid; any other count uses the
        // single-product block, which reads product 0 and so needs at least one product.
        if(mOrderList.get(pos).order_product.size()>1){
            holder.rl1.setVisibility(View.GONE);
            holder.mGridView.setVisibility(View.VISIBLE);
            // A new grid adapter is built on every bind, so a recycled row always shows this
            // order's products.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(mOrderList.get(pos).order_product);
            holder.mGridView.setAdapter(gridViewAdapter);
        }else{
            holder.rl1.setVisibility(View.VISIBLE);
            holder.mGridView.setVisibility(View.GONE);
            // The placeholder is set before the Glide load, so a recycled row does not keep
            // showing the previous order's picture while this one loads.
            holder.iv_item_image.setImageResource(R.drawable.j_1);
            GlideUtils.loadImage(getActivity(), mOrderList.get(pos).order_product.get(0).product_url, holder.iv_item_image);
            holder.tv_commodity_title.setText(mOrderList.get(pos).order_product.get(0).product_title);
            holder.tv_commodity_collection.setText(mOrderList.get(pos).order_product.get(0).product_type);
        }
        // For example, order_num 3 and order_price 59 show as "共3件" and "59元".
        holder.tv_commodity_number.setText("共" + mOrderList.get(pos).order_num + "件");
        holder.tv_commodity_money.setText(mOrderList.get(pos).order_price + "元");
        // State "1" is awaiting payment, with both Pay and Cancel buttons; "2" awaiting shipment,
        // with no buttons; "3" awaiting receipt, with Confirm receipt; "4" completed, with Delete.
        if (mOrderList.get(pos).order_state.equals("1")) {
            holder.tv_pending_payment.setText("待付款");
            holder.tv_payment.setVisibility(View.VISIBLE);
            holder.tv_payment.setText("支付");
            // Listeners capture pos and look up mOrderList.get(pos) only when tapped, so they act
            // on whatever order sits at that index at that moment.
            holder.tv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), "点击", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), PayAct_.class);
                    // The payment screen gets the whole order under KEY_PAY_ORDER_LIST.
                    intent.putExtra("KEY_PAY_ORDER_LIST",mOrderList.get(pos));
                    startActivity(intent);
                }
            });
            holder.tv_cancel_order.setVisibility(View.VISIBLE);
            holder.tv_cancel_order.setText("取消订单");
            holder.tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelOrder(mOrderList.get(pos).order_id, pos);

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
            holder.tv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okOrder(mOrderList.get(pos).order_id, pos);
                }
            });
        } else if (mOrderList.get(pos).order_state.equals("4")) {
            holder.tv_pending_payment.setText("已完成");
            holder.tv_payment.setVisibility(View.VISIBLE);
            holder.tv_payment.setText("删除订单");
            holder.tv_cancel_order.setVisibility(View.GONE);
            holder.tv_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOrder(mOrderList.get(pos).order_id, pos);
                }
            });
        }
    }


    /**
     * Shows the product thumbnails of one multi-product order; it reads the order's own product
     * list directly.
     */
    private class GridViewAdapter extends BaseAdapter {
        private ArrayList<OrderProduct> mOrderProduct;
        public GridViewAdapter(ArrayList<OrderProduct> orderProduct) {
            mOrderProduct = orderProduct;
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
            GridViewHolder holder ;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_image, null);
                holder = new GridViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            bindGridItem(holder, mOrderProduct, position);
            // Each time a cell is built, the grid is made unclickable, unpressed and disabled, so
            // it neither handles nor highlights taps and a tap on the thumbnails falls to the list
            // row's click listener.
            parent.setClickable(false);
            parent.setPressed(false);
            parent.setEnabled(false);
            return convertView;
        }
    }

    private void bindGridItem(GridViewHolder holder, ArrayList<OrderProduct> orderProducts, int pos) {
        // Only the picture is shown; the state label in the cell layout is always hidden.
        holder.tv_item_state.setVisibility(View.GONE);
        GlideUtils.loadImage(getActivity(), orderProducts.get(pos).product_url, holder.iv_item_image);
    }

    /**
     * Fetches the orders for one type, with id as the request's maxid.
     */
    private void GetOrderListData(String id, String type) {
        // A newer load cancels the pending one, so after quick tab switches the last type asked
        // for fills the shared list.
        if (getOrderListReq != null) getOrderListReq.cancelRequest();
        getOrderListReq = new GetOrderListReq(getActivity());
        getOrderListReq.maxid = id;
        getOrderListReq.type = type;
        getOrderListReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetOrderListResp getOrderListResp = (GetOrderListResp) request.getResponse();

                if (getOrderListResp.getResultProto() == BaseResponse.RESULT_OK) {
                    // A 200 reply replaces the whole list rather than appending to it. A 201 (no
                    // orders of this type) empties it under the no-data text. Errors change
                    // nothing.
                    mOrderList.clear();
                    ArrayList<OrderList> orderList = getOrderListResp.getOrderList();
                    mOrderList.addAll(orderList);
                    MyLog.e("orderList", "" + orderList.toString());
                    Message message = new Message();
                    message.what = LIST_DATA;
                    msgHandler.sendMessage(message);
                } else if (getOrderListResp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    mOrderList.clear();
                    Message message = new Message();
                    message.what = LIST_NO_DATA;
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
     * Cancels the order at row pos on the server; id is sent, while the OrderList object at pos is
     * kept for removal.
     */
    private void cancelOrder(String id, final int pos) {
        // Starting a cancel cancels any cancel request still pending, so only the latest tapped
        // order's reply is acted on.
        if (cancelOrderReq != null) cancelOrderReq.cancelRequest();
        // Captured now, at tap time, before the request runs.
        final OrderList order = mOrderList.get(pos);
        cancelOrderReq = new CancelOrderReq(getActivity());
        MyLog.e("点击", "点击");
        cancelOrderReq.orderId = id;
        cancelOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {

                CancelOrderResp cancelOrderResp = (CancelOrderResp) request.getResponse();
                MyLog.e("点击1", "" + mOrderList.toString());
                if (cancelOrderResp.getResultProto() == BaseResponse.RESULT_OK) {
                    // The order tapped is removed, not the row index: the list may have been
                    // reloaded or shortened between the tap and this response, and an order no
                    // longer in it is left alone.
                    mOrderList.remove(order);
                    MyLog.e("点击2", "" + mOrderList.toString());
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

    /**
     * Confirms receipt of the order at row pos; on success the order leaves this list, since it is
     * no longer awaiting receipt.
     */
    private void okOrder(String id, final int pos) {
        if (okOrderReq != null) okOrderReq.cancelRequest();
        final OrderList order = mOrderList.get(pos);
        okOrderReq = new OkOrderReq(getActivity());
        MyLog.e("点击", "点击");
        okOrderReq.orderId = id;
        okOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                OkOrderResp okOrderResp = (OkOrderResp) request.getResponse();
                if (okOrderResp.getResultProto() == BaseResponse.RESULT_OK) {
                    // Like cancelOrder, it removes the captured object, so an order that a reload
                    // has replaced in the meantime stays in the list.
                    mOrderList.remove(order);
                    Message message = new Message();
                    message.what = LIST_OK;
                    msgHandler.sendMessage(message);
                } else if (okOrderResp.getResultProto() == BaseResponse.RESULT_FAILED) {

                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        okOrderReq.doRequest();
    }
    private void deleteOrder(String id, final int pos) {
        // Deletion follows the same rule: only a 200 reply removes the order tapped at pos.
        if (deleteOrderReq != null) deleteOrderReq.cancelRequest();
        final OrderList order = mOrderList.get(pos);
        deleteOrderReq = new DeleteOrderReq(getActivity());
        MyLog.e("点击", "点击");
        deleteOrderReq.orderId = id;
        deleteOrderReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                DeleteOrderResp deleteOrderResp = (DeleteOrderResp) request.getResponse();
                if (deleteOrderResp.getResultProto() == BaseResponse.RESULT_OK) {
                    // Any order can be deleted this way, but bindListItem only offers Delete on
                    // state "4" orders.
                    mOrderList.remove(order);
                    Message message = new Message();
                    message.what = LIST_DELETE;
                    msgHandler.sendMessage(message);
                } else if (deleteOrderResp.getResultProto() == BaseResponse.RESULT_FAILED) {

                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
            }
        });
        deleteOrderReq.doRequest();
    }
}
