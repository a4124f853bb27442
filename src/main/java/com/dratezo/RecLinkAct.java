/*
 * Shows the stored user's recommendation link as text and loads the QR code from user.qrcord into
 * the image view through GlideUtils. Both values come from the user saved in Settings and are read
 * once in initView, without any request; Back finishes the activity.
 */
package com.dratezo;

import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.bean.User;
import com.dratezo.util.GlideUtils;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 推荐链接界面: the user's invitation link and its QR code.
 */
@EActivity(R.layout.act_rec_link)
public class RecLinkAct extends BaseAct {
	@ViewById(R.id.tv_title)
	TextView tv_title;
	@ViewById(R.id.reclink_tv_link)
	TextView tv_link;
	@ViewById(R.id.reclink_iv_qrcode)
	ImageView iv_qrcode;

	@Click(R.id.ll_back)
	void back() {
		finish();
	}

	@AfterViews
	void initView() {
		DrateZoApp.getInstance().addActivity(this);
		tv_title.setText("推荐链接");
		User user = Settings.getInstance().getUserInfo();
		tv_link.setText(user.recLink);
		GlideUtils.loadImage(this, user.qrcord, iv_qrcode);
	}
}
