/*
 * Shows the user's vouchers in a list with two tabs, one for unused vouchers and one for used and
 * expired ones. Tapping a tab recolours both tab labels and calls getVoucherData with 0 or 1. That
 * call cancels any request still held and sends a new GetVoucherReq; a successful result refills
 * the shared mVoucher list with the matching states. publishProgress then refreshes MyAdapter on
 * the UI thread, since the adapter reads mVoucher directly, or shows a toast when the server
 * reports failure.
 */
package com.dratezo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.Voucher;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.GetVoucherReq;
import com.dratezo.cloud.GetVoucherResp;
import com.dratezo.util.MyLog;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_voucher)
public class VoucherAct extends BaseAct {

    /**
     * Created in init, so publishProgress relies on init having run before a response reaches it.
     */
    private MyAdapter myAdapter;
    /**
     * Shared between the response listener, which rewrites it, and MyAdapter, which reads it on
     * every row; it starts empty and is never replaced, only cleared and refilled.
     */
    private ArrayList<Voucher> mVoucher = new ArrayList<Voucher>();
    private static final int MSG_INFO_SUCCESS = 1000;
    private static final int MSG_INFO_FAILED = 1001;
    /**
     * Holds the latest request so the next tab switch can cancel it before starting another.
     */
    private GetVoucherReq getVoucherReq;

    @ViewById(R.id.lv_voucher) ListView lv_voucher;
    @Click(R.id.iv_back) void back(){finish();}
    @ViewById(R.id.tv_use) TextView tv_use;
    @ViewById(R.id.tv_un_use) TextView tv_un_use;
    /**
     * Unused tab: highlights this label, greys the other and asks for type 0, which keeps only
     * vouchers in state "0".
     */
    @Click(R.id.tv_un_use) void unUse(){
        tv_un_use.setTextColor(getResources().getColor(R.color.white));
        tv_use.setTextColor(getResources().getColor(R.color.edit_address_gray));
        getVoucherData(0);
    }
    /**
     * Used tab: type 1 fills the list with state "1" vouchers first, then state "2" ones.
     */
    @Click(R.id.tv_use) void use(){
        tv_un_use.setTextColor(getResources().getColor(R.color.edit_address_gray));
        tv_use.setTextColor(getResources().getColor(R.color.white));
        getVoucherData(1);
    }

    @AfterViews void init(){
        DrateZoApp.getInstance().addActivity(this);
        // The first load shows the unused tab, matching the initial label colours set in the
        // layout.
        getVoucherData(0);
        myAdapter = new MyAdapter();
        View view =getLayoutInflater().inflate(R.layout.footer_voucher,null);
        // Passing false makes the footer unselectable, and it is added before setAdapter so the
        // list wraps the adapter with footer support.
        lv_voucher.addFooterView(view,null,false);
        lv_voucher.setAdapter(myAdapter);
    }

    /**
     * Builds one row per entry of mVoucher; the footer is not counted in getCount.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mVoucher!=null?mVoucher.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each time rather than reusing convertView, so nothing from a
            // previous voucher can stay on the row.
            View view =getLayoutInflater().inflate(R.layout.item_list_voucher,null);
            TextView tv_item_money = (TextView) view.findViewById(R.id.tv_item_money);
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            View iv_invalid = view.findViewById(R.id.iv_invalid);
            final ImageView iv_item_voucher = (ImageView) view.findViewById(R.id.iv_item_voucher);
            // The amount is shown as stored, with a unit suffix appended.
            tv_item_money.setText(mVoucher.get(position).voucher_money+"元");
            // State "1" rows show only the use time, while every other state shows the start and
            // end of the validity window joined by a separator.
            if(mVoucher.get(position).voucher_state.equals("1")){
                tv1.setText("使用时间：");
                // substring(0,11) keeps the first eleven characters and trim drops a trailing
                // space; a time string shorter than eleven characters throws
                // StringIndexOutOfBoundsException.
                tv_time.setText(mVoucher.get(position).voucher_u_time.substring(0,11).trim());
            }else{
                tv1.setText("活动时间：");
                String s_time = mVoucher.get(position).voucher_s_time.substring(0,11).trim();
                String f_time = mVoucher.get(position).voucher_f_time.substring(0,11).trim();
                tv_time.setText(s_time+"至"+f_time);
            }

            // Only state "2" gets the invalid marker and the alternate image; states "0" and "1"
            // share the normal image.
            if(mVoucher.get(position).voucher_state.equals("2")){
                iv_invalid.setVisibility(View.VISIBLE);
                iv_item_voucher.setImageResource(R.drawable.hui);
            }else{
                iv_item_voucher.setImageResource(R.drawable.djj_2);
                iv_invalid.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * The annotation makes the generated subclass post this call to the UI thread, so the adapter
     * refresh and the toast run there whichever thread delivers the response.
     */
    @UiThread
    void publishProgress(int msg) {
        switch (msg) {
            case MSG_INFO_SUCCESS:
                myAdapter.notifyDataSetChanged();
                break;
            case MSG_INFO_FAILED:
                Toast.makeText(this,"还没有代金卷",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * type 1 selects used plus expired vouchers and any other value selects unused ones; the
     * server returns every voucher, and the filtering happens here.
     */
    private void getVoucherData(final int type) {
        // Cancelling the previous request stops a slower reply for the other tab from overwriting
        // mVoucher after the user has switched.
        if (getVoucherReq != null){
            getVoucherReq.cancelRequest();
        }

        getVoucherReq = new GetVoucherReq(this);
        getVoucherReq.setListener(new BaseRequest.ResponseListener() {
            @Override
            public void onResponse(BaseRequest request) {
                GetVoucherResp resp = (GetVoucherResp)request.getResponse();
                MyLog.e("resp",""+resp.getResultProto());
                // mVoucher is cleared only on RESULT_OK, so a failed or otherwise coded reply
                // leaves the previous tab's rows on screen; any result code other than the two
                // checked does nothing.
                if (resp.getResultProto() == BaseResponse.RESULT_OK) {
                    ArrayList<Voucher> voucher = resp.getVoucher();
                    mVoucher.clear();
                    // type 1: used vouchers (state "1") followed by expired ones (state "2"); otherwise unused (state "0")
                    if(type==1){
                        for(int i=0;i<voucher.size();i++){
                            if(voucher.get(i).voucher_state.equals("1")){
                                mVoucher.add(voucher.get(i));
                            }
                        }
                        for(int i=0;i<voucher.size();i++){
                            if(voucher.get(i).voucher_state.equals("2")){
                                mVoucher.add(voucher.get(i));
                            }
                        }
                    }else{
                        for(int i=0;i<voucher.size();i++){
                            if(voucher.get(i).voucher_state.equals("0")){
                                mVoucher.add(voucher.get(i));
                            }
                        }
                    }
                    MyLog.e("voucher",voucher.toString());
                    publishProgress(MSG_INFO_SUCCESS);
                }else if(resp.getResultProto()==BaseResponse.RESULT_FAILED){
                    publishProgress(MSG_INFO_FAILED);
                }

            }

            // Network errors are ignored: the list and labels stay as they were and no message is
            // shown.
            @Override
            public void onResponseError(BaseRequest request) {

            }
        });
        getVoucherReq.doRequest();
    }
}
