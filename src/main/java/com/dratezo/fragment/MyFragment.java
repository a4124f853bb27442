/*
 * Shows the signed-in user's profile page: an avatar picked from a stored preference, the nickname
 * or mobile, a membership level and tip from an account record, and count badges for order types 1
 * to 3. onStart paints the account record cached on disk, then starts a fresh account request and
 * a chain of order-count requests. Their listeners store results in fields and call
 * publishProgress, which updates the views on the UI thread; the count chain runs type 1, then 2,
 * then 3, and an error answer ends it. onDestroyView cancels the requests still held, and the
 * click handlers open other screens or log out.
 */
package com.dratezo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.BaseAct;
import com.dratezo.CollectionAct_;
import com.dratezo.LoginAct_;
import com.dratezo.MyInfoAct_;
import com.dratezo.MyOrderAct_;
import com.dratezo.R;
import com.dratezo.RecLinkAct_;
import com.dratezo.ReceiptAct_;
import com.dratezo.RecommenderAct_;
import com.dratezo.SettingAct_;
import com.dratezo.ShopCartAct_;
import com.dratezo.VoucherAct_;
import com.dratezo.bean.AccountInfo;
import com.dratezo.bean.OrderList;
import com.dratezo.bean.User;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.AccountInfoReq;
import com.dratezo.cloud.AccountInfoResp;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetOrderListReq;
import com.dratezo.cloud.GetOrderListResp;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的
 */
@EFragment(R.layout.fragment_my)
public class MyFragment extends BaseFragment {

	private static final String TAG = "MyFragment";

	/**
	 * Built anew in each onStart and keyed by "CACHE_MY_INFO"; onLogout deletes the cache through
	 * it, so it needs onStart to have run first.
	 */
	private DiskLruCacheHelper diskLruCacheHelper;

	/**
	 * The latest account request; getAccountInfo cancels the previous one before replacing it, and
	 * onDestroyView cancels it.
	 */
	private AccountInfoReq mAccountInfoReq;
	/**
	 * The order count request in flight; each answer starts the next type's.
	 */
	private GetOrderListReq mOrderListReq;
	/**
	 * Filled from the disk cache in onStart or from a successful answer; refreshVStatus reads it,
	 * so it must be non-null before that call.
	 */
	private AccountInfo accountInfo;

	/**
	 * Codes for publishProgress: 1001 to 1003 mean a count arrived for order type 1 to 3, and 1004
	 * to 1006 mean the server answered failed for that type.
	 */
	private static final int MSG_ACCOUNTINFO = 1000;
	private static final int LIST_DATA1 = 1001;
	private static final int LIST_DATA2 = 1002;
	private static final int LIST_DATA3 = 1003;
	private static final int LIST_NO_DATA1 = 1004;
	private static final int LIST_NO_DATA2 = 1005;
	private static final int LIST_NO_DATA3 = 1006;

	/**
	 * Written by the order listeners just before the matching publishProgress call reads them.
	 */
	private int type1Num=0,type2Num = 0,type3Num=0;
	
	/**
	 * type1 to type4 each open the order screen with KEY_MY_ORDER set to 1 to 4; only types 1 to 3
	 * have count badges.
	 */
	@Click(R.id.tv_type1)
	void type1() {
		Intent mIntent = new Intent(getActivity(), MyOrderAct_.class);
		mIntent.putExtra("KEY_MY_ORDER", 1);
		startActivity(mIntent);
	}

	@Click(R.id.tv_type2)
	void type2() {
		Intent mIntent = new Intent(getActivity(), MyOrderAct_.class);
		mIntent.putExtra("KEY_MY_ORDER", 2);
		startActivity(mIntent);
	}

	@Click(R.id.tv_type3)
	void type3() {
		Intent mIntent = new Intent(getActivity(), MyOrderAct_.class);
		mIntent.putExtra("KEY_MY_ORDER", 3);
		startActivity(mIntent);
	}

