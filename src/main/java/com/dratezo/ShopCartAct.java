/*
 * Shows the cart as a list, keeps a per-product selection and a running total of the selected
 * lines, and hands the selected lines to the payment screen. GetShopCartData loads the cart; its
 * response stores mListData and posts SHOP_CART_NUM_SUCCESS to publishProgress, which attaches or
 * refreshes the adapter. Row buttons change the quantity, selection or total at once and then call
 * EditShopCartData. Its response either confirms the change, removing deleted rows and syncing the
 * select-all box, or calls undoEdit to take a quantity change back. mSelectState (keyed by product
 * ID) and totalPrice are shared by the row listeners, the select-all box, toPay and undoEdit, so
 * each change to a selected line must adjust both.
 */
package com.dratezo;

import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.ShopCartList;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.EditShopCartReq;
import com.dratezo.cloud.EditShopCartResp;
import com.dratezo.cloud.GetShopCartListReq;
import com.dratezo.cloud.GetShopCartListResp;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;
import com.dratezo.widget.SwipeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @category 购物车
 * 
 */
@EActivity(R.layout.act_shopping_cart)
public class ShopCartAct extends BaseAct implements SwipeView.OnSwipeStatusChangeListener
{
	/**
	 * Message codes for publishProgress; each one selects one branch of its switch.
	 */
	private static final int MSG_EDIT_SUCCESS = 1003;
	private static final int MSG_EDIT_FAIL1 = 1004;
	private static final int MSG_EDIT_FAIL2 = 1005;
	private static final int MSG_INFO_FAILED = 1001;
	private static final int MSG_INFO_SUCCESS = 1000;
	private static final int SHOP_CART_NUM_SUCCESS = 1002;// 新获得数据的标志

	/**
	 * Kept so that a new list request can cancel the one still pending.
	 */
	private GetShopCartListReq getShopCartListReq;
	/**
	 * Only the latest edit request is held; EditShopCartData compares its product_id to decide
	 * whether to cancel it.
	 */
	private EditShopCartReq editShopCartReq;
	/**
	 * Stays null until the first successful list response, and several methods treat null as an
	 * empty cart.
	 */
	private ArrayList<ShopCartList> mListData;
	private MyAdapter myAdapter;// 购物车列表的适配器
	/**
	 * Keys are product IDs, not list positions, so a selection survives deletions. Only true is
	 * ever stored, because deselecting deletes the key, which lets size() be compared with the
	 * list size.
	 */
	private SparseArray<Boolean> mSelectState = new SparseArray<Boolean>();// 列表中商品选中的状态
	private Double totalPrice = 0.00;// 记录总价格
	/**
	 * Rebuilt on each toPay and passed whole to the payment screen.
	 */
	private ArrayList<ShopCartList> oderPay = new ArrayList<ShopCartList>();// 记录结算的商品
	@ViewById(R.id.checkBox_all)
	CheckBox checkBox_all;
	@ViewById(R.id.lv_shopcart)
	ListView lv_shopcart;
	@ViewById(R.id.tv_total_money)
	TextView tv_total_money;// 商品总金额
	@ViewById(R.id.shopcart_ll_process)
	View shopcart_ll_process;
	@ViewById(R.id.ll_shopcart)
	View ll_shopcart;
	
	public static ShopCartAct instance = null;

	@Click(R.id.btn_left)
	void back()
	{
		finish();
	}

