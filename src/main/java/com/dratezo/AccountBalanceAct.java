/*
 * Shows the balance handed in by the caller and opens the amount-entry screen in one of two modes:
 * transfer into the card or withdrawal. initView reads both amounts from the launching intent,
 * with 0.0 as the default, and shows the balance. When either child screen returns RESULT_OK with
 * a non-null intent, this screen also sets RESULT_OK and closes, passing the outcome up to its own
 * caller.
 */
package com.dratezo;

import android.content.Intent;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 账户余额界面
 */
@EActivity(R.layout.act_account_balance)
public class AccountBalanceAct extends BaseAct {
	@ViewById(R.id.tv_title)
	TextView tv_title;
	@ViewById(R.id.tv_money)
	TextView tv_money;

	private double money;
	private double withdrawcash;

	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	@Click(R.id.rl_card)
	void card() {
		Intent intent = new Intent(this, AccountBalanceUpAct_.class);
		intent.putExtra("KEY_ACCOUNT_BALANCE_UP_CARD", money);
		// The title doubles as the mode switch: AccountBalanceUpAct compares it with this exact
		// text to choose the card transfer path, so both copies must stay identical.
		intent.putExtra("KEY_ACCOUNT_BALANCE_UP_TITILE", "转入富贵卡");
		startActivityForResult(intent, 1);
	}

	@Click(R.id.bt_withdrawcash)
	void cashmoney() {
		Intent intent = new Intent(this, AccountBalanceUpAct_.class);
		intent.putExtra("KEY_ACCOUNT_BALANCE_UP_CASHMONEY", withdrawcash);
		intent.putExtra("KEY_ACCOUNT_BALANCE_UP_TITILE", "提现");
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A child that finishes without handing back an intent leaves this screen open.
			if (data != null) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@AfterViews
	void initView() {
		DrateZoApp.getInstance().addActivity(this);
		Intent intent = getIntent();
		money = intent.getDoubleExtra("KEY_ACCOUNT_BALANCE", 0.0);
		withdrawcash = intent.getDoubleExtra("KEY_ACCOUNT_WITHDRAWCASH", 0.0);
		tv_money.setText(String.valueOf(money));
		tv_title.setText("账户余额");
	}
}
