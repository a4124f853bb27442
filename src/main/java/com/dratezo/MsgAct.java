/*
 * Shows the user's messages in a list and marks the unread ones as read once they are displayed.
 * init attaches MsgAdapter and calls getMsgs. The response stores msgList and passes a status code
 * to publishProgress, which runs on the UI thread. On success, publishProgress refreshes the list
 * and calls markAllRead, which sends the unread ids through readMsg. It also resets unReadMsgCount
 * and posts an EventBus message. The adapter reads msgList directly, so replacing that field and
 * calling notifyDataSetChanged is what updates the view.
 */
package com.dratezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratezo.bean.Msg;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.MsgsReq;
import com.dratezo.cloud.MsgsResp;
import com.dratezo.cloud.SetMsgReadStatusReq;
import com.dratezo.cloud.SetMsgReadStatusResp;
import com.dratezo.util.EventBusMessage;
import com.dratezo.util.MyLog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_msg)
public class MsgAct extends BaseAct {
	private static final String TAG = "MsgAct";
	/**
	 * These four codes choose which UI update publishProgress performs.
	 */
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;

	@UiThread
	void publishProgress(int msg) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		// notifyDataSetChanged comes first so the view shows the new msgList; markAllRead then
		// scans that same list.
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			markAllRead();
			unReadMsgCount = 0;
			// The event carries the value 5 on the default bus; the read marks above are still in
			// flight when it is posted.
			EventBus.getDefault().post(new EventBusMessage(5));
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			// The previous list, if any, stays in the adapter under the no-data text.
			tv_no_data.setVisibility(View.VISIBLE);
			break;
		}
	}
	/**
	 * Null until the first successful load, then replaced as a whole on each one; MsgAdapter reads
	 * it directly.
	 */
	private List<Msg> msgList;
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	@ViewById(R.id.tv_no_data)
	TextView tv_no_data;
	@ViewById(R.id.msg_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.msg_lv)
	ListView lvMsg;
	private MsgAdapter adapter;

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		tvTitle.setText("消息");
		initTitle();
		// 初始化ListView适配器等
		adapter = new MsgAdapter(this);
		lvMsg.setAdapter(adapter);
		getMsgs();
	}

	private void markAllRead() {
		if (msgList == null || msgList.size() == 0) {
			return;
		}
		StringBuilder ids = new StringBuilder();
		for (Msg s : msgList) {
			// read == 0 marks an unread message. Example: unread ids 3 and 7 build "3,7,", and
			// substring drops the last comma, giving "3,7". When every message is read, the
			// builder stays empty and no request is sent.
			if (s.read == 0) {
				ids.append(s.id).append(",");
			}
		}

		if (ids.length() > 0) {
			readMsg(ids.substring(0, ids.length() - 1));
		}
	}

	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}

	private MsgsReq mMsgsReq;

	public void getMsgs() {
		MyLog.v(TAG, "combine msg task running ......");
		// Cancel-then-replace keeps a single message request, so only the newest response updates
		// the list.
		if (mMsgsReq != null) {
			mMsgsReq.cancelRequest();
		}
		mMsgsReq = new MsgsReq(this);
		mMsgsReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				MsgsResp resp = (MsgsResp) request.getResponse();
				int publishMsg = 0;
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					// A non-OK result keeps the old msgList and only reports failure.
					msgList = resp.getMsgList();
					publishMsg = MSG_SUCCESS;
					MyLog.d(TAG, "get msg info success");
				} else {
					publishMsg = MSG_FAILED;
					MyLog.d(TAG, "get msg info failed");
				}
				publishProgress(publishMsg);
			}

			@Override
			public void onResponseError(BaseRequest request) {
				MyLog.d(TAG, "get msg info failed");
				publishProgress(MSG_FAILED);
			}
		});
		mMsgsReq.doRequest();
	}

	/**
	 * 设置消息已读
	 */
	private SetMsgReadStatusReq mSetMsgReadStatusReq;

	/**
	 * ids is the comma list built by markAllRead. Only the latest mark-read request is kept.
	 */
	private void readMsg(String ids) {
		MyLog.v(TAG, "readMsg ......");
		if (mSetMsgReadStatusReq != null) {
			mSetMsgReadStatusReq.cancelRequest();
		}
		mSetMsgReadStatusReq = new SetMsgReadStatusReq(this);
		// The ids must be set before doRequest, because that call sends the request.
		mSetMsgReadStatusReq.ids = ids;
		mSetMsgReadStatusReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				SetMsgReadStatusResp resp = (SetMsgReadStatusResp) request.getResponse();
				int publishMsg = 0;
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					// the list was already shown; re-running MSG_SUCCESS would mark the same ids again
					publishMsg = MSG_HIDE_PROGRESS;
					MyLog.d(TAG, "read msg info success");
				} else {
					// a failed mark leaves the shown list as it is; MSG_FAILED would show the
					// no-data text over it
					publishMsg = MSG_HIDE_PROGRESS;
					MyLog.d(TAG, "read msg info failed");
				}
				publishProgress(publishMsg);
			}

			@Override
			public void onResponseError(BaseRequest request) {
				MyLog.d(TAG, "read msg info failed");
				publishProgress(MSG_HIDE_PROGRESS);
			}
		});
		mSetMsgReadStatusReq.doRequest();
	}

	/***
	 * 适配器
	 * 
	 */
	private class MsgAdapter extends BaseAdapter {
		private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
		private Context mContext;

		public MsgAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The null check lets the list render empty before the first load succeeds.
			return msgList == null ? 0 : msgList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem has no such guard: the position must be below getCount.
			return msgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and its three text views are looked up again on
			// every call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_msg, null);
			}
			TextView tvTitle = (TextView) convertView.findViewById(R.id.item_tv_title);
			TextView tvTime = (TextView) convertView.findViewById(R.id.item_tv_time);
			TextView tvContent = (TextView) convertView.findViewById(R.id.item_tv_content);
			Msg info = msgList.get(position);
			tvTitle.setText(info.title);
			tvTime.setText(info.date);
			tvContent.setText(info.content);
			return convertView;
		}
	}
}
