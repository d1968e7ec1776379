/*
 * Reads the package version, a device identifier, the model and screen metrics. Both version
 * lookups share getPackageInfo, which turns a failed lookup into null, so callers get 0 or ""
 * instead of an exception.
 */
package com.garlabex.sondict.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备和应用信息
 */
public class DeviceInfo {

	/**
	 * 版本号(versionCode)，取不到时为 0
	 */
	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名(versionName)，取不到时为空
	 */
	public static String getVersionNameString(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 设备号(ANDROID_ID)
	 */
	public static String getIMEI(Context context) {
		// Returns the ANDROID_ID secure setting; CommonUtil sends it as deviceno when logging in.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 机型
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度
	 */
	public static int getStatusHeight(Context context) {
		// The platform's "status_bar_height" dimen is looked up by name; if it is not found the id
		// is 0 and the method returns 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for non-negative values: 3 dp at
		// density 1.5 is 4.5, and plus 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
