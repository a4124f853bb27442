/*
 * Persists app state as strings and longs in one private SharedPreferences file, fetched afresh on
 * every call, with the product and both user records round-tripped through Gson. Getters never
 * return null for objects: a missing key gives a null JSON string, Gson turns that into null, and
 * the getter substitutes an empty Product or emptyUser(). Writes go through apply(), so they reach
 * disk asynchronously while reads in the same process already see the new value. getInstance()
 * lazily creates the single shared object under the class lock.
 */
package com.dratezo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dratezo.DrateZoApp;
import com.dratezo.bean.User;
import com.dratezo.config.Const;
import com.google.gson.Gson;

/**
 * Local store in the application's SharedPreferences: product meta, cache path, the user "meta"
 * (uid and identity for the request header), the user "info" (profile for display), the cached
 * address list and the last mail check time. Users and product are kept as Gson JSON.
 */
public class Settings {
    private static final String PREFS_NAME = "settings";
    private static final String KEY_PRODUCT = "product";
    private static final String KEY_CACHE_PATH = "cache_path";
    private static final String KEY_USER_META = "user_meta";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_CHECK_MAIL_TIME = "check_mail_time";

    private static Settings sInstance;
    private final Gson mGson = new Gson();

    public static class Product {
        public String pkgName;
        public String apiLevel;
        public String verCode;
        public String verName;
        public String channel;
    }

    public static synchronized Settings getInstance() {
        if (sInstance == null) {
            sInstance = new Settings();
        }
        return sInstance;
    }

    /**
     * Depends on DrateZoApp.getMyContext() being non-null whenever any getter or setter runs, not
     * only at construction.
     */
    private SharedPreferences prefs() {
        return DrateZoApp.getMyContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveProductMeta(String pkgName, String apiLevel, String verCode, String verName, String channel) {
        Product product = new Product();
        product.pkgName = pkgName;
        product.apiLevel = apiLevel;
        product.verCode = verCode;
        product.verName = verName;
        product.channel = channel;
        prefs().edit().putString(KEY_PRODUCT, mGson.toJson(product)).apply();
    }

    public Product getProductMeta() {
        // Before saveProductMeta has ever run, this yields a Product whose five fields are all
        // null.
        Product product = mGson.fromJson(prefs().getString(KEY_PRODUCT, null), Product.class);
        return product != null ? product : new Product();
    }

    public void setCachePath(String path) {
        prefs().edit().putString(KEY_CACHE_PATH, path).apply();
    }

    public String getCachePath() {
        // An empty string, not null, means no cache path was set, so File(parent, name) callers
        // then resolve the name against the parent "" rather than an absolute directory.
        return prefs().getString(KEY_CACHE_PATH, "");
    }

    public void saveUserMeta(User user) {
        prefs().edit().putString(KEY_USER_META, mGson.toJson(user)).apply();
    }

    public User getUserMeta() {
        User user = mGson.fromJson(prefs().getString(KEY_USER_META, null), User.class);
        return user != null ? user : emptyUser();
    }

    /**
     * Read-modify-write: if no meta is stored yet, the saved record becomes emptyUser() with only
     * uid replaced.
     */
    public void setUid(int uid) {
        User user = getUserMeta();
        user.uid = uid;
        saveUserMeta(user);
    }

    public void saveUserInfo(User user) {
        prefs().edit().putString(KEY_USER_INFO, mGson.toJson(user)).apply();
    }

    public User getUserInfo() {
        User user = mGson.fromJson(prefs().getString(KEY_USER_INFO, null), User.class);
        return user != null ? user : emptyUser();
    }

    /** Logout: forgets both the meta and the info record. */
    public void clearUserMete() {
        // Both keys go in one editor commit, so meta and info are never left half cleared; the
        // address entry stays until cleanAddress() is called.
        prefs().edit().remove(KEY_USER_META).remove(KEY_USER_INFO).apply();
    }

    public void saveAddress(String address) {
        prefs().edit().putString(KEY_ADDRESS, address).apply();
    }

    public String getAddress() {
        return prefs().getString(KEY_ADDRESS, "");
    }

    public void cleanAddress() {
        prefs().edit().remove(KEY_ADDRESS).apply();
    }

    public void setCheckMailTime(long time) {
        prefs().edit().putLong(KEY_CHECK_MAIL_TIME, time).apply();
    }

    /**
     * Fallback for both getUserMeta and getUserInfo: uid is Const.VOID_INT and every other field
     * takes its User default.
     */
    private static User emptyUser() {
        User user = new User();
        user.uid = Const.VOID_INT;
        user.mobile = User.MOBILE_DEFAULT;
        user.recommder = User.RECOMMDER_DEFAULT;
        user.memberType = User.MEMBERTYPE_DEFAULT;
        user.avatar = User.AVATAR_DEFAULT;
        user.nickname = User.NICKNAME_DEFAULT;
        user.vStatus = User.VSTATUS_DEFAULT;
        user.realName = User.REALNAME_DEFAULT;
        user.isjoin = User.ISJOIN_DEFAULT;
        user.recLink = User.RECLINK_DEFAULT;
        return user;
    }
}
