/*
 * String helpers for emptiness checks, compact number display, URL-style encoding of text sent to
 * and read from the server, and turning face tags such as "[/12]" into inline images sized to the
 * surrounding text.
 */
package com.garlabex.sondict.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 表情标记 [/n] */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[/\\d+\\]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean listIsEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumber(String str) {
		// \d matches ASCII digits only, so "-1" and "1.5" are not numbers.
		return !isEmpty(str) && str.matches("\\d+");
	}

	/**
	 * 一万以下显示原数，以上显示一位小数加“万”，如 12345 显示 1.2万
	 */
	public static String convertNumToTenThousand(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// Integer division truncates before the decimal step: 12345 / 1000 is 12, which becomes
		// 1.2 and "1.2万". Likewise 19999 shows "1.9万" and 10000 shows "1.0万".
		return (num / 1000) / 10.0 + "万";
	}

	/**
	 * 编码后提交(表情等字符不丢失)
	 */
	public static String stringToUTF8(String str) {
		if (isEmpty(str)) {
			return str;
		}
		try {
			// URLEncoder turns spaces into "+" and non-ASCII characters such as emoji into %XX
			// bytes of UTF-8; UTF-8 is always supported, so the catch only satisfies the compiler.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * 解码接口返回的内容，无法解码时原样返回
	 */
	public static String utf8ToString(String str) {
		if (isEmpty(str)) {
			return str;
		}
		try {
			// A malformed escape such as a lone "%" makes decode throw, and the original text is
			// returned.
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * 把内容中的表情标记 [/n] 换成表情图片
	 */
	public static CharSequence replacePhizString(Context context, String content) {
		if (isEmpty(content)) {
			return content;
		}
		SpannableString ss = new SpannableString(content);
		Matcher matcher = FACE_PATTERN.matcher(content);
		while (matcher.find()) {
			int res = FaceManager.getFaceResByTag(matcher.group());
			// Tags FaceManager does not know (-1) stay as plain text.
			if (res != -1) {
				Drawable drawable = context.getResources().getDrawable(res);
				ss.setSpan(new FaceSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/**
	 * 表情图片，大小随所在文字
	 */
	private static class FaceSpan extends ImageSpan {

		FaceSpan(Drawable drawable) {
			super(drawable, ALIGN_BOTTOM);
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			// The drawable becomes a square as tall as the font from ascent to descent, so it
			// scales with the text size; copying the font's metrics into fm keeps the image from
			// making the line taller.
			int size = pfm.descent - pfm.ascent;
			getDrawable().setBounds(0, 0, size, size);
			if (fm != null) {
				fm.ascent = pfm.ascent;
				fm.descent = pfm.descent;
				fm.top = pfm.top;
				fm.bottom = pfm.bottom;
			}
			return size;
		}
	}
}
