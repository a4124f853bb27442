package com.dratezo.fragment.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dratezo.R;

public class OrderDialog extends DialogFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";

    private String mTitle;

    private OnOrderClickListener mListener;

    public OrderDialog() {
    }

    public static OrderDialog newInstance(String title) {
        OrderDialog fragment = new OrderDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        if (getArguments() != null) {
            mTitle = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_order_dialog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("确定要" + mTitle + "吗？");
        layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        layout.findViewById(R.id.tv_yes).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                getDialog().dismiss();
                break;
            case R.id.tv_yes:
                if (mListener != null) {
                    mListener.onOrderClick();
                }
                getDialog().dismiss();
                break;
        }
    }

    public void setOrderClickListener(OnOrderClickListener onOrderClickListener) {
        this.mListener = onOrderClickListener;
    }

    public interface OnOrderClickListener {
        void onOrderClick();
    }
}