	@Click(R.id.tv_type4)
	void type4() {
		Intent mIntent = new Intent(getActivity(), MyOrderAct_.class);
		mIntent.putExtra("KEY_MY_ORDER", 4);
		startActivity(mIntent);
	}

	@Click(R.id.rl_address_my)
	void address() {
		ReceiptAct_.intent(this).start();
	}

	@Click(R.id.rl_setting)
	void setting() {
		SettingAct_.intent(this).start();
	}

	@Click(R.id.rl_my_order)
	void myOrder() {
		MyOrderAct_.intent(this).start();
	}

	@Click(R.id.rl_voucher_my)
	void voucher() {
		VoucherAct_.intent(this).start();
	}

	@Click(R.id.rl_collction)
	void toCollction() {
		CollectionAct_.intent(this).start();
	}

	@Click(R.id.rl_shop_cart)
	void toShopCart() {
		ShopCartAct_.intent(this).start();
	}

	@Click(R.id.rl_my_info)
	void myInfo() {
		MyInfoAct_.intent(this).start();
	}

	/**
	 * Opens the same screen as myInfo, from a second row.
	 */
	@Click(R.id.rl_info)
	void info() {
		MyInfoAct_.intent(this).start();
	}


	/**
	 * Injected after the layout is built and unbound with the view, so they are only usable
	 * between view creation and onDestroyView.
	 */
	@ViewById(R.id.ll_parent)                View         ll_parent;
	@ViewById(R.id.fragmeng_my_tv_vstatus)	 TextView     tvVStatus;
	@ViewById(R.id.fragmeng_my_mobile)		 TextView     tvMobile;
	@ViewById(R.id.tv_my_overage)			 TextView     tv_my_overage;
	@ViewById(R.id.fragmeng_my_avatar)	     ImageView    ivAvatar;
	@ViewById(R.id.iv_msg)				  	 ImageView    ivMsg;
	@ViewById(R.id.btn_right)			     ImageView    ivRight;
	@ViewById(R.id.tv_title)         		 TextView     tvTitle;
			                                 		  
	@ViewById(R.id.tv_type1_num)          	 TextView     tv_type1_num;
	@ViewById(R.id.tv_type2_num)       	 	 TextView     tv_type2_num;
	@ViewById(R.id.tv_type3_num)       	 	 TextView     tv_type3_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.d(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MyLog.v(TAG, "onActivityCreated");
		// getAccountInfo and onLogout use mAct; this callback runs before onStart, so it is set
		// before the first request.
		mAct = (BaseAct) getActivity();
	}

	@AfterViews
	void calledAfterViewInjection() {

	}

	/**
	 * 刷新会员状态
	 * 
	 * @param status
	 */
	private void refreshVStatus(int status) {
		// The tip is set whatever the status; a status outside 0 to 10 leaves the previous level
		// label in place.
		tv_my_overage.setText(accountInfo.tip);
		// Levels 0 to 7 give star grades and 8 to 10 partner grades; for example memberType 3
		// shows "三星会员 >".
		switch (status) {
		case 0:
			tvVStatus.setSelected(false);
			tvVStatus.setText("普通会员 >");
			break;
		case 1:
			tvVStatus.setSelected(false);
			tvVStatus.setText("一星会员 >");
			break;
		case 2:
			tvVStatus.setSelected(false);
			tvVStatus.setText("二星会员 >");
			break;
		case 3:
			tvVStatus.setSelected(false);
			tvVStatus.setText("三星会员 >");
			break;
		case 4:
			tvVStatus.setSelected(false);
			tvVStatus.setText("四星会员 >");
			break;
		case 5:
			tvVStatus.setSelected(false);
			tvVStatus.setText("五星会员 >");
			break;
		case 6:
			tvVStatus.setSelected(false);
			tvVStatus.setText("六星会员 >");
			break;
		case 7:
			tvVStatus.setSelected(false);
			tvVStatus.setText("七星会员 >");
			break;
		case 8:
			tvVStatus.setSelected(false);
			tvVStatus.setText("中级合伙人 >");
			break;
		case 9:
			tvVStatus.setSelected(false);
			tvVStatus.setText("高级合伙人 >");
			break;
		case 10:
			tvVStatus.setSelected(false);
			tvVStatus.setText("至尊合伙人 >");
			break;
		}
	}

