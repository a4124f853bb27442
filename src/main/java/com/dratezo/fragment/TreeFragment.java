/*
 * Shows the signed-in user's account summary and routes taps to related screens. Each onStart
 * first loads cached account JSON from the disk cache, then starts a network request for fresh
 * account info, opens the join dialog if the user has not joined, and fills the views through
 * init. Each request kind (account info, join, upgrade) keeps its latest request in a field, so a
 * new call cancels the previous one and onDestroyView cancels all of them. Every response callback
 * ends in publishProgress, a main-thread switch on message codes that hides the progress panel,
 * shows toasts and reruns init when fresh account info arrives. The accountInfo field is shared by
 * init, the click handlers and the cache writer.
 */
package com.dratezo.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.AccountBalanceAct_;
import com.dratezo.AccountTotalDetailAct_;
import com.dratezo.BankCardAct_;
import com.dratezo.BaseAct;
import com.dratezo.CertificateAct_;
import com.dratezo.GetUserService;
import com.dratezo.OffLineOrderAct_;
import com.dratezo.PayPwdAct_;
import com.dratezo.R;
import com.dratezo.RecommenderDirectAct_;
import com.dratezo.TreeBalanceAct_;
import com.dratezo.UpdatePayPwdAct_;
import com.dratezo.bean.AccountInfo;
import com.dratezo.bean.RecommenderDetail;
import com.dratezo.bean.User;
import com.dratezo.cache.DiskLruCacheHelper;
import com.dratezo.cloud.AccountInfoReq;
import com.dratezo.cloud.AccountInfoResp;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetMyInfoReq;
import com.dratezo.cloud.JoinTreeReq;
import com.dratezo.cloud.JoinTreeResp;
import com.dratezo.cloud.UpGradeReq;
import com.dratezo.cloud.UpGradeResp;
import com.dratezo.util.GsonUtils;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;
import com.dratezo.widget.TreeDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tree)
public class TreeFragment extends BaseFragment {

    private static final String TAG = "TreeFragment";

    /**
     * Codes passed to publishProgress; they only need to be distinct from one another, since
     * publishProgress switches on them and ignores any other value.
     */
    private static final int MSG_SHOW_PROGRESS = 1000;
    private static final int MSG_HIDE_PROGRESS = 1001;
    private static final int MSG_ACCOUNTINFO_SUCCESS = 1002;
    private static final int MSG_ACCOUNTINFO_FAILED = 1003;
    private static final int MSG_JOINTREE_FAILED = 1004;
    private static final int MSG_JOINTREE_SUCCESS = 1005;
    private static final int MSG_UPGRADE_SUCCESS = 1006;
    private static final int MSG_NO_TREE = 1007;
    private static final int MSG_IS_TOP = 1008;
    private static final int MSG_IS_SEND = 1009;
    private static final int MSG_UPONE = 1010;
    private static final int MSG_UPGRADE_FAILED = 1011;

    @ViewById(R.id.fl_parent)
    View fl_parent;
    @ViewById(R.id.fragment_tree_ll_process)
    LinearLayout mLlProgress;
    @ViewById(R.id.fragmeng_tree_mobile)
    TextView tvMobile;
    @ViewById(R.id.fragmeng_tree_tv_tree_balance)
    TextView tvTreeBalance;
    @ViewById(R.id.fragmeng_tree_tv_account_balance)
    TextView tvAccountBalance;
    @ViewById(R.id.fragmeng_tree_tv_d_recommendcount)
    TextView tvDRecommendCount;
    @ViewById(R.id.fragmeng_tree_tv_u_recommendcount)
    TextView tvURecommendCount;

