/*
 * Runs the identity verification screen: the saved user's status decides whether the form is
 * editable, a camera photo becomes the upload file, and submitting uploads it and then sends the
 * name, ID number and image address. Every UI change goes through publishProgress, which takes a
 * message code and an optional string. The order is: photo taken, then upload on a background
 * thread, then MSG_UPLOAD_SUCCESS with the address, then submit, then the server's code mapped to
 * a toast. Success closes the screen.
 */
package com.dratezo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratezo.bean.User;
import com.dratezo.cloud.BaseRequest;
import com.dratezo.cloud.BaseResponse;
import com.dratezo.cloud.CertificateReq;
import com.dratezo.cloud.CertificateResp;
import com.dratezo.cloud.image.ImageUploadUtil;
import com.dratezo.util.MyLog;
import com.dratezo.util.PicUtil;
import com.dratezo.util.Settings;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 实名认证界面
 */
@EActivity(R.layout.act_certificate)
public class CertificateAct extends BaseAct {
	/**
	 * Upload results and the 1000-range codes share the one switch in publishProgress, so each
	 * value must stay distinct from all the others.
	 */
	private static final int MSG_UPLOAD_SUCCESS = 100;
	private static final int MSG_UPLOAD_FAILED = 101;
	
	private static final int MSG_SHOW_PROGRESS = 1000;
	private static final int MSG_HIDE_PROGRESS = 1001;
	private static final int MSG_SUCCESS = 1002;
	private static final int MSG_FAILED = 1003;
	private static final int MSG_SHOW_NO_SDCARD = 1004;
	private static final int MSG_SHOW_NO_CAMERA = 1005;
	private static final int MSG_REVIEWING = 1006;
	private static final int MSG_REVIEWED = 1007;
	private static final int MSG_REVIEW_DUPLICATE = 1008;
	
	private static final String TAG = "CertificateAct";
	private static final int FROM_PICKER = 3021;
	/**
	 * Request code for the camera intent. onActivityResult handles only results with this code and
	 * ignores any other code.
	 */
	private static final int FROM_CAMERA = 3023;
	
	@ViewById(R.id.certificate_iv)
	ImageView ivCertificate;
	@ViewById(R.id.certificate_btn_summit)
	Button btnSubmit;
	@ViewById(R.id.certificate_ed_realname)
	EditText edRealName;
	@ViewById(R.id.certificate_ed_idcard)
	EditText edIdCard;
	@ViewById(R.id.certificate_ll_process)
	LinearLayout mLlProgress;
	@ViewById(R.id.certificate_ll_camera)
	LinearLayout llCamera;
	@ViewById(R.id.certificate_tv)
	TextView tvTip;
	@ViewById(R.id.tv_title)
	TextView tvTitle;
	/**
	 * Set only by onActivityResult. While it is null or the file is gone, the submit button does
	 * nothing.
	 */
	private File mUploadFile;
	/**
	 * Kept so that a later submit can cancel a request still in flight before it replaces it.
	 */
	private CertificateReq mCertificateReq;
	
	@UiThread
	public void publishProgress(int msg, String msgStr) {
		switch (msg) {
		case MSG_SHOW_PROGRESS:
			mLlProgress.setVisibility(View.VISIBLE);
			break;
		case MSG_HIDE_PROGRESS:
			mLlProgress.setVisibility(View.GONE);
			break;
		// msgStr holds the uploaded image's address and is passed to submit as imageurl. An empty
		// string counts as a failed upload. Otherwise the progress panel stays visible until the
		// request answers.
		case MSG_UPLOAD_SUCCESS: {
			if (TextUtils.isEmpty(msgStr)) {
				mLlProgress.setVisibility(View.GONE);
				Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			} else {
				submit(msgStr);
			}
		}
			break;
		case MSG_UPLOAD_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_SUCCESS:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case MSG_FAILED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
			break;
			
		// These two arrive before any progress is shown, so they leave the panel alone.
		case MSG_SHOW_NO_SDCARD:
			Toast.makeText(this, "不能访问存储卡", Toast.LENGTH_LONG).show();
			break;
		case MSG_SHOW_NO_CAMERA:
			Toast.makeText(this, "不能启动照相机", Toast.LENGTH_LONG).show();
			break;
		case MSG_REVIEWING:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "待审核，请稍等", Toast.LENGTH_SHORT).show();
			break;
		case MSG_REVIEWED:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "身份证已认证过", Toast.LENGTH_SHORT).show();
			break;
		case MSG_REVIEW_DUPLICATE:
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "身份证已被别人认证过", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	@AfterViews
	void init() {
		DrateZoApp.getInstance().addActivity(this);
		mLlProgress.setVisibility(View.GONE);
		// vStatus 2 locks the form as under review, 1 locks it as verified, and any other value
		// leaves it editable. For example, a user with vStatus 1 sees the saved name and ID but
		// cannot change them or submit.
		User user = Settings.getInstance().getUserInfo();
		edIdCard.setText(user.idcard);
		edRealName.setText(user.realName);
		
		if (user.vStatus == 2) {
			tvTitle.setText("实名认证－审核中");
			btnSubmit.setText("审核中");
			tvTip.setText("审核中");
			noEdit();
		} else if (user.vStatus == 1) {
			tvTitle.setText("实名认证－已认证");
			btnSubmit.setText("已认证");
			tvTip.setText("已认证");
			noEdit();
		} else {
			tvTitle.setText("实名认证");
		}
		
		//初始化头部布局
		initTitle();
	}
	
