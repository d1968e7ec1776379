/*
 * Wraps the Umeng social SDK for three jobs: third-party login through a UMShareAPI, sharing an
 * article with an image followed by a "share" statistics event, and building an article's share
 * link for a user. The helpers are static and share no state.
 */
package com.garlabex.sondict.utils;

import android.app.Activity;

import com.garlabex.sondict.R;
import com.garlabex.sondict.common.view.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class ShareUtils {

	/**
	 * If the client app is missing, shows a toast and stops. If it is already authorized, fetches
	 * platform info directly. Otherwise it authorizes first and fetches info only on success; an
	 * error or cancel goes on to auth_listener.
	 */
	public static void authLogin(final Activity context, final UMShareAPI umsharemanager, final SHARE_MEDIA mediaType, final UMAuthListener auth_listener) {
		if (!umsharemanager.isInstall(context, mediaType)) {// 判断app是否安装客户端
			ToastUtil.showMessage(context, R.string.authorization_not_app);
		} else if (umsharemanager.isAuthorize(context, mediaType)) {// 判断是否已授权
			umsharemanager.getPlatformInfo(context, mediaType, auth_listener);
		} else {
			umsharemanager.doOauthVerify(context, mediaType, new UMAuthListener() {
				@Override
				public void onError(SHARE_MEDIA snsPlatform, int action, Throwable throwable) {
					Log.e("oauth verify error");
					// Errors and cancels are passed straight to the caller's listener, so the
					// caller sees the same outcome as for a direct fetch.
					auth_listener.onError(snsPlatform, action, throwable);
				}

				@Override
				public void onComplete(SHARE_MEDIA snsPlatform, int action, Map<String, String> data) {
					Log.e("oauth verify success");
					// The authorization data is not forwarded; the caller's onComplete receives
					// the platform info fetched here instead.
					umsharemanager.getPlatformInfo(context, mediaType, auth_listener);// 进行login认证
				}

				@Override
				public void onCancel(SHARE_MEDIA snsPlatform, int action) {
					Log.e("oauth verify cancel");
					auth_listener.onCancel(snsPlatform, action);
				}
			});// 执行授权
		}
	}

	public static void shareCommon(Activity activity, int articleid, SHARE_MEDIA shareMedia, String url, String imageUrl, String title, String content,
			UMShareListener shareListener) {

		// The image is built from imageUrl, and the share sends title, text, image and target URL
		// to the single platform in shareMedia.
		UMImage image = new UMImage(activity, imageUrl);
		new ShareAction(activity).setPlatform(shareMedia).setCallback(shareListener).withTitle(title).withMedia(image).withText(content)
				.withTargetUrl(url).share();

		// Targets map WEIXIN to 1, WEIXIN_CIRCLE to 2, QQ to 3 and QZONE to 4; any other platform
		// logs the event with an empty map.
		Map<String, String> map = new HashMap<String, String>();
		if (shareMedia == SHARE_MEDIA.WEIXIN) {// 微信好友
			map.put("target", "1");
		} else if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {// 微信朋友圈
			map.put("target", "2");
		} else if (shareMedia == SHARE_MEDIA.QQ) {// QQ好友
			map.put("target", "3");
		}else if (shareMedia == SHARE_MEDIA.QZONE) {// QQ空间
			map.put("target", "4");
		}

		// The event is logged right after share() is called rather than from shareListener;
		// article 15 gives the label "page_15".
		DataStatisticsUtils.onEvent(activity, "share", "page_" + articleid, map);
	}
	
	/**
	 * Every ".html" in url becomes "_w.html" and the ids are appended as a query, so "a/b.html"
	 * with 7 and 3 gives "a/b_w.html?articleid=7&userid=3"; when StringUtils.isEmpty reports url
	 * as empty, the result is an empty string.
	 */
	public static String getShareUrl(String url,int articleId,int userId){
		StringBuffer  newUrl = new StringBuffer();
		if(!StringUtils.isEmpty(url)){
			newUrl.append(url.replace(".html", "_w.html")).append("?articleid="+articleId).append("&userid="+userId);
		}
		return newUrl.toString();
	}

}