    @ViewById(R.id.ll_tree_balance)
    LinearLayout ll_tree_balance;
    @ViewById(R.id.ll_account_balance)
    LinearLayout ll_account_balance;
    @ViewById(R.id.iv_upgrade)
    ImageView iv_upgrade;
    @ViewById(R.id.iv_user)
    ImageView iv_user;
    @ViewById(R.id.fragmeng_tree_tv_rebate_total)
    TextView tvRebateTotal;
    @ViewById(R.id.rl2)
    View rl2;
    @ViewById(R.id.fragment_tree_iv_level)
    ImageView ivLevel;

    @ViewById(R.id.iv_msg)
    ImageView ivMsg;
    @ViewById(R.id.btn_right)
    ImageView ivRight;
    @ViewById(R.id.tv_title)
    TextView tvTitle;

    /**
     * Replaced on every onStart; stays null only if the very first attempt to open the cache threw
     * IOException.
     */
    private DiskLruCacheHelper diskLruCacheHelper;
    /**
     * These fields hold only the most recent request of each kind, which lets a repeated call and
     * onDestroyView cancel it.
     */
    private AccountInfoReq mAccountInfoReq;
    private JoinTreeReq mJoinTreeReq;
    private UpGradeReq mUpGradeReq;
    private GetMyInfoReq mGetMyInfoReq;
    /**
     * Null until the cache or the network supplies a value; init substitutes an empty AccountInfo
     * for null before reading its fields.
     */
    private AccountInfo accountInfo;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLog.v(TAG, "onActivityCreated");
        // Requests and the join dialog are built with mAct, and the fragment lifecycle runs
        // onActivityCreated before onStart, so it is set before any request starts.
        mAct = (BaseAct) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Reading the cached JSON first lets init show the last known values right away,
            // before the network answer arrives.
            diskLruCacheHelper = new DiskLruCacheHelper(getContext());
            String my_info_string = diskLruCacheHelper.getAsString("CACHE_MY_INFO");
            if (!TextUtils.isEmpty(my_info_string)) {
                // When the cache entry is missing or empty, accountInfo keeps whatever value it
                // already had.
                accountInfo = GsonUtils.parseJSON(my_info_string, AccountInfo.class);
                MyLog.e("accountInfo",accountInfo.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The request answers asynchronously; init below runs at once with cached or empty values,
        // and a successful answer calls init again through MSG_ACCOUNTINFO_SUCCESS.
        getAccountInfo();
        checkJoinTree();
        init();
    }

    /**
     * Fills the views from the stored user settings and from accountInfo; it is called both from
     * onStart and after a successful account-info response.
     */
    void init() {
        MyLog.d(TAG, "init");
        mLlProgress.setVisibility(View.GONE);
        tvTitle.setText("共享富贵");
        initTitle(ivMsg, ivRight);
        SharedPreferences share = getActivity().getSharedPreferences("photo_type", Activity.MODE_PRIVATE);
        // The default "yy" applies when the preference is absent, so the qq drawable is chosen
        // only when some other value is stored.
        String photo_type_1 = share.getString("photo_type_1", "yy");
        if ("yy".equals(photo_type_1)) {
            iv_user.setImageResource(R.drawable.yy);
        } else {
            iv_user.setImageResource(R.drawable.qq);
        }
        User user = Settings.getInstance().getUserInfo();
        // TextUtils.isEmpty treats both null and "" as empty, so the mobile number is shown in
        // either case.
        if (TextUtils.isEmpty(user.nickname)) {
            tvMobile.setText(user.mobile);
        } else {
            tvMobile.setText(user.nickname);
        }

        // Putting the literal first avoids a NullPointerException when upgrade is null; a null
        // value hides the icon like any other value that is not "0".
        if ("0".equals(user.upgrade)) {
            iv_upgrade.setVisibility(View.VISIBLE);
            floatAnim(iv_upgrade);
        } else {
            iv_upgrade.setVisibility(View.GONE);
        }


        if (accountInfo == null) accountInfo = new AccountInfo();
        // hard code
        int[] levels = {
                R.drawable.lv_0, R.drawable.lv_1, R.drawable.lv_2, R.drawable.lv_3, R.drawable.lv_4,
                R.drawable.lv_5, R.drawable.lv_6, R.drawable.lv_7, R.drawable.lv_8, R.drawable.lv_9,
                R.drawable.lv_10, R.drawable.lv_99};
        // Clamps memberType into the 12-entry table: -3 becomes 0 (lv_0), 7 stays 7 (lv_7), 11 and
        // 50 both become 11 (lv_99).
        int level = Math.min(Math.max(accountInfo.memberType, 0), levels.length - 1);
        ivLevel.setImageResource(levels[level]);

        tvTreeBalance.setText(String.valueOf(accountInfo.treeBalance));
        tvAccountBalance.setText(String.valueOf(accountInfo.accountBalance));
        tvDRecommendCount.setText("直推" + String.valueOf(accountInfo.dRecommderCount) + "人");
        tvURecommendCount.setText("间推" + String.valueOf(accountInfo.udRecommderCount) + "人");
        tvRebateTotal.setText("返利总额：" + String.valueOf(accountInfo.accountHisTotal) + "元");
    }

    /**
     * The dialog appears on every onStart while isjoin is 0; joinTree runs only when the dialog
     * reports a join.
     */
    private void checkJoinTree() {
        User user = Settings.getInstance().getUserInfo();
        if (user.isjoin == 0) {
            new TreeDialog(mAct, R.style.FullDialog)
                    .setOnJoinListener(new TreeDialog.OnJoinListener() {
                        @Override
                        public void onJoin() {
                            joinTree();
                        }
                    })
                    .show();
        }
    }

    @Click(R.id.iv_upgrade)
    void upGrade() {
        requestUpGrade();
    }

    /**
     * Passes the displayed text rather than the number, so the target screen receives whatever
     * init last wrote into the view.
     */
    @Click(R.id.ll_tree_balance)
    void onTreebalance() {
        Intent intent = new Intent(getActivity(), TreeBalanceAct_.class);
        intent.putExtra("KEY_TREE_MONEY", tvTreeBalance.getText().toString());
        startActivity(intent);
    }
    @Click(R.id.ll_account_balance)
    void onAccountBalance() {
        Intent intent = new Intent(getActivity(), AccountBalanceAct_.class);
        // Started for a result with request code 0; onActivityResult reacts to any request code
        // that returns RESULT_OK with a non-null Intent.
        intent.putExtra("KEY_ACCOUNT_BALANCE", accountInfo.accountBalance);
        intent.putExtra("KEY_ACCOUNT_WITHDRAWCASH", accountInfo.withdrawCash);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getAccountInfo only starts the request, so these two setText calls show the current
        // accountInfo, and the fresh values replace them later through init.
        if (Activity.RESULT_OK == resultCode && data != null) {
            getAccountInfo();
            tvTreeBalance.setText(String.valueOf(accountInfo.treeBalance));
            tvAccountBalance.setText(String.valueOf(accountInfo.accountBalance));
        }
    }

    @Click(R.id.fragmeng_tree_ll_certificate)
    void onCertificate() {
        CertificateAct_.intent(this).start();
    }

    @Click(R.id.fragmeng_tree_tv_d_recommendcount)
    void onRecommender() {
        RecommenderDirectAct_.intent(this).start();
    }

    @Click(R.id.fragmeng_tree_ll_bankcard)
    void onBankCard() {
        BankCardAct_.intent(this).start();
    }

    @Click(R.id.fragmeng_tree_ll_paypwd)
    void onPayPwd() {
        // Opens the update screen only when hasPayPwd is exactly 1; a null accountInfo or any
        // other value opens the set-password screen.
        if (accountInfo != null && accountInfo.hasPayPwd == 1)
            UpdatePayPwdAct_.intent(this).start();
        else
            PayPwdAct_.intent(this).start();
    }

    @Click(R.id.fragmeng_tree_ll_offline_order)
    void onOffLineOrder() {
        OffLineOrderAct_.intent(this).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so Umeng records each visible period of this fragment
        // under TAG.
        MobclickAgent.onPageStart(TAG);
    }

    @Click(R.id.rl2)
    void onDetail() {
        Intent intent = new Intent(getActivity(), AccountTotalDetailAct_.class);
        intent.putExtra("KEY_DETAIL_TAG", RecommenderDetail.RecommenderDetail_TAG);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The answers fill this view, which the generated subclass unbinds right after this call;
        // onStart asks for the account info again when a view comes back.
        if (mAccountInfoReq != null) mAccountInfoReq.cancelRequest();
        if (mJoinTreeReq != null) mJoinTreeReq.cancelRequest();
        if (mUpGradeReq != null) mUpGradeReq.cancelRequest();
    }

    /**
     * 获取个人账户资料
     */
    public void getAccountInfo() {
        MyLog.v(TAG, "getAccountInfo ......");
        // Cancelling the older request ensures that only the latest request's answer updates
        // accountInfo and the cache.
        if (mAccountInfoReq != null) mAccountInfoReq.cancelRequest();
        mAccountInfoReq = new AccountInfoReq(mAct);
        mAccountInfoReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                AccountInfoResp resp = (AccountInfoResp) request.getResponse();
                // Success requires both RESULT_OK and a non-null AccountInfo; only then is the
                // cache written and init rerun, and every other path just hides the progress
                // panel.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    MyLog.d(TAG, "get account info success");
                    accountInfo = resp.getAccountInfo();
                    MyLog.e("accountInfo1", accountInfo + "");
                    if (accountInfo != null) {
                        // The cache stores toString(), and onStart parses it back with GsonUtils.
                        // AccountInfo.toString therefore has to yield JSON that parses as
                        // AccountInfo. There is no helper when onStart could not open the cache.
                        if (diskLruCacheHelper != null) diskLruCacheHelper.put("CACHE_MY_INFO", accountInfo.toString());
                        publishProgress(MSG_ACCOUNTINFO_SUCCESS);
                    } else {
                        publishProgress(MSG_ACCOUNTINFO_FAILED);
                    }
                } else {
                    MyLog.d(TAG, "get account info failed");
                    publishProgress(MSG_ACCOUNTINFO_FAILED);
                }

            }

