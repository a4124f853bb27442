/*
 * Turns a ChoiceDialog into an order confirmation by wrapping the caller's text in a fixed
 * question and adapting its choice callback to an order-specific listener. The text is kept in the
 * fragment arguments and read in onCreateView, so it is applied again whenever the view is
 * rebuilt.
 */
package com.dratezo.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratezo.R;

/**
 * ChoiceDialog that confirms an action on an order, titled "确定要" + title + "吗？". The listener
 * may be set after show(): it is read when yes is clicked.
 */
public class OrderDialog extends ChoiceDialog {
    private static final String ARG_TITLE = "title";

    /**
     * Use this factory rather than the constructor, because onCreateView reads ARG_TITLE from the
     * arguments, which the framework keeps when it recreates the fragment. A title X is shown as
     * "确定要X吗？".
     */
    public static OrderDialog newInstance(String title) {
        OrderDialog fragment = new OrderDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent layout must contain tv_dialog_title; the text is set only after super has
        // inflated it.
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        ((TextView) layout.findViewById(R.id.tv_dialog_title)).setText("确定要" + getArguments().getString(ARG_TITLE) + "吗？");
        return layout;
    }

    /**
     * Wraps the order listener in an OnChoiceClickListener, so a yes click in the parent dialog
     * calls onOrderClick.
     */
    public void setOrderClickListener(final OnOrderClickListener onOrderClickListener) {
        setChoiceClickListener(new OnChoiceClickListener() {
            @Override
            public void onChoiceClick() {
                onOrderClickListener.onOrderClick();
            }
        });
    }

    public interface OnOrderClickListener {
        void onOrderClick();
    }
}
