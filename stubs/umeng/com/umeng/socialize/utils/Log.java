/*
 * A plain stand-in for the third-party share / sign-in SDK, which no registry serves.
 */
package com.umeng.socialize.utils;

/**
 * SDK 的日志
 */
public class Log {

	private static final String TAG = "umeng";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
