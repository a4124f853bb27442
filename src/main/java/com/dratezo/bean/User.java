/*
 * Carries one user's account and profile fields, with helpers that hand storage to the Settings
 * singleton. updateUser and getUserMeta use the user meta store, while saveUserInfo and
 * getUserInfo use a separate info store. BaseRequest reads uid and identity from getUserMeta for
 * every request header, and BaseResponse calls clearUserLocal when a reply carries code 601.
 */
package com.dratezo.bean;

import android.text.TextUtils;

import com.dratezo.config.Const;
import com.dratezo.util.MyLog;
import com.dratezo.util.Settings;

public class User {
	public static final int ISJOIN_DEFAULT = 0;
	public static final int VSTATUS_DEFAULT = 0; // 0未审核 1已通过 2待审核
	public static final int MEMBERTYPE_DEFAULT = 0;
	public static final String REALNAME_DEFAULT = "";
	public static final String NICKNAME_DEFAULT = "";
	public static final String AVATAR_DEFAULT = "";
	public static final String MOBILE_DEFAULT = "";
	public static final String RECLINK_DEFAULT = "";
	public static final String RECOMMDER_DEFAULT = "";

	public static final String UPGRADE = ""; // 升级
	public static final String QR_CODE = ""; // 二维码

	// 0未审核 1已通过 2待审核
	/** 未审核 */
	public static final int TYPE_VERIFY_STATUS_NONE = 0;
	/** 已通过 */
	public static final int TYPE_VERIFY_STATUS_YES = 1;
	/** 待审核 */
	public static final int TYPE_VERIFY_STATUS_REVIEW = 2;

	public static final int TYPE_IS_JOIN_NONE = 0;
	public static final int TYPE_IS_JOIN_YES = 1;

	private static final String TAG = "User";
	
	/**
	 * Checked against Const.VOID_INT by isValid; together with identity it forms the login pair
	 * sent in each request header.
	 */
	public int uid;
	public String identity;
	public String mobile; // 手机号
	public String recommder; // 推荐人
	public int memberType;

	public String avatar; // 头像地址
	public String nickname; // 昵称
	public int vStatus; // 0未审核 1已通过 2待审核

	public String realName; // 真实姓名
	public int isjoin;
	public String recLink; // 邀请链接
	public String idcard; //身份证号
	public String qrcord; //邀请二维码
	public String upgrade;
	
	/**
	 * True only when uid differs from Const.VOID_INT and identity is non-empty. Each call also writes
	 * the result to the debug log.
	 */
	public boolean isValid() {
		boolean valid = (uid != Const.VOID_INT) && (!TextUtils.isEmpty(identity)); 
		MyLog.d(TAG, "user login validate = " + valid);
		return valid;
	}
	
	/**
	 * Delegates to Settings.clearUserMete, the counterpart of the saveUserMeta call in updateUser.
	 */
	public static void clearUserLocal() {
		Settings.getInstance().clearUserMete();
	}

	/**
	 * Writes this object as the user meta that getUserMeta, and so every BaseRequest header, later
	 * reads.
	 */
	public void updateUser() {
		Settings.getInstance().saveUserMeta(this);
	}
	
	public void saveUserInfo() {
		Settings.getInstance().saveUserInfo(this);
	}

	public static User getUserMeta() {
		return Settings.getInstance().getUserMeta();
	}
	
	public static User getUserInfo() {
		return Settings.getInstance().getUserInfo();
	}

	@Override
	public String toString() {
		return "User{" +
				"uid=" + uid +
				", identity='" + identity + '\'' +
				", mobile='" + mobile + '\'' +
				", recommder='" + recommder + '\'' +
				", memberType=" + memberType +
				", avatar='" + avatar + '\'' +
				", nickname='" + nickname + '\'' +
				", vStatus=" + vStatus +
				", realName='" + realName + '\'' +
				", isjoin=" + isjoin +
				", recLink='" + recLink + '\'' +
				", idcard='" + idcard + '\'' +
				", qrcord='" + qrcord + '\'' +
				'}';
	}
}
