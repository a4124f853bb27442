/*
 * Shows the current user's profile and applies edits that come back from two dialog fragments.
 * init reads the avatar choice from the photo_type preferences and the name, phone and nickname
 * from the saved user. A nickname edit arrives in onEditText, which updates the label and
 * refetches the user from the server to save it. An avatar choice arrives in onEditPhoto, which
 * sends it with EditImageReq, updates the image and stores the choice locally.
 */
package com.dratezo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.EditImageReq;
import com.dratezo.cloud.EditImageResp;
import com.dratezo.cloud.GetMyInfoReq;
import com.dratezo.cloud.GetMyInfoResp;
import com.dratezo.fragment.dialog.EditPhotoFragment;
import com.dratezo.fragment.dialog.EditTextFragment;
import com.dratezo.util.Settings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_my_info)
public class MyInfoAct extends BaseAct implements EditTextFragment.OnEditTextListener,
		EditPhotoFragment.OnEditPhotoListener {
	@ViewById(R.id.tv_my_name)
	TextView tv_my_name;
	@ViewById(R.id.tv_my_nick)
	TextView tv_my_nick;
	@ViewById(R.id.tv_my_phone)
	TextView tv_my_phone;
	@ViewById(R.id.iv_my_photo)
	ImageView iv_my_photo;
	/**
	 * Preferences file "photo_type"; key "photo_type_1" holds "yy" or "qq", and "yy" is the
	 * default when nothing is stored.
	 */
	private SharedPreferences settings;

	@Click(R.id.iv_back)
	void back() {
		finish();
	}

	@Click(R.id.ll_nick)
	void nickName() {
		// The dialog gets the key "nick_name" and the label's current text; its result comes back
		// through onEditText.
		EditTextFragment nick_name = EditTextFragment.newInstance("nick_name", tv_my_nick.getText().toString());
		nick_name.show(getSupportFragmentManager(), "nick_name");
	}

	@Click(R.id.ll_my_photo)
	void myPhoto() {
		EditPhotoFragment editPhotoFragment = EditPhotoFragment.newInstance();
		editPhotoFragment.show(getSupportFragmentManager(), "editPhotoFragment");
	}

	@Click(R.id.ll_my_password)
	void myPassword() {
		Intent intent = new Intent(this, FindPwdAct_.class);
		startActivity(intent);
	}

	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		settings = getSharedPreferences("photo_type", MODE_PRIVATE);
		String photo_type = settings.getString("photo_type_1", "yy");
		// Any stored value other than "yy" shows the qq image.
		if ("yy".equals(photo_type)) {
			iv_my_photo.setImageResource(R.drawable.yy);
		} else {
			iv_my_photo.setImageResource(R.drawable.qq);
		}

		User user = Settings.getInstance().getUserInfo();
		// The name and phone labels both show the mobile field.
		tv_my_name.setText(user.mobile);
		tv_my_nick.setText(user.nickname);
		tv_my_phone.setText(user.mobile);
	}

	@Override
	public void onEditText(String text) {
		tv_my_nick.setText(text);
		// The label changes at once; the fetched user is saved only when the server answers
		// RESULT_OK, and errors are ignored.
		getUserInfo();
	}

	private GetMyInfoReq mGetMyInfoReq;

	private void getUserInfo() {
		// Cancel-then-replace keeps at most one profile fetch running.
		if (mGetMyInfoReq != null) {
			mGetMyInfoReq.cancelRequest();
		}
		mGetMyInfoReq = new GetMyInfoReq(this);
		mGetMyInfoReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				GetMyInfoResp resp = (GetMyInfoResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {
					User user = resp.getUser();
					user.saveUserInfo();
				}
			}

			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		mGetMyInfoReq.doRequest();

	}

	private EditImageReq editImageReq;

	/**
	 * imgTpe is "0" for the yy avatar and "1" for the other; the response does not change anything
	 * shown.
	 */
	private void editImage(String imgTpe) {
		if (editImageReq != null) {
			editImageReq.cancelRequest();
		}
		editImageReq = new EditImageReq(this);
		editImageReq.imgId = imgTpe;
		editImageReq.setListener(new BaseRequest.ResponseListener() {

			@Override
			public void onResponse(BaseRequest request) {
				EditImageResp resp = (EditImageResp) request.getResponse();
				if (resp.getResultProto() == BaseResponse.RESULT_OK) {

				}
			}

			@Override
			public void onResponseError(BaseRequest request) {

			}
		});
		editImageReq.doRequest();
	}

	@Override
	public void onEditPhoto(String text) {
		// A null choice changes nothing; any non-null value other than "yy" is treated as qq.
		if (text != null) {
			SharedPreferences.Editor editor = settings.edit();
			if ("yy".equals(text)) {
				editImage("0");
				iv_my_photo.setImageResource(R.drawable.yy);
				editor.putString("photo_type_1", "yy");
			} else {
				editImage("1");
				iv_my_photo.setImageResource(R.drawable.qq);
				editor.putString("photo_type_1", "qq");
			}
			// commit writes the preferences synchronously, so the choice survives even if the
			// screen closes right after.
			editor.commit();
		}
	}

}