	/**
	 * Turns off the fields and the photo and submit taps together, so a locked user can neither
	 * edit the form nor upload.
	 */
	private void noEdit() {
		edIdCard.setEnabled(false);
		edRealName.setEnabled(false);
		btnSubmit.setClickable(false);
		ivCertificate.setClickable(false);
		llCamera.setClickable(false);
	}
	
	@Click(R.id.iv_back)
	void onBack() {
		finish();
	}
	
	@Click(R.id.certificate_iv)
	void onCertificate() {
		doPickPhotoAction();
	}
	
	@Click(R.id.certificate_btn_summit)
	void onSubmit() {
		// Without a stored photo the tap is ignored and no message is shown.
		if (null != mUploadFile && mUploadFile.exists()) {
			new UploadThread().start();
		}
	}
	
	/**
	 * Runs the upload off the main thread. The progress call is posted to the UI before the upload
	 * starts.
	 */
	class UploadThread extends Thread {
		@Override
		public void run() {
			MyLog.d(TAG, "UploadThread thread run .....");
			publishProgress(MSG_SHOW_PROGRESS, null);
			ImageUploadUtil.uploadImage(CertificateAct.this, mUploadFile);
			MyLog.v(TAG, "UploadThread thread end .....");
		}
	}
	
	private void doPickPhotoAction() {
		// If external storage is not mounted, the camera is not launched and a toast is shown.
		String source = Environment.getExternalStorageState();
		if (!source.equals(Environment.MEDIA_MOUNTED)) {
			publishProgress(MSG_SHOW_NO_SDCARD, null);
			return;
		}
		doTakePhoto();
	}
	
	/**
	 * 照相获取图片
	 */
	private void doTakePhoto() {
		try {
			// No output location is given, so the result may carry only a bitmap in the "data"
			// extra. onActivityResult handles both cases.
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			startActivityForResult(intent, FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			publishProgress(MSG_SHOW_NO_CAMERA, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture returns here and keeps the earlier photo and preview.
		if (Activity.RESULT_OK != resultCode)
			return;
		Bitmap photo = null;
		switch (requestCode) {
		case FROM_CAMERA:
			if (data == null) {
				MyLog.d(TAG, "result data is null");
				return;
			}
			
			Uri uri = data.getData();
			// It first tries to decode a file at the returned URI's path. If that gives nothing,
			// it falls back to the bitmap extra.
			if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
				MyLog.d(TAG, "result data contains uri:" + uri.getPath());
				photo = BitmapFactory.decodeFile(uri.getPath());
			} else {
				MyLog.d(TAG, "result data NOT contains uri");
			}
			
			if (photo != null) {
				MyLog.d(TAG, "get photo from uri:" + uri.getPath());
			} else {
				photo = (Bitmap) data.getParcelableExtra("data");
				if (photo == null) {
					MyLog.d(TAG, "failed to get photo from data");
					return;
				}
				MyLog.d(TAG, "get photo from data");
			}
			// The bitmap is written to the cache directory. The preview is decoded back from that
			// file, so it shows exactly what will be uploaded.
			String localFileName = PicUtil.storeRawAvatar(photo);
			if (!TextUtils.isEmpty(localFileName)) {
				mUploadFile = new File(Settings.getInstance().getCachePath(), localFileName);
				ivCertificate.setImageBitmap(BitmapFactory.decodeFile(mUploadFile.getAbsolutePath()));
			} else {
				// If storing fails, the upload file is cleared, which leaves submit doing nothing.
				mUploadFile = null;
			}
			break;
		default:
			break;
		}
	}
	
	private void submit(String imageurl) {
		// Only the latest request's listener should report back.
		if (null != mCertificateReq) {
			mCertificateReq.cancelRequest();
		}
		
		// Blank fields are checked after trimming, but the request carries the text as typed,
		// spaces included.
		if (!TextUtils.isEmpty(edRealName.getText().toString().trim()) && !TextUtils.isEmpty(edIdCard.getText().toString().trim())) {
			mCertificateReq = new CertificateReq(this);
			mCertificateReq.name = edRealName.getText().toString();
			mCertificateReq.idcard = edIdCard.getText().toString();
			mCertificateReq.imageurl = imageurl;
			
			mCertificateReq.setListener(new BaseRequest.ResponseListener() {
				@Override
				public void onResponse(BaseRequest request) {
					publishProgress(MSG_HIDE_PROGRESS, null);
					CertificateResp resp = (CertificateResp) request.getResponse();
					// The server's code picks the message: RESULT_OK means success and closes the
					// screen, RESULT_FAILED shows "pending review", 202 shows "already verified",
					// 203 shows "verified by someone else", and anything else shows a failure.
					if (resp.getResultProto() == BaseResponse.RESULT_OK) {
						publishProgress(MSG_SUCCESS, null);
						MyLog.d(TAG, "rec ok");
					} else if (resp.getResultProto() == BaseResponse.RESULT_FAILED) {
						publishProgress(MSG_REVIEWING, null);
					} else if (resp.getResultProto() == 202) {
						publishProgress(MSG_REVIEWED, null);
					} else if (resp.getResultProto() == 203) {
						publishProgress(MSG_REVIEW_DUPLICATE, null);
					} else {
						publishProgress(MSG_FAILED, null);
					}
				}
				
				@Override
				public void onResponseError(BaseRequest request) {
					publishProgress(MSG_FAILED, null);
				}
			});
			MyLog.v(TAG, "rec doRequest ");
			publishProgress(MSG_SHOW_PROGRESS, null);
			mCertificateReq.doRequest();
		} else {
			// The panel is hidden here because the upload left it visible on the way to submit.
			mLlProgress.setVisibility(View.GONE);
			Toast.makeText(this, "姓名或身份证号不能为空", Toast.LENGTH_SHORT).show();
		}
	}
}