	/**
	 * 点击头像
	 */
	@Click(R.id.fragmeng_my_avatar)
	void onAvatar(View v) {
	}

	/**
	 * 退出登录
	 */
	@Click(R.id.fragmeng_my_logout)
	void onLogout() {
			// If deleting the cache throws IOException, the steps after it are skipped, so the
			// login screen is not opened; on success the host activity is finished so Back does
			// not return here.
			try {
				User.clearUserLocal();// 清除所有用户信息
				Settings.getInstance().cleanAddress(); // 清除用户地址信息
				diskLruCacheHelper.delete();// 清除缓存
				LoginAct_.intent(mAct).start();
				getActivity().finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 分享页面
	 */
	@Click(R.id.fragmeng_my_rec)
	void onRecommender() {
			RecommenderAct_.intent(this).start();
	}

	/**
	 * 推荐链接
	 */
	@Click(R.id.fragmeng_my_rec_link)
	void onRecLink() {
		RecLinkAct_.intent(this).start();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Used below: an empty nickname falls back to the mobile number.
		User userInfo = Settings.getInstance().getUserInfo();
		SharedPreferences mshare = getActivity().getSharedPreferences(
				"photo_type", Context.MODE_PRIVATE);
		// "yy" is the default when nothing was stored, and selects the yy drawable.
		String photo_type = mshare.getString("photo_type_1", "yy");
		try {
			// Parsing the cached record lets the level show at once, before the network answer
			// arrives.
			diskLruCacheHelper = new DiskLruCacheHelper(getContext());
			String my_info_string = diskLruCacheHelper
					.getAsString("CACHE_MY_INFO");
			if (!TextUtils.isEmpty(my_info_string)) {
				accountInfo = GsonUtils.parseJSON(my_info_string,
						AccountInfo.class);
				MyLog.e("accountInfo", accountInfo.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The fresh answers reach the views only through publishProgress, so they overwrite the
		// cached values painted below.
		getAccountInfo();
		// maxid "0" and type "1" start the count chain; later types are requested from
		// publishProgress.
		GetOrderListData("0", "1");

		if ("yy".equals(photo_type)) {
			ivAvatar.setImageResource(R.drawable.yy);
		} else {
			ivAvatar.setImageResource(R.drawable.qq);
		}

		// Skipped when nothing was cached, because refreshVStatus dereferences accountInfo.
		if (accountInfo != null) {
			refreshVStatus(accountInfo.memberType);
		}

		if (TextUtils.isEmpty(userInfo.nickname)) {
			tvMobile.setText(userInfo.mobile);
		} else {
			tvMobile.setText(userInfo.nickname);
		}
		tvTitle.setText("我的");

		initTitle(ivMsg, ivRight);

		MyLog.v(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.v(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLog.v(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		MyLog.v(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MyLog.v(TAG, "onDestroyView");
		// The account and order count answers fill this view, which the generated subclass unbinds
		// right after this call; onStart asks again when a view comes back.
		if (mAccountInfoReq != null) {
			mAccountInfoReq.cancelRequest();
		}
		if (mOrderListReq != null) {
			mOrderListReq.cancelRequest();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.v(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.v(TAG, "onDetach");
	}

	@UiThread
	void publishProgress(int msg) {
		// Runs on the UI thread via @UiThread; each type 1 or 2 answer, counted or failed,
		// requests the next type, and type 3 ends the chain.
		switch (msg) {
		case MSG_ACCOUNTINFO:
			// Only sent after a non-null accountInfo was stored, so the dereference holds.
			refreshVStatus(accountInfo.memberType);
			break;
		case LIST_DATA1:
			// A badge shows the count, capped as text: 7 shows "7", 150 shows "99+", and 0 hides
			// the badge.
			if (type1Num > 0) {
				tv_type1_num.setVisibility(View.VISIBLE);
				if (type1Num > 99) {
					tv_type1_num.setText("99+");
				} else {
					tv_type1_num.setText(type1Num+"");
				}
			} else {
				tv_type1_num.setVisibility(View.GONE);
			}
			GetOrderListData("0", "2");
			break;
		case LIST_DATA2:
			if (type2Num > 0) {
				tv_type2_num.setVisibility(View.VISIBLE);
				if (type2Num > 99) {
					tv_type2_num.setText("99+");
				} else {
					tv_type2_num.setText(type2Num+"");
				}
			} else {
				tv_type2_num.setVisibility(View.GONE);
			}
			GetOrderListData("0", "3");
			break;
		case LIST_DATA3:
			if (type3Num > 0) {
				tv_type3_num.setVisibility(View.VISIBLE);
				if (type3Num > 99) {
					tv_type3_num.setText("99+");
				} else {
					tv_type3_num.setText(type3Num+"");
				}
			} else {
				tv_type3_num.setVisibility(View.GONE);
			}
			break;
		// A failed answer hides the badge but still moves the chain to the next type.
		case LIST_NO_DATA1:
			tv_type1_num.setVisibility(View.GONE);
			GetOrderListData("0", "2");
			break;
		case LIST_NO_DATA2:
			tv_type2_num.setVisibility(View.GONE);
			GetOrderListData("0", "3");
			break;
		case LIST_NO_DATA3:
			tv_type3_num.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/*
	 * 获取用户积分信息
	 */
	public void getAccountInfo() {
		// Cancelling the earlier request keeps only the latest answer updating the view.
		if (mAccountInfoReq != null) {
			mAccountInfoReq.cancelRequest();
		}
		mAccountInfoReq = new AccountInfoReq(mAct);
		mAccountInfoReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest reqWrapper) {
				// not handled
			}

			@Override
			public void onResponse(BaseRequest reqWrapper) {
				final AccountInfoResp resp = (AccountInfoResp) reqWrapper
						.getResponse();
				// Only RESULT_OK replaces the record; other results and errors leave the cached
				// value on screen.
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					MyLog.d(TAG, "get account info success");
					accountInfo = resp.getAccountInfo();
					if (accountInfo != null) {
						// onStart later parses this stored string back with GsonUtils.
						if (diskLruCacheHelper != null) {
							diskLruCacheHelper.put("CACHE_MY_INFO",
									accountInfo.toString());
						}
						publishProgress(MSG_ACCOUNTINFO);
					}
				}
			}
		});
		mAccountInfoReq.doRequest();
	}

	/**
	 * 获取所有的订单
	 */
	private void GetOrderListData(final String id, final String type) {
		// Only the newest order request is kept in mOrderListReq, which is the one onDestroyView
		// cancels.
		GetOrderListReq req = new GetOrderListReq(getActivity());
		mOrderListReq = req;
		req.maxid = id;
		req.type = type;
		req.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponseError(BaseRequest reqWrapper) {

			}

			@Override
			public void onResponse(BaseRequest reqWrapper) {
				GetOrderListResp resp = (GetOrderListResp) reqWrapper
						.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					ArrayList<OrderList> orderList = resp.getOrderList();
					// The captured type chooses which counter to set; the count is the size of the
					// returned list, and a type other than 1 to 3 updates nothing.
					if (type.equals("1")) {
						type1Num=orderList.size();
						publishProgress(LIST_DATA1);
					} else if (type.equals("2")) {
						type2Num=orderList.size();
						publishProgress(LIST_DATA2);
					} else if (type.equals("3")) {
						type3Num=orderList.size();
						publishProgress(LIST_DATA3);
					}
					MyLog.e("orderList", "" + orderList.size());
				} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
					if (type.equals("1")) {
						publishProgress(LIST_NO_DATA1);
					} else if (type.equals("2")) {
						publishProgress(LIST_NO_DATA2);
					} else if (type.equals("3")) {
						publishProgress(LIST_NO_DATA3);
					}
				}
			}
		});
		req.doRequest();
	}
}
