/*
 * Reports connectivity from the active network: checkNetWorkStatus answers yes or no, and
 * getNetworkStatus splits a connected network into mobile or not. Both go through
 * getActiveNetworkInfo, which treats a missing connectivity service as no network.
 */
package com.garlabex.sondict.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/** 无网络 */
	private static final int NETWORK_NONE = 0;
	/** wifi(及其他不计流量的网络) */
	private static final int NETWORK_WIFI = 1;
	/** 移动网络 */
	public static final int NETWORK_MOBILE = 2;

	/**
	 * 是否有网络连接
	 */
	public static boolean checkNetWorkStatus(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：1 wifi，2 移动网络，0 无网络
	 */
	public static int getNetworkStatus(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		// Only TYPE_MOBILE counts as mobile; any other connected type, ethernet for example,
		// reports NETWORK_WIFI.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NETWORK_MOBILE;
		}
		return NETWORK_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
