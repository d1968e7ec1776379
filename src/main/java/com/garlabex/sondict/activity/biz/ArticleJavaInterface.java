/*
 * Object meant to be handed to a WebView as a script bridge, holding the context and article it
 * was built with. Newer Android releases require the @JavascriptInterface mark for a method to be
 * callable from page script.
 */
package com.garlabex.sondict.activity.biz;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.garlabex.sondict.activity.entity.ArticleInfoEntity;

public class ArticleJavaInterface {
	private Context mContext;
	private ArticleInfoEntity mArticleInfo;
	public ArticleJavaInterface(Context context, ArticleInfoEntity entity) {
		this.mContext = context;
		this.mArticleInfo = entity;
	}
	
	@JavascriptInterface
	public void clickCommPage() {
	}
	
	@JavascriptInterface
	public void commClick(int commid) {
		
	}
	
	@JavascriptInterface
	public void articlePraise() {
		
	}
	
	@JavascriptInterface
	public void commPraise(int commid) {
		
	}
}
