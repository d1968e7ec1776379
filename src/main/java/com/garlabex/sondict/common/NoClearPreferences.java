/*
 * Stores boolean flags in their own preference file, apart from the user file. The singleton holds
 * no state: each call fetches the file through MyApplication, so it works only after the
 * application's onCreate has set that instance.
 */
package com.garlabex.sondict.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlabex.sondict.base.MyApplication;

/**
 * 不随退出登录清除的配置(引导、首次安装)
 */
public class NoClearPreferences {

	private static final String PREF_NAME = "no_clear_prefs";
	private static NoClearPreferences instance;

	public static synchronized NoClearPreferences instance() {
		if (instance == null) {
			instance = new NoClearPreferences();
		}
		return instance;
	}

	/**
	 * 每次从当前的 Application 取(系统会缓存)
	 */
	private SharedPreferences getPreferences() {
		return MyApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBooleanPref(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public void setBooleanPref(String key, boolean value) {
		// apply writes to disk in the background, and the new value is visible to later reads at
		// once.
		getPreferences().edit().putBoolean(key, value).apply();
	}
}
