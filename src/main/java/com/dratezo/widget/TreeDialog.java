/*
 * Shows a dialog from the dialog_tree layout whose one button calls an optional OnJoinListener and
 * then closes the dialog. Every constructor runs init, which casts the context to BaseAct, so the
 * dialog must be created from such an activity.
 */
package com.dratezo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.dratezo.BaseAct;
import com.dratezo.R;

public class TreeDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "TreeDialog";
	private BaseAct mAct;
	private Button btnJoin;
	private OnJoinListener mOnJoinListener;

	/**
	 * Returns this so the listener can be set in a chain right after construction.
	 */
	public TreeDialog setOnJoinListener(OnJoinListener l) {
		this.mOnJoinListener = l;
		return this;
	}

	public TreeDialog(Context context) {
		super(context);
		init(context);
	}

	public TreeDialog(Context context, int theme) {
		super(context, theme);
		init(context);
		// Only the themed constructor blocks back-press and outside-touch cancelling.
		setCancelable(false);
	}

	public TreeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	private void init(Context context) {
		mAct = (BaseAct) context;
		setContentView(R.layout.dialog_tree);
		btnJoin = (Button) findViewById(R.id.dialog_btn);
		btnJoin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the click still dismisses the dialog.
		if (mOnJoinListener != null) {
			mOnJoinListener.onJoin();
		}
		dismiss();
	}

	public interface OnJoinListener {
		public void onJoin();
	}
}
