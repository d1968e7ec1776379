/*
 * A plain stand-in for the third-party share / sign-in SDK, which no registry serves.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 授权与用户资料：各平台都算已安装，授权即成功，用户资料由平台名做成
 */
public class UMShareAPI {

	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_DELETE = 1;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI sInstance;

	/** 已授权的平台(进程内) */
	private final Set<SHARE_MEDIA> mAuthorized = new HashSet<SHARE_MEDIA>();

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	/**
	 * Always true here, whereas the real SDK checks whether the platform's client app is
	 * installed.
	 */
	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return true;
	}

	public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
		return mAuthorized.contains(platform);
	}

	/**
	 * Marks the platform authorized and reports a uid and token built from its name, with no
	 * sign-in screen like the real SDK shows.
	 */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		synchronized (this) {
			mAuthorized.add(platform);
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", userId(platform));
		data.put("access_token", "token_" + userId(platform));
		complete(listener, platform, ACTION_AUTHORIZE, data);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		String name = platform.name();
		// a picture the server stand-in serves (stubs/server/data/images)
		String photo = "images/avatar_" + name.toLowerCase(Locale.US) + ".png";
		Map<String, String> data = new HashMap<String, String>();
		data.put("uid", userId(platform));
		data.put("openid", userId(platform));
		data.put("name", name + "用户");
		data.put("screen_name", name + "用户");
		data.put("iconurl", photo);
		data.put("profile_image_url", photo);
		complete(listener, platform, ACTION_GET_PROFILE, data);
	}

	public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		synchronized (this) {
			mAuthorized.remove(platform);
		}
		complete(listener, platform, ACTION_DELETE, new HashMap<String, String>());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private static String userId(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.US) + "_user";
	}

	/** 与真实 SDK 一样稍后在主线程回调 */
	private static void complete(final UMAuthListener listener, final SHARE_MEDIA platform, final int action,
			final Map<String, String> data) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, action, data);
			}
		});
	}
}
