/*
 * Wraps android.util.Log so that info and error lines are written only in debug builds; the
 * one-argument e uses the fixed tag "LogUtil".
 */
package com.garlabex.sondict.utils;

import android.util.Log;

import com.garlabex.sondict.BuildConfig;

/**
 * 日志，仅 debug 版输出
 */
public class LogUtil {

	private static final String TAG = "LogUtil";

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
