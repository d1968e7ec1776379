/*
 * Records analytics events as a single info log line; context is unused, and release builds print
 * nothing because LogUtil stays silent there.
 */
package com.garlabex.sondict.utils;

import android.content.Context;

import java.util.Map;

/**
 * 统计：只记录日志
 */
public class DataStatisticsUtils {

	private static final String TAG = "DataStatistics";

	public static void onEvent(Context context, String eventId, String label, Map<String, String> map) {
		LogUtil.i(TAG, eventId + " " + label + " " + map);
	}
}
