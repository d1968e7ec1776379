/*
 * Builds request entities for the article feature and posts each one with
 * HttpUtils.sendPostRequest to a Constant endpoint, handing the caller's listener through for the
 * response. Every request except the praise list carries the stored user id from
 * PreferencesHelper. The like, favourite and comment submissions also carry the device IMEI from
 * DeviceInfo. All methods are static and keep no state, so they can be called in any order.
 */
package com.garlabex.sondict.activity.biz;

import android.content.Context;

import com.garlabex.sondict.activity.entity.ArticleFavRequestEntity;
import com.garlabex.sondict.activity.entity.ArticleLikeListRequestEntity;
import com.garlabex.sondict.activity.entity.ArticleListRequestEntity;
import com.garlabex.sondict.activity.entity.CommentRequestEntity;
import com.garlabex.sondict.activity.entity.LikeRequestEntity;
import com.garlabex.sondict.activity.entity.ReadArtRquestEntity;
import com.garlabex.sondict.activity.entity.SubmitCommRequestEntity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.EnumUtil;

public class NetRequestBiz {
	/**
	 * Requests the comments of article id from offset start; the flag field is set to
	 * RefreshFlag.UP.
	 */
	public static void requestComms(int id, int start, int flag,
			HttpUtils.OnHttpListener listener) {
		CommentRequestEntity request = new CommentRequestEntity();
		request.setUserid(PreferencesHelper.getUid());
		request.setArticleid(id);
		request.setStart(start);
		request.setFlag(EnumUtil.RefreshFlag.UP.getValue());
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_COMM_LIST, request,
				listener);
	}

	/**
	 * Requests a fixed first page of the article's like list: offset 0, count 20, with no user id.
	 */
	public static void requestPraiseList(int id, HttpUtils.OnHttpListener listener) {
		ArticleLikeListRequestEntity request = new ArticleLikeListRequestEntity();
		request.setArticleid(id);
		request.setStart(0);
		request.setCount(20);
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_LIKE_LIST, request,
				listener);
	}

	/**
	 * isfirst is read from preferences and the flag field is set to RefreshFlag.UP; count and
	 * start select the page.
	 */
	public static void requestArticleList(int count, int start, int flag,
			HttpUtils.OnHttpListener listener) {
		ArticleListRequestEntity request = new ArticleListRequestEntity();
		request.setUserid(PreferencesHelper.getUid());
		request.setCount(count);
		request.setIsfirst(PreferencesHelper.getIsFirst());
		request.setStart(start);
		request.setFlag(EnumUtil.RefreshFlag.UP.getValue());
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_LIST, request, listener);
	}

	/**
	 * commid and flag are sent as given, alongside the article id, user id and device number.
	 */
	public static void requestArticleLike(Context context, int id,
			int commid, int flag, HttpUtils.OnHttpListener listener) {
		LikeRequestEntity request = new LikeRequestEntity();
		request.setUserid(PreferencesHelper.getUid());
		request.setDeviceno(DeviceInfo.getIMEI(context));
		request.setArticleid(id);
		request.setCommentid(commid);
		request.setFlag(flag);
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_LIKE, request, listener);
	}

	/**
	 * fav is sent as the request flag.
	 */
	public static void requestArticleFav(Context context, int id, int fav,
			HttpUtils.OnHttpListener listener) {
		ArticleFavRequestEntity request = new ArticleFavRequestEntity();
		request.setUserid(PreferencesHelper.getUid());
		request.setArticleid(id);
		request.setDeviceno(DeviceInfo.getIMEI(context));
		request.setFlag(fav);
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_FAVOURITE, request,
				listener);
	}

	/**
	 * commid is sent as the parent id of the new comment.
	 */
	public static void submitComment(Context context, int articleid,
			int commid, String comment, HttpUtils.OnHttpListener listener) {
		SubmitCommRequestEntity commEntity = new SubmitCommRequestEntity();
		commEntity.setUserid(PreferencesHelper.getUid());
		commEntity.setDeviceno(DeviceInfo.getIMEI(context));
		commEntity.setArticleid(articleid);
		commEntity.setParentid(commid);
		commEntity.setCommentcontent(comment);
		HttpUtils.sendPostRequest(Constant.URL_SUBMIT_COMMENT, commEntity,
				listener);

	}

	/**
	 * Sends only the user id and the article id.
	 */
	public static void requestReadArticle(Context context, int articleid,
									HttpUtils.OnHttpListener listener) {
		ReadArtRquestEntity entity = new ReadArtRquestEntity();
		entity.setUserid(PreferencesHelper.getUid());
		entity.setArticleid(articleid);
		HttpUtils.sendPostRequest(Constant.URL_READ_ARTICLE, entity,
				listener);

	}

}
