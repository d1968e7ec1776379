/*
 * Article header that shows the article page in a WebView above a praise button, a like count and
 * a row of liker avatars. While a page loads, the WebView wrapper is set to screen height. Half a
 * second after loading finishes, handler resizes it to the rendered content height. Page progress,
 * start, finish and praise taps are forwarded to OnHeaderViewListener. setData must run before any
 * like update, because those paths read mArticleInfo. onDestroy clears the pending resize and
 * destroys the WebView.
 */
package com.garlabex.sondict.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.UserInfo;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.AutoFillView;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.PrefKey;
import com.garlabex.sondict.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleHeaderView extends LinearLayout implements View.OnClickListener{

	private WebView mWebView;
	private LinearLayout mWebviewLlay;
	private LinearLayout mContainer;
	private TextView mTvPraise;
	private ImageView mImgPraise;
	private OnHeaderViewListener headerViewListener;
	private AutoFillView mPraiseFillView;
	/**
	 * Can be replaced by the caller's list in setPraiseList, after which local likes and unlikes
	 * change that same list.
	 */
	private List<UserInfo> mPraiseList = new ArrayList<UserInfo>();

	private ArticleInfoEntity mArticleInfo;
	private Context mContext;
	
	public ArticleHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public ArticleHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ArticleHeaderView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init(){
		inflate(mContext, R.layout.layout_article_headerview, this);
		mContainer = ViewHolder.findViewById(this, R.id.container);
		mWebView = ViewHolder.findViewById(this, R.id.webview);
		mTvPraise = ViewHolder.findViewById(this, R.id.tv_header_praise);
		mImgPraise = ViewHolder.findViewById(this, R.id.img_header_praise);
		mPraiseFillView = ViewHolder.findViewById(this, R.id.praise_autofillview);
		mWebviewLlay = ViewHolder.findViewById(this, R.id.llay_web);
		mImgPraise.setOnClickListener(this);
		initWebView();
	}
	
	private void initWebView(){
		mWebView.setScrollbarFadingEnabled(true);  
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//启动JavaScript支持
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDatabaseEnabled(true);//启用数据库
		webSettings.setDomStorageEnabled(true);//启用DOM存储
		webSettings.setAllowFileAccess(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		mWebView.setWebViewClient(webViewClient);
		mWebView.setWebChromeClient(chromeClient);
	}

	//WebViewClient主要帮助WebView处理各种通知、请求事件的
	WebViewClient webViewClient=new WebViewClient(){
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A screen-high wrapper gives the page room while loading; the final height is set
			// later by handler.
			LinearLayout.LayoutParams params = (LayoutParams) mWebviewLlay.getLayoutParams();
			params.height = DeviceInfo.getScreenHeight(mContext);
			mWebviewLlay.setLayoutParams(params);
			if(headerViewListener!=null){
				headerViewListener.onWebPageStarted();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			//往handler 发送消息通知，0.5s后修改webview的高度
			super.onPageFinished(view, url);
			handler.sendEmptyMessageDelayed(0, 500);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}
	};
	
	//修改webview的高度
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Content height is scaled to pixels; for example, 1000 at scale 2.0 gives a
			// 2000-pixel wrapper.
			int webH = (int) (mWebView.getContentHeight()*mWebView.getScale());
			LinearLayout.LayoutParams params = (LayoutParams) mWebviewLlay.getLayoutParams();
			params.height = webH;
			mWebviewLlay.setLayoutParams(params);
			if(headerViewListener!=null){
				headerViewListener.onWebPageFinished();
			}
		}
		
	};
	
	//WebChromeClient主要就来辅助WebView处理js脚本
	WebChromeClient chromeClient = new WebChromeClient(){

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(headerViewListener!=null){
				headerViewListener.onWebProgress(newProgress);
			}
		}
	};
	
	public void setData(ArticleInfoEntity entity){
		this.mArticleInfo = entity;
		loadWebData();
		// Passes false, so only the button state is set and the like count and avatar row stay
		// unchanged.
		setPraiseSelected(mArticleInfo.getIslike()==EnumUtil.ArticleLike.LIKE.getValue(), false);
		updateTvLikes();
	}
	
	public void setOnHeaderViewListener(OnHeaderViewListener listener){
		this.headerViewListener = listener;
	}
	
	private void loadWebData(){
		if(!StringUtils.isEmpty(mArticleInfo.getArticlecontent())){
			// For content x.html, article 12 and user 5, this loads x.html?articleid=12&userid=5;
			// empty content loads nothing.
			mWebView.loadUrl(mArticleInfo.getArticlecontent()+"?articleid="+mArticleInfo.getArticleid()
					+"&userid="+PreferencesHelper.getUid());
		}
	}
	
	/**
	 * With isUpdate false, only the button state changes. With true, the count and avatar row
	 * change as well: liking at 3 likes adds the cached user first and shows 4, and unliking
	 * removes that user and shows 2.
	 */
	public void setPraiseSelected(boolean isSelected, boolean isUpdate){
		mImgPraise.setSelected(isSelected);
		if(isUpdate){
			if(!isSelected){
				//取消点赞时，从点赞列表中移除当前用户
				int myUid = PreferencesHelper.getUid();
				for(UserInfo user : mPraiseList){
					if(myUid == user.getUserid()){
						mPraiseList.remove(user);
						// Leaving right after the first removal avoids changing the list while the
						// for-each is still iterating it.
						break;
					}
				}
				mArticleInfo.setLikes(mArticleInfo.getLikes()-1);
			}else{
				String json = PreferencesHelper.instance().getPref(PrefKey.PREF_USER_INFO);
				// Without cached profile JSON, no avatar is added, yet the count still goes up by
				// one.
				if(!StringUtils.isEmpty(json)){
					UserInfo myself = JSON.parseObject(json, UserInfo.class);
					mPraiseList.add(0, myself);
				}
				mArticleInfo.setLikes(mArticleInfo.getLikes()+1);
			}
			updateTvLikes();
			updateUI();
		}
	}
	
	public void setPraiseList(List<UserInfo> praiseList){
		// A non-empty list is adopted by reference; null or empty clears the current list instead.
		if(!StringUtils.listIsEmpty(praiseList)){
			this.mPraiseList = praiseList;
		}else{
			mPraiseList.clear();
		}
		updateUI();
	}

	private void updateTvLikes(){
		// Zero or a negative count shows the plain praise title without a number.
		if(mArticleInfo.getLikes()>0){
			mTvPraise.setText(mContext.getResources().getString(R.string.comment_title_praise01, mArticleInfo.getLikes()));
		}else{
			mTvPraise.setText(mContext.getResources().getString(R.string.comment_title_praise));
		}
	}
	
	//更新点赞列表
	private void updateUI(){
		// Rebuilds every avatar from scratch, giving each a 27dp square image with the user icon
		// as the fallback.
		mPraiseFillView.removeAllViews();
		if(!StringUtils.listIsEmpty(mPraiseList)){
			for(UserInfo user : mPraiseList){
				ImageView img = new ImageView(mContext);
				LinearLayout.LayoutParams params = 
						new LinearLayout.LayoutParams(DeviceInfo.dip2px(mContext, 27), DeviceInfo.dip2px(mContext, 27));
				
				img.setLayoutParams(params);
				UniversalImageLoadTool.disPlay(user.getUserphoto(), img, R.drawable.icon_03_01_user, 360);
				mPraiseFillView.addView(img);
			}
		}
	}
	
	public interface OnHeaderViewListener{
		
		public void onPraiseArticle();
		
		public void onWebProgress(int progress);
		
		public void onWebPageStarted();
		
		public void onWebPageFinished();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_header_praise:
			if(headerViewListener!=null){
				headerViewListener.onPraiseArticle();
			}
			break;
		default:
			break;
		}
	}
	
	/** Called when the page closes (the list takes the header off the window whenever it scrolls out). */
	public void onDestroy() {
		// Removing the WebView from its container before destroy keeps the hierarchy from holding
		// a destroyed view, and clearing the handler stops a late resize from touching it.
		handler.removeCallbacksAndMessages(null);
		mContainer.removeView(mWebView);
		mWebView.destroy();
	}
}