            @Override
            public void onResponseError(BaseRequest request) {
                MyLog.d(TAG, "get account info failed");
                publishProgress(MSG_ACCOUNTINFO_FAILED);
            }
        });
        // Progress is shown before doRequest, and each callback path ends with a message that
        // hides it again.
        publishProgress(MSG_SHOW_PROGRESS);
        mAccountInfoReq.doRequest();
    }

    public void joinTree() {
        MyLog.v(TAG, "getAccountInfo ......");
        if (mJoinTreeReq != null) mJoinTreeReq.cancelRequest();
        mJoinTreeReq = new JoinTreeReq(mAct);
        mJoinTreeReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                JoinTreeResp resp = (JoinTreeResp) request.getResponse();
                // Success is reported only when accountInfo is already non-null; this callback
                // does not update the stored user or accountInfo itself.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    MyLog.d(TAG, "join tree success");
                    if (accountInfo != null) {
                        publishProgress(MSG_JOINTREE_SUCCESS);
                    } else {
                        publishProgress(MSG_JOINTREE_FAILED);
                    }
                } else {
                    MyLog.d(TAG, "join tree failed");
                    publishProgress(MSG_JOINTREE_FAILED);
                }

            }

            @Override
            public void onResponseError(BaseRequest request) {
                MyLog.d(TAG, "join tree failed");
                publishProgress(MSG_JOINTREE_FAILED);
            }
        });
        publishProgress(MSG_SHOW_PROGRESS);
        mJoinTreeReq.doRequest();

    }

    public void requestUpGrade() {
        if (mUpGradeReq != null)
            mUpGradeReq.cancelRequest();
        mUpGradeReq = new UpGradeReq(mAct);
        mUpGradeReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                UpGradeResp upGradeResp = (UpGradeResp) request.getResponse();
                if (upGradeResp.getResultProto() == BaseResponse.RESULT_OK) {
                    // On success, GetUserService is started and account info is re-requested. The
                    // other result codes map as follows: RESULT_FAILED to MSG_NO_TREE, 202 to
                    // MSG_IS_TOP, 203 to MSG_IS_SEND, 204 to MSG_UPONE, and anything else to
                    // MSG_UPGRADE_FAILED.
                    mAct.startService(new Intent(mAct, GetUserService.class));
                    getAccountInfo();
                    publishProgress(MSG_UPGRADE_SUCCESS);
                } else if (upGradeResp.getResultProto() == BaseResponse.RESULT_FAILED) {
                    publishProgress(MSG_NO_TREE);
                } else if (upGradeResp.getResultProto() == 202) {
                    publishProgress(MSG_IS_TOP);
                } else if (upGradeResp.getResultProto() == 203) {
                    publishProgress(MSG_IS_SEND);
                } else if (upGradeResp.getResultProto() == 204) {
                    publishProgress(MSG_UPONE);
                } else {
                    publishProgress(MSG_UPGRADE_FAILED);
                }
            }

            @Override
            public void onResponseError(BaseRequest request) {
                // A transport error only hides the progress panel and shows no toast, unlike a
                // server answer with a non-OK code.
                publishProgress(MSG_HIDE_PROGRESS);
            }
        });
        publishProgress(MSG_SHOW_PROGRESS);
        mUpGradeReq.doRequest();
    }

    /**
     * The generated subclass runs this body on the main thread, so request callbacks may call it
     * from any thread. Every listed code except MSG_SHOW_PROGRESS hides the progress panel, and
     * MSG_ACCOUNTINFO_SUCCESS also reruns init.
     */
    @UiThread
    void publishProgress(int msg) {
        switch (msg) {
            case MSG_SHOW_PROGRESS:
                mLlProgress.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_PROGRESS:
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_ACCOUNTINFO_SUCCESS:
                mLlProgress.setVisibility(View.GONE);
                init();
                break;
            case MSG_ACCOUNTINFO_FAILED:
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_JOINTREE_FAILED:
                mLlProgress.setVisibility(View.GONE);
                Toast.makeText(mAct, "加入富贵体系失败", Toast.LENGTH_SHORT).show();
                break;
            case MSG_JOINTREE_SUCCESS:
                mLlProgress.setVisibility(View.GONE);
                Toast.makeText(mAct, "成功加入富贵体系", Toast.LENGTH_SHORT).show();
                break;
            case MSG_UPGRADE_SUCCESS:
                Toast.makeText(mAct, "晋升成功", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_NO_TREE:
                Toast.makeText(mAct, "请先加入富贵体系", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_IS_TOP:
                Toast.makeText(mAct, "已为最高级别", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_IS_SEND:
                Toast.makeText(mAct, "已参加过晋升活动", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_UPONE:
                Toast.makeText(mAct, "只有一星以上的会员才享受该活动", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            case MSG_UPGRADE_FAILED:
                Toast.makeText(mAct, "提升失败", Toast.LENGTH_SHORT).show();
                mLlProgress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Each 2000 ms cycle moves the view from (-5, -10) through (5, 10) and back to (-5, -10)
     * pixels of translation. Because the first and last keyframes match, RESTART repeats the cycle
     * without a visible jump, and INFINITE keeps it running after the initial 100 ms delay.
     */
    private void floatAnim(View view) {
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("translationX", -5f, 5f, -5f);
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("translationY", -10f, 10f, -10f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolderX, valuesHolderY);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setStartDelay(100);
        objectAnimator.setDuration(2000).start();
    }
}
