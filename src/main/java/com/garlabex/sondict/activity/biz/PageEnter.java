/*
 * Starts the app's screens from a given Activity or Context. Each static helper builds an explicit
 * Intent for one target class, puts the data that screen needs into named extras, and launches it.
 * Only the article helper can ask for a result, and the caller's onActivityResult then receives it
 * under the request code it passed.
 */
package com.garlabex.sondict.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.CommentDetailActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.activity.view.AutoVideoActivity;

public class PageEnter {

	/**
	 * 作用：根据传入的界面对象进行界面跳转
	 * 
	 * @param context
	 * @param classTo
	 */
	public static void gotoActivity(Activity context, Class classTo) {
		// classTo is a raw Class, so any type compiles here, but at run time it must be an
		// Activity declared in the manifest or startActivity throws ActivityNotFoundException.
		context.startActivity(new Intent(context, classTo));
	}

	public static void gotoMainActivity(Activity context) {

		context.startActivity(new Intent(context, MainActivity.class));
	}

	public static void gotoMenuActivity(Activity context) {
		Intent intent = new Intent(context, MenuActivity.class);
		context.startActivity(intent);
	}

	/**
	 * rcode is only forwarded as the "resultcode" extra, while code picks the launch mode: a
	 * positive value such as 1 starts the screen for a result with request code 1, and 0 or any
	 * negative value starts it without waiting for one.
	 */
	public static void gotoArticleDetailActivity(Activity context,
			ArticleInfoEntity entity, int code, int rcode) {
		Intent intent = new Intent();
		intent.setClass(context, ArticleDetailActivity.class);
		intent.putExtra("entity", entity);
		intent.putExtra("resultcode", rcode);
		if (code > 0) {
			context.startActivityForResult(intent, code);
		} else {
			context.startActivity(intent);
		}

	}

	/**
	 * entity must not be null, because its comment id and author id are read directly when the
	 * extras are filled.
	 */
	public static void gotoCommentDetailActivity(Activity context,
			int articleid, CommentInfoEntity entity) {
		Intent intent = new Intent();
		intent.setClass(context, CommentDetailActivity.class);
		// The comment screen reads the ints "articleid", "commentid" and "userid" (the comment's author).
		intent.putExtra("articleid", articleid);
		intent.putExtra("commentid", entity.getCommentid());
		intent.putExtra("userid", entity.getCommentuserid());
		context.startActivity(intent);
	}

	/**
	 * Takes any Context rather than an Activity and passes the url string and the aid number as
	 * extras.
	 */
	public static void gotoVideoActivity(Context context, String url, int aid) {
		Intent intent = new Intent();
		intent.setClass(context, AutoVideoActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("aid", aid);
		context.startActivity(intent);
	}
}
