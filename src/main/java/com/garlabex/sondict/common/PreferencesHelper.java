/*
 * Wraps the user_prefs file with string, int and remove helpers, and derives the current user and
 * the saved login from JSON text stored there. getUid and isUidEmpty go through getUserInfo, which
 * parses the cached text again on every call. An empty or unparsable entry gives null and so a
 * user id of 0. The file is reached through MyApplication, so the application must exist first.
 */
package com.garlabex.sondict.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.garlabex.sondict.activity.entity.LoginRequestEntity;
import com.garlabex.sondict.activity.entity.UserInfo;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.utils.PrefKey;
import com.garlabex.sondict.utils.StringUtils;

/**
 * 用户相关的配置(退出登录时清除)，键见 PrefKey
 */
public class PreferencesHelper {

	private static final String PREF_NAME = "user_prefs";
	private static PreferencesHelper instance;

	public static synchronized PreferencesHelper instance() {
		if (instance == null) {
			instance = new PreferencesHelper();
		}
		return instance;
	}

	/**
	 * 每次从当前的 Application 取(系统会缓存)
	 */
	private SharedPreferences getPreferences() {
		return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void setPref(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public String getPref(String key) {
		// A missing key reads as the empty string rather than null.
		return getPreferences().getString(key, "");
	}

	public void setIntPref(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public int getIntPref(String key) {
		// A missing key reads as 0.
		return getPreferences().getInt(key, 0);
	}

	public void removePref(String key) {
		getPreferences().edit().remove(key).apply();
	}

	/**
	 * 当前用户id，没有用户时为 0
	 */
	public static int getUid() {
		UserInfo user = getUserInfo();
		// A saved user whose own id is 0 is also reported as no user by isUidEmpty.
		return user == null ? 0 : user.getUserid();
	}

	public static boolean isUidEmpty() {
		return getUid() == 0;
	}

	/**
	 * 握手接口返回的 isfirst
	 */
	public static int getIsFirst() {
		return instance().getIntPref(PrefKey.PREF_LOGN_HANDLE_VALUE);
	}

	/**
	 * 缓存的用户信息，没有时返回 null
	 */
	public static UserInfo getUserInfo() {
		String json = instance().getPref(PrefKey.PREF_USER_INFO);
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Parse errors are caught and printed, so a damaged entry behaves like an absent one
			// instead of throwing to the caller.
			return JSON.parseObject(json, UserInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 缓存的第三方登录信息(自动登录用)，没有时返回 null
	 */
	public static LoginRequestEntity getLoginInfo() {
		String json = instance().getPref(PrefKey.PREF_LOGIN_INFO);
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, LoginRequestEntity.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