	/**
	 * 跳转至付款界面
	 */
	@Click(R.id.tv_place_order)
	void toPay()
	{
		// A list that loaded but is empty passes this check and ends at the "select first" toast.
		if (mListData != null)
		{
			// 每次结算前清空上次记录的商品
			oderPay.clear();
			// 调用集合，在集合中获取购物车中的商品ID，最后获得是否被勾选,被勾选则添加商品
			for (int i = 0; i < mListData.size(); i++)
			{
				int _id = mListData.get(i).product_ID;
				// A missing key counts as not selected.
				boolean selected = mSelectState.get(_id, false);
				if (selected)
				{
					oderPay.add(mListData.get(i));
				}
			}

			if (oderPay.size() > 0)
			{
				// b stays true only if every chosen line has product_state "1"; states 2 and 3,
				// and any other value, block payment.
				Boolean b = true;
				int num = 0;
				for (int i = 0; i < oderPay.size(); i++)
				{
					// num sums the chosen quantities, e.g. lines of 2 and 3 give 5.
					num += oderPay.get(i).product_num;
					if (!"1".equals(oderPay.get(i).product_state))
					{
						b = false;
					}
				}
				if (b)
				{
					Intent intent = new Intent(this, PayOrderAct_.class);
					intent.putExtra("KEY_PAY_ORDER_1", oderPay);
					// The running total goes out unrounded, as a string.
					intent.putExtra("KEY_PAY_ORDER1_1", "" + totalPrice);
					intent.putExtra("KEY_PAY_ORDER1_2", "" + num);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(this, "有商品缺货或已下架", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "请先选择商品", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "购物车是空的", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 全选
	 */
	@Click(R.id.checkBox_all)
	void checkAll()
	{
		if (mListData != null)
		{
			// When a CheckBox click handler runs, isChecked already holds the new state.
			if (checkBox_all.isChecked())
			{
				// Rebuilt from every line, e.g. 2 × 10.5 plus 1 × 3 gives 24.0, and shown with its
				// decimals, unlike the row handlers, which cut the label at the point.
				totalPrice = 0.00;
				if (mListData != null)
					mSelectState.clear();
				int size = mListData.size();
				// An empty list leaves both the rows and the label untouched.
				if (size != 0)
				{
					for (int i = 0; i < size; i++)
					{
						int _id = mListData.get(i).product_ID;
						mSelectState.put(_id, true);
						totalPrice = totalPrice + mListData.get(i).product_num
								* Double.parseDouble(mListData.get(i).product_price);

					}
					refreshListView();
					tv_total_money.setText("￥" + totalPrice);
				}
			}
			else
			{
				// Clearing runs only once an adapter exists, that is after the list has been
				// shown.
				if (myAdapter != null)
				{
					totalPrice = 0.00;
					mSelectState.clear();
					refreshListView();
					tv_total_money.setText("￥0");
				}

			}
		}
		else
		{
			Toast.makeText(this, "购物车是空的", Toast.LENGTH_SHORT).show();
		}
	}

	@AfterViews
	void initListView()
	{
		// mListData is checked right after doRequest returns; if the response comes later, the
		// SHOP_CART_NUM_SUCCESS branch sets the view state again.
		DrateZoApp.getInstance().addActivity(this);
		instance = this;
		GetShopCartData();
		// The adapter can be attached at once, because getCount treats a null list as zero rows.
		refreshListView();
		if (mListData != null)
		{
			publishProgress(MSG_INFO_SUCCESS);
		}
		else
		{
			publishProgress(MSG_INFO_FAILED);
		}
	}

	/**
	 * The annotation runs this on the UI thread, so the request callbacks can call it directly.
	 */
	@UiThread
	void publishProgress(int msg)
	{
		switch (msg)
		{
		// ll_shopcart is shown only when loading failed or after the last line has been deleted.
		case MSG_INFO_FAILED:
			shopcart_ll_process.setVisibility(View.GONE);
			ll_shopcart.setVisibility(View.VISIBLE);
			checkBox_all.setEnabled(false);
			break;
		case MSG_INFO_SUCCESS:
			shopcart_ll_process.setVisibility(View.GONE);
			ll_shopcart.setVisibility(View.GONE);
			checkBox_all.setEnabled(true);
			break;
		case SHOP_CART_NUM_SUCCESS:
			shopcart_ll_process.setVisibility(View.GONE);
			ll_shopcart.setVisibility(View.GONE);
			checkBox_all.setEnabled(true);
			refreshListView();
			break;
		// Syncs the select-all box by comparing counts, which relies on mSelectState holding only
		// keys of lines still in the list.
		case MSG_EDIT_SUCCESS:
			if (mListData.size() == 0)
			{
				ll_shopcart.setVisibility(View.VISIBLE);
				checkBox_all.setChecked(false);
			}
			else
			{
				if (mSelectState.size() == mListData.size())
				{
					checkBox_all.setChecked(true);
				}
				else
				{
					checkBox_all.setChecked(false);
				}
			}
			refreshListView();
			break;

		// undoEdit has already taken the quantity back before these messages are posted.
		case MSG_EDIT_FAIL1:
			Toast.makeText(this, "商品缺货", Toast.LENGTH_SHORT).show();
			break;
		case MSG_EDIT_FAIL2:
			Toast.makeText(this, "商品已下架", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshListView()
	{
		// The adapter reads the mListData field on each call, so a reassigned list shows after a
		// plain notify.
		if (myAdapter == null)
		{
			myAdapter = new MyAdapter();
			lv_shopcart.setAdapter(myAdapter);
		}
		else
		{
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Collects the product IDs stored as true, in the SparseArray's ascending key order.
	 */
	private final List<Integer> getSelectedIds()
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < mSelectState.size(); i++)
		{
			if (mSelectState.valueAt(i))
			{
				ids.add(mSelectState.keyAt(i));
			}
		}
		return ids;
	}

	/**
	 * The activity is the swipe listener of every row but reacts to no swipe state.
	 */
	@Override
	public void onOpen(SwipeView swipeView)
	{

	} 

	@Override
	public void onClose(SwipeView swipeView)
	{

	}

	@Override
	public void onSwiping(SwipeView swipeView)
	{

	}

	/** adapter of listview. */
	private class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return mListData != null ? mListData.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			if (convertView == null)
			{
				// Rows are recycled through the holder kept in the view's tag.
				convertView = LayoutInflater.from(ShopCartAct.this).inflate(R.layout.item_list_shopcart, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind, so a recycled row never keeps the handlers,
			// or the captured position, of the line it showed before.
			bindListItem(holder, position);

			holder.item_btn_add.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// 库存大于购买数量时才可增加
					if (Integer.parseInt(mListData.get(position).product_stock) > mListData.get(position).product_num)
					{
						int _id = mListData.get(position).product_ID;
						// 判断商品是否被选中,true则选中
						boolean selected = mSelectState.get(_id, false);
						// 购买数量++
						mListData.get(position).product_num = mListData.get(position).product_num + 1;
						notifyDataSetChanged();
						// Only a selected line moves the total; an unselected line's amount is
						// added when it is checked.
						if (selected)
						{
							// 调整总金额
							totalPrice = totalPrice + Double.parseDouble(mListData.get(position).product_price);
							String tempMoney = "" + String.valueOf(totalPrice);
							// The label drops everything after the decimal point, e.g. 24.5 shows
							// as ￥24.
							String[] temps = tempMoney.split("\\.");
							tv_total_money.setText("￥" + temps[0]);
						}
						// 增加，编辑售货单
						EditShopCartData("" + mListData.get(position).product_ID, "2",
								"" + mListData.get(position).product_num, 1);

					}
					else
					{
						Toast.makeText(ShopCartAct.this, "库存仅有" + mListData.get(position).product_stock + "件", Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.item_btn_less.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// 数量为1时不再减少
					if (mListData.get(position).product_num != 1)
					{
						int _id = mListData.get(position).product_ID;
						boolean selected = mSelectState.get(_id, false);
						mListData.get(position).product_num = mListData.get(position).product_num - 1;
						notifyDataSetChanged();
						if (selected)
						{
							totalPrice = totalPrice - Double.parseDouble(mListData.get(position).product_price);
							tv_total_money.setText("￥" + String.valueOf(totalPrice).split("\\.")[0]);
						}
						EditShopCartData("" + mListData.get(position).product_ID, "2",
								"" + mListData.get(position).product_num, -1);
					}

				}
			});

			holder.cb_item_shopcart.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ShopCartList shopCartList = mListData.get(position);
					int _id = shopCartList.product_ID;
					// The new state is derived from mSelectState rather than from the box.
					boolean selected = (!mSelectState.get(_id, false));
					CheckBox cbk = (CheckBox) v;
					// Reverting the box's own change leaves notifyDataSetChanged to set it from
					// mSelectState when the row is bound again.
					cbk.toggle();// 点击时传过来的值和实际值是相反的

					if (selected)
					{
						mSelectState.put(_id, true);
						// The line's whole amount moves in or out of the total, e.g. 3 × 2.5 adds
						// or removes 7.5.
						totalPrice = totalPrice + shopCartList.product_num
								* Double.parseDouble(shopCartList.product_price);
					}
					else
					{
						mSelectState.delete(_id);
						totalPrice = totalPrice - shopCartList.product_num
								* Double.parseDouble(shopCartList.product_price);
					}
					tv_total_money.setText("￥" + String.valueOf(totalPrice).split("\\.")[0]);
					// Syncs select-all: it is checked only when every line is selected.
					if (mSelectState.size() == mListData.size())
					{
						checkBox_all.setChecked(true);
					}
					else
					{
						checkBox_all.setChecked(false);
					}
					notifyDataSetChanged();
				}
			});

			holder.delete.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					ShopCartList shopCartList = mListData.get(position);
					int _id = shopCartList.product_ID;
					// Only the delete request goes out here. The row with this product ID leaves
					// mListData when the server answers 200. The selection and total are adjusted
					// right away.
					EditShopCartData("" + _id, "3", "", 0);
					// Selection and total change here whatever the server answers; a later
					// undoEdit with step 0 changes no count or total.
					boolean selected = mSelectState.get(_id, false);
					if (selected)
					{
						mSelectState.delete(_id);
						totalPrice = totalPrice - shopCartList.product_num
								* Double.parseDouble(shopCartList.product_price);
					}
					tv_total_money.setText("￥" + String.valueOf(totalPrice).split("\\.")[0]);
				}
			});

			holder.include_content.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The detail screen receives the product ID as a string together with the
					// image URL.
					Intent intent = new Intent(ShopCartAct.this, ShopDetailsAct_.class);
					intent.putExtra("KEY_COMMODITYLIST", "" + mListData.get(position).product_ID);
					intent.putExtra("KEY_COMMODITYLIST_URL", mListData.get(position).product_url);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			// 选择
			CheckBox cb_item_shopcart;
			// 商品图片
			ImageView iv_item_image;
			// 文本
			TextView tv_item_title;
			TextView tv_commodity_collection;// 文本
			TextView tv_item_money;
			TextView tv_item_state;// 商品状态
			// 加减数量
			Button item_btn_less;
			EditText item_et_num;
			Button item_btn_add;
			// 滑动删除
			SwipeView swipeView;
			TextView delete;
			View include_content;

			public ViewHolder(View convertView)
			{
				// 商品图片
				iv_item_image = (ImageView) convertView.findViewById(R.id.iv_item_image);
				// 选择商品
				cb_item_shopcart = (CheckBox) convertView.findViewById(R.id.cb_item_shopcart);
				// 商品名称
				tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
				// 商品规格
				tv_commodity_collection = (TextView) convertView.findViewById(R.id.tv_commodity_collection);
				// 商品金额
				tv_item_money = (TextView) convertView.findViewById(R.id.tv_item_money);
				// 增减项目
				item_btn_less = (Button) convertView.findViewById(R.id.item_btn_less);
				item_btn_add = (Button) convertView.findViewById(R.id.item_btn_add);
				item_et_num = (EditText) convertView.findViewById(R.id.item_et_num);
				// 滑动删除
				swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
				delete = (TextView) convertView.findViewById(R.id.delete);
				tv_item_state = (TextView) convertView.findViewById(R.id.tv_item_state);
				include_content = convertView.findViewById(R.id.include_content);
			}
		}

		/**
		 * 商品列表
		 * 
		 * @param holder
		 * @param position
		 */
		private void bindListItem(final ViewHolder holder, int position)
		{
			// A recycled row may have been left swiped open, so it is closed before reuse.
			holder.swipeView.fastClose();
			holder.delete.setText("删除");

			int _id = mListData.get(position).product_ID;
			boolean selected = mSelectState.get(_id, false);
			holder.cb_item_shopcart.setChecked(selected);

			holder.tv_item_title.setText(mListData.get(position).product_name);
			holder.tv_item_money.setText("￥" + mListData.get(position).product_price);

			holder.item_et_num.setText("" + mListData.get(position).product_num);
			holder.swipeView.setOnSwipeStatusChangeListener(ShopCartAct.this);

			holder.tv_commodity_collection.setText(mListData.get(position).product_type);

			GlideUtils.loadImage(ShopCartAct.this, mListData.get(position).product_url, holder.iv_item_image);
			// States 2 and 3 show a label; every other state hides it, which matters on recycled
			// rows.
			if (mListData.get(position).product_state.equals("2"))
			{
				holder.tv_item_state.setVisibility(View.VISIBLE);
				holder.tv_item_state.setText("缺货");
			}
			else if (mListData.get(position).product_state.equals("3"))
			{
				holder.tv_item_state.setVisibility(View.VISIBLE);
				holder.tv_item_state.setText("已下架");
			}
			else
			{
				holder.tv_item_state.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 获取购物车数据
	 */
	private void GetShopCartData()
	{
		// 如果有请求，取消
		if (getShopCartListReq != null)
		{
			// Cancels any pending list request before a new one starts.
			getShopCartListReq.cancelRequest();
		}
		getShopCartListReq = new GetShopCartListReq(ShopCartAct.this);
		getShopCartListReq.setListener(new BaseRequest.ResponseListener()
		{
			@Override
			public void onResponse(BaseRequest request)
			{
				GetShopCartListResp resp = (GetShopCartListResp) request.getResponse();
				// Only RESULT_OK replaces mListData; any other result or an error leaves the
				// screen as it was.
				if (resp.getResultProto() == BaseResponse.RESULT_OK)
				{
					mListData = resp.getShopCartList();
					publishProgress(SHOP_CART_NUM_SUCCESS);
					MyLog.e("mListData", "" + mListData.toString());
				}
			}

			@Override
			public void onResponseError(BaseRequest request)
			{

			}
		});
		getShopCartListReq.doRequest();
	}

	/**
	 * 增加，编辑售货单
	 * 
	 * @param id
	 *            ID
	 * @param type
	 *            2：编辑，3：删除
	 * @param num
	 *            购买数量
	 * @param step
	 *            编辑时数量的增减（1 或 -1），服务器未改时据此复原；删除时为 0
	 */
	private void EditShopCartData(final String id, final String type, final String num, final int step)
	{
		// A pending request for the same product is cancelled; one for another line still
		// reports, so its row is removed or its quantity taken back.
		if (editShopCartReq != null && editShopCartReq.product_id.equals(id))
		{
			editShopCartReq.cancelRequest();
		}
		editShopCartReq = new EditShopCartReq(ShopCartAct.this);
		editShopCartReq.product_id = id;
		editShopCartReq.product_type = type;
		editShopCartReq.product_num = num;
		editShopCartReq.setListener(new BaseRequest.ResponseListener()
		{
			@Override
			public void onResponse(BaseRequest request)
			{
				EditShopCartResp resp = (EditShopCartResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK)
				{
					// The break right after the removal stops the for-each loop before its
					// iterator is used on the changed list.
					if (type.equals("3"))
					{
						for (ShopCartList item : mListData)
						{
							if (id.equals("" + item.product_ID))
							{
								mListData.remove(item);
								break;
							}
						}
					}
					publishProgress(MSG_EDIT_SUCCESS);

				}
				else if (resp.getResultProto() == BaseResponse.RESULT_FAILED)
				{
					undoEdit(id, step);
					publishProgress(MSG_EDIT_FAIL1);
				}
				else if (resp.getResultProto() == 202)
				{
					undoEdit(id, step);
					publishProgress(MSG_EDIT_FAIL2);
				}
			}

			@Override
			public void onResponseError(BaseRequest request)
			{
				// Transport errors undo the change without showing a message.
				undoEdit(id, step);
			}
		});
		editShopCartReq.doRequest();
	}

	/**
	 * Takes back a quantity change the server did not make: the row's count and, when the row is
	 * selected, the total.
	 */
	private void undoEdit(String id, int step)
	{
		// Matches the line by product ID string and reverses the step, e.g. a count raised from 2
		// to 3 at price 4.0 goes back to 2, and a selected total drops by 4.0.
		for (ShopCartList item : mListData)
		{
			if (id.equals("" + item.product_ID))
			{
				item.product_num = item.product_num - step;
				if (mSelectState.get(item.product_ID, false))
				{
					totalPrice = totalPrice - step * Double.parseDouble(item.product_price);
					tv_total_money.setText("￥" + String.valueOf(totalPrice).split("\\.")[0]);
				}
			}
		}
		// Redraws the rows so that the restored count shows.
		refreshListView();
	}
}
