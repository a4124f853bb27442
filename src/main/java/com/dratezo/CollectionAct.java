/*
 * Shows the user's saved products in a list whose rows swipe open to show a delete button. One
 * request loads the list into a shared collection field. The adapter reads that field, and a
 * delete request removes a row by its position when it succeeds. Callbacks report through
 * publishProgress, which runs on the UI thread and refreshes the adapter or toggles the "no
 * collection" notice. Tapping a row opens the product's detail screen.
 */
package com.dratezo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.Collection;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.EditCollectionReq;
import com.dratezo.cloud.EditCollectionResp;
import com.dratezo.cloud.GetCollectionReq;
import com.dratezo.cloud.GetCollectionResp;
import com.dratezo.util.ApiClient;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.MyLog;
import com.dratezo.widget.SwipeView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的收藏界面
 * 
 */
@EActivity(R.layout.act_my_collection)
public class CollectionAct extends BaseAct  implements SwipeView.OnSwipeStatusChangeListener {
	/**
	 * Message codes handled by publishProgress: list loaded, list failed, delete succeeded, delete
	 * failed.
	 */
	private static final int MSG_INFO_SUCCESS = 1000;
	private static final int MSG_INFO_FAILED = 1001;
	private static final int MSG_COLLCTION_SUCCESS= 1002;
	private static final int MSG_COLLCTION_FAIL = 1003;
	private GetCollectionReq getCollectionReq;
	/**
	 * Null until the first successful load. The adapter and the delete callback both read and
	 * change this same list.
	 */
	private ArrayList<Collection> collection;
	private MyAdapter myAdapter;
	private EditCollectionReq editCollectionReq;
	@ViewById(R.id.listView)
	ListView lv;
	@ViewById(R.id.tv_no_collection)
	TextView tv_no_collection;
	@Click(R.id.iv_back)
	void back() {
		finish();
	}
	@AfterViews
	void initListView() {
		DrateZoApp.getInstance().addActivity(this);
		// The request is sent before the adapter is attached. This works because the answer comes
		// back asynchronously and getCount reports 0 while the list is null.
		getCollection();  //获取收藏商品列表
		myAdapter = new MyAdapter();
		lv.setAdapter(myAdapter);
		
	}
	@Override
	public void onOpen(SwipeView openedSwipeView) {
	}
	@Override
	public void onClose(SwipeView closedSwipeView) {
	}
	@Override
	public void onSwiping(SwipeView swipingSwipeView) {
	}
	/**
	 * Posted to the main thread, so the network callbacks can refresh the list and toggle views.
	 */
	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_INFO_SUCCESS:
			// Hides the empty notice even if the server returned an empty list.
			myAdapter.notifyDataSetChanged();
			tv_no_collection.setVisibility(View.GONE);
			break;
		case MSG_INFO_FAILED:
			tv_no_collection.setVisibility(View.VISIBLE);
			break; 
		case MSG_COLLCTION_SUCCESS:  //删除成功
			myAdapter.notifyDataSetChanged();
			// The notice reappears once the last item is deleted, for example after removing the
			// only row.
			if(collection.size() < 1) {
				tv_no_collection.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			break;
		case MSG_COLLCTION_FAIL:  //删除失败
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	/**
	 * 获取收藏的商品列表
	 */
	private void getCollection() {
		if (null != getCollectionReq) {
			getCollectionReq.cancelRequest();
		}
		getCollectionReq = new GetCollectionReq(this);
		// "0" is sent as max_id, so every load asks from the same start.
		getCollectionReq.max_id = "0";
		getCollectionReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				GetCollectionResp resp = (GetCollectionResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					collection = resp.getCollection();
					MyLog.e("collection", "" + collection.toString());
					publishProgress(MSG_INFO_SUCCESS);  //获取成功
				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
					publishProgress(MSG_INFO_FAILED);  //获取失败
				}
			}
			
			// A network error shows nothing and leaves the list as it was.
			@Override
			public void onResponseError(BaseRequest request) {
			}
		});
		getCollectionReq.doRequest();
	}
	
	/**
	 * 编辑 删除收藏
	 */
	private void EditCollctionData(String id,String product_type,int position) {
		// Cancelling the pending delete means only the newest tap's result changes the list.
		if (null != editCollectionReq) {
			editCollectionReq.cancelRequest();
		}
		editCollectionReq = new EditCollectionReq(this);
		editCollectionReq.product_id = id;
		editCollectionReq.product_type = product_type;
		editCollectionReq.setListener(new BaseRequest.ResponseListener() {
			@Override
			public void onResponse(BaseRequest request) {
				EditCollectionResp resp = (EditCollectionResp) request.getResponse();
				MyLog.e("getResultProto","" + resp.getResultProto());
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					// The position is the one captured when the row was bound. Deleting row 2 of 5
					// leaves 4 items, and the old rows 3 and 4 shift up to 2 and 3.
					collection.remove(position);
					publishProgress(MSG_COLLCTION_SUCCESS);  //删除成功
				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {   //删除失败
					publishProgress(MSG_COLLCTION_FAIL);  //删除失败
				}
			}
			
			@Override
			public void onResponseError(BaseRequest request) {
			}
		});
		editCollectionReq.doRequest();
		
	}
	
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Guards the time before the first successful load, when there is no list yet.
			return collection != null ? collection.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return collection.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change when an earlier row is deleted.
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = View.inflate(CollectionAct.this, R.layout.item_list_collection, null);
			}
			ViewHolder holder = getViewHolder(convertView);
			holder.swipeView.setOnSwipeStatusChangeListener(CollectionAct.this);
			// A recycled row may have been left swiped open, so it is closed before it shows new
			// data.
			holder.swipeView.fastClose();
			holder.delete.setText("删除");
			holder.tv_commodity_collection.setText(collection.get(position).collection_type);
			holder.tv_commodity_money.setText("￥" + collection.get(position).collection_price);
			GlideUtils.loadImage(CollectionAct.this,collection.get(position).collection_url,holder.iv_commodity_photo);
			holder.tv_commodity_title.setText(collection.get(position).collection_name);
			holder.delete.setOnClickListener(new View.OnClickListener() {  //删除按钮
				@Override
				public void onClick(View v) {
					 if (ApiClient.isNetworkConnected(CollectionAct.this)) {
						 // Deletion sends the product id with product type "2". Without a network
						 // connection only a toast is shown.
						 EditCollctionData(collection.get(position).product_id,"2",position);
					 }else {
						 Toast.makeText(CollectionAct.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
					 }
				}
			});
			holder.include_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guards against a tap on a row while the list is null.
					if (collection != null) {
						Intent intent = new Intent(CollectionAct.this,ShopDetailsAct_.class);
						intent.putExtra("KEY_COMMODITYLIST", collection.get(position).product_id);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
		/**
		 * Creates the holder on a view's first use and reuses it on every later bind.
		 */
		public ViewHolder getViewHolder(View convertView) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			if (viewHolder == null) {
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			return viewHolder;
		}
		class ViewHolder {
			ImageView iv_commodity_photo;
			TextView delete;
			TextView tv_commodity_title;
			TextView tv_commodity_collection;
			TextView tv_commodity_money;
			View include_content;
			SwipeView swipeView;
			public ViewHolder(View convertView) {
				iv_commodity_photo = (ImageView) convertView.findViewById(R.id.iv_commodity_photo);
				delete = (TextView) convertView.findViewById(R.id.delete);
				tv_commodity_title = (TextView) convertView.findViewById(R.id.tv_commodity_title); 
				tv_commodity_collection = (TextView) convertView.findViewById(R.id.tv_commodity_collection);
				tv_commodity_money = (TextView) convertView.findViewById(R.id.tv_commodity_money);
				include_content = convertView.findViewById(R.id.include_content);
				swipeView = (SwipeView) convertView.findViewById(R.id.swipeView);
			}
		}
	}
}
