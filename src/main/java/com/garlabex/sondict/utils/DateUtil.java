/*
 * Formats a timestamp given in seconds as a relative age in Chinese and falls back to a plain date
 * after a day.
 */
package com.garlabex.sondict.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtil {

	/**
	 * 距今多久：刚刚、几分钟前、几小时前，超过一天显示日期
	 *
	 * @param seconds 时间(秒)
	 */
	public static String getDateStringMethod(int seconds, Context context) {
		// Multiplying by 1000L keeps the product in long. A difference of 3,700 s gives "1小时前",
		// and a time in the future gives a negative diff and so "刚刚".
		long time = seconds * 1000L;
		long diff = (System.currentTimeMillis() - time) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 60 * 60) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 60 * 60) {
			return diff / (60 * 60) + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
