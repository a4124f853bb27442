/*
 * Shows a yes/cancel confirmation dialog whose title can be changed by a type string passed
 * through the newInstance arguments. The choice is reported through OnChoiceClickListener. That
 * listener comes either from the host activity in onAttach or from setChoiceClickListener. Only
 * the yes button reaches the listener, and both buttons close the dialog.
 */
package com.dratezo.fragment.dialog;

import android.content.Context;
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

public class ChoiceDialog extends DialogFragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";

    private String mType;

    private TextView tv_yes;

    private OnChoiceClickListener mListener;

    public ChoiceDialog() {
    }

    /**
     * Stores the type in the fragment arguments instead of a field, so onCreate can read it again
     * when the system recreates the fragment.
     */
    public static ChoiceDialog newInstance(String type) {
        ChoiceDialog fragment = new ChoiceDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for the no-title Holo dialog
        // theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        if (getArguments() != null) {
            mType = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_order_dialog, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dialog_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
        TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
        // Only the exact type "缓存" swaps in the clear-cache question. Any other type, or a null
        // type, keeps the title from the layout.
        if ("缓存".equals(mType)){
            tv_dialog_title.setText("确定要清除缓存吗？");
        }
        tv_cancel.setOnClickListener(this);

        tv_yes = (TextView) layout.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
        return layout;
    }

    /**
     * Does nothing when no listener is set, so confirming then only closes the dialog.
     */
    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onChoiceClick();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host doesn't implement the interface, a listener given earlier through
        // setChoiceClickListener stays in place.
        if (context instanceof OnChoiceClickListener) {
            mListener = (OnChoiceClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener however it was set. A listener set through setChoiceClickListener
        // must be set again before the dialog is shown again.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                getDialog().dismiss();
                break;
            case R.id.tv_yes:
                // The listener runs before the dismiss, while the fragment is still attached.
                onButtonPressed();
                getDialog().dismiss();
                break;
        }
    }

    public void setChoiceClickListener(OnChoiceClickListener onChoiceClickListener){
        this.mListener = onChoiceClickListener;
    }

    public interface OnChoiceClickListener {
        void onChoiceClick();
    }
}
