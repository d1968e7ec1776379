/*
 * Shows one article with its web page, its comments, a comment bar and, for video articles with a
 * video address, a video player, and handles like, favourite, share, comment, reply and
 * next-article actions. Every network request passes this activity or a local listener as
 * callback, and onResponse picks its branch by comparing the response URL with the Constant URLs.
 * The flags isWebLoaded and isCommLoaded let comments that arrive before the page finishes wait in
 * mTempList, so onWebPageFinished or the comment-list branch appends them, whichever runs last.
 * Moving to the next article swaps mEntity, reloads comments and likes, and broadcasts the entity.
 */
package com.garlabex.sondict.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.ArticleDetailAdapter;
import com.garlabex.sondict.activity.biz.NetRequestBiz;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.activity.entity.UserInfo;
import com.garlabex.sondict.activity.view.ArticleHeaderView;
import com.garlabex.sondict.activity.view.ArticleVideoLayout;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.CommentLayout;
import com.garlabex.sondict.common.view.KeyboardLayout;
import com.garlabex.sondict.common.view.SharePopupWindow;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.ShareUtils;
import com.garlabex.sondict.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文章详情
 */
public class ArticleDetailActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, HttpUtils.OnHttpListener, ArticleHeaderView.OnHeaderViewListener,
		CommentLayout.OnCommentFounctionListener, ArticleDetailAdapter.OnArticleAdapterListener,
		View.OnClickListener, KeyboardLayout.OnSizeChangedListener {

	/**
	 * Number of articles asked for each time doNext has to fetch a fresh article list.
	 */
	private static final int NUMS=5;//请求文章列表个数
	private ArticleVideoLayout mVideoLayout;
	private PullToRefreshListView mPullListView;
	private CommentLayout mCommentLayout;
	private ListView mListView;
	private ArticleHeaderView mHeaderView;
	private ArticleDetailAdapter mAdapter;
	private SharePopupWindow sharePopupWindow;
	private Context mContext;
	private KeyboardLayout container;
	private RelativeLayout mVideoLlay;
	/**
	 * Comments shown in the list, hot ones first, then normal ones; it is handed to mAdapter at
	 * creation, and adapter positions from the comment callbacks index into it.
	 */
	private List<CommentInfoEntity> mCommList;
	/**
	 * Every hot comment received so far; its size is also the index where updateCommList inserts a
	 * newly sent comment.
	 */
	private List<CommentInfoEntity>  mHotList;//热门评论列表
	/**
	 * The last comment page received, held until the page has finished loading; it is emptied once
	 * its entries are appended to mCommList.
	 */
	private List<CommentInfoEntity> mTempList;
	private ArticleInfoEntity mEntity;
	/**
	 * Raw text of the comment being sent, kept until the submit response so updateCommList can
	 * build the local entry; reset to "" afterwards.
	 */
	private String commentString;
	/**
	 * Stays null until the first successful article-list response; cleared when doNext walks past
	 * its last entry.
	 */
	private List<ArticleInfoEntity> mArticleList;// 文章列表
	/**
	 * Index into mArticleList of the article doNext shows; reset to 0 whenever a new list is
	 * requested.
	 */
	private int nextFlag=0;
	/**
	 * Position in mCommList of the comment being replied to, or -1 for a plain comment; it is
	 * static, so all instances of this activity share it.
	 */
	private static int mTempIndex=-1;
	
	/**
	 * Starts true so comments that arrive before the first page finish are held in mTempList, and
	 * so network responses do not close the loading dialog.
	 */
	private boolean isWebLoaded=true;//webview是否正在加载
	/**
	 * Set by loadData and cleared only by a successful comment-list response; onWebPageFinished
	 * appends held comments only once it is false.
	 */
	private boolean isCommLoaded=false;//评论是否正在加载

	private UMShareAPI mShareAPI;
	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;

	/**
	 * Taken from the "resultcode" extra; finish passes it to setResult only when it is above zero.
	 */
	private int resultCode=0;//默认返回code
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);

		mContext = this;
		mShareAPI = UMShareAPI.get(this);
		initData();
		initViews();
	}

	/**
	 * Only logs the outcome of a share; nothing in the screen changes.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.e("share success platform" + platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			LogUtil.e("share error platform" + platform);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			LogUtil.e("share cancel platform" + platform);
		}
	};

	private void initData() {
		// Without an "entity" extra an empty ArticleInfoEntity is used, so later getters never run
		// on a null entity.
		if (getIntent().getSerializableExtra("entity") != null) {
			mEntity = (ArticleInfoEntity) getIntent().getSerializableExtra(
					"entity");
		} else {
			mEntity = new ArticleInfoEntity();
		}
		mCommList = new ArrayList<>();
		mHotList=new ArrayList<>();
		resultCode=getIntent().getIntExtra("resultcode", 0);
	}

	/**
	 * Comment id 0 with the UP flag asks for the first comment page; both answers arrive in
	 * onResponse under their own URLs.
	 */
	private void loadData() {
		isCommLoaded=true;//加载评论
		NetRequestBiz.requestComms(mEntity.getArticleid(), 0, EnumUtil.RefreshFlag.UP.getValue(), this);

		NetRequestBiz.requestPraiseList(mEntity.getArticleid(), this);//点赞列表
	}
	
	private void initViews() {
		container=ViewHolder.findViewById(this, R.id.container);
		mVideoLlay = ViewHolder.findViewById(this, R.id.llay_header);
		mPullListView = ViewHolder.findViewById(this, R.id.pulllistView);
		mCommentLayout = ViewHolder.findViewById(this, R.id.commentlayout);

		mListView = mPullListView.getRefreshableView();
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mPullListView.setOnRefreshListener(this);//下拉
	
		// The video area stays hidden until updateVideoLlay runs after the page has loaded.
		mVideoLlay.setVisibility(View.GONE);

		// Keyboard show and hide events reach onChanged through this listener.
		container.setOnSizeChangedListener(this);
	
		// The header is added before setAdapter, which ListView on older platform levels requires.
		addHeaderView();

		mCommentLayout.setOnCommentFounctionListener(this);
		mCommentLayout.setData(mEntity);
		
		mAdapter = new ArticleDetailAdapter(mContext, mCommList, this);
		mListView.setAdapter(mAdapter);

		loadData();
	}

	private void addHeaderView() {
		// The header view is built once and reused; later calls only refresh its data and
		// listener.
		if (mHeaderView == null) {
			mHeaderView = new ArticleHeaderView(mContext);
		}
		mHeaderView.setData(mEntity);//更新文章
		mHeaderView.setOnHeaderViewListener(this);
		mHeaderView.setVisibility(View.VISIBLE);
		mListView.addHeaderView(mHeaderView);
	}

	private void updateVideoLlay() {
		// Three outcomes: a non-video article hides the area; a video article with an empty
		// address leaves it as it is; otherwise the player gets cover, address, article id and
		// rotate listener. It runs on each finished page load, so the player is set up again for
		// each article.
		if (mEntity != null) {
			if (mEntity.getArticletype() != EnumUtil.ArticleType.VIDEO.getValue()) {
				mVideoLlay.setVisibility(View.GONE);
			} else {
				if(!StringUtils.isEmpty(mEntity.getVideo())){
					mVideoLlay.setVisibility(View.VISIBLE);
					mVideoLayout=ViewHolder.findViewById(mVideoLlay,R.id.videolayout);
					mVideoLayout.setVideoCoverImage(mEntity.getArticlepic());//视频图片
					mVideoLayout.setData(mEntity.getVideo(), mEntity.getArticleid());//视频输入地址,更新文章
					mVideoLayout.setVisibility(View.VISIBLE);
					mVideoLayout.setTopViewVisibility(View.GONE);//隐藏头部控件
					mVideoLayout.setRotateScreenListener(rotatelistener);
					mVideoLayout.setDefaultOrientation(getResources().getConfiguration());
				}
			}
		}
	}
	
	/**
	 * Rotate toggles orientation through rotateOrientation; exit closes the screen through finish,
	 * so resultCode is still returned.
	 */
	ArticleVideoLayout.OnRotateScreenListener rotatelistener=new ArticleVideoLayout.OnRotateScreenListener() {
		@Override
		public void onRotateScreen() {
			rotateOrientation();
		}

		@Override
		public void onExit() {
			finish();
		}
	};
	
	/**
	 * 评论下拉
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Turns list movement back on after doComm or itemReply turned it off.
		mPullListView.setUpDown(true);
		// Pages after the id of the last entry in mCommList; for example, a last comment with id
		// 120 sends 120 with the UP flag, and an empty list starts again from 0.
		if (!StringUtils.listIsEmpty(mCommList)) {
			NetRequestBiz.requestComms(mEntity.getArticleid(),
					mCommList.get(mCommList.size() - 1).getCommentid(),
					EnumUtil.RefreshFlag.UP.getValue(), this);
		}else{
			NetRequestBiz.requestComms(mEntity.getArticleid(),
					0, EnumUtil.RefreshFlag.UP.getValue(), this);
		}
	}

	@Override
	public void onWebPageStarted() {
		// While this is true, onResponse and onError leave the progress dialog open.
		isWebLoaded=true;
		showDialog(getResources().getString(R.string.progress_loading));
	}

	@Override
	public void onWebPageFinished() {
		//webview加载完成，显示评论
		isWebLoaded=false;
		mHeaderView.setVisibility(View.VISIBLE);
		updateVideoLlay();
		dismissDialog();

		// Comments already arrived, so the held page is appended now; if they are still loading,
		// the comment-list branch of onResponse appends them instead.
		if(!isCommLoaded){//评论已加载完成
			if(!StringUtils.listIsEmpty(mTempList)){//先获取webview，再获取评论
				mCommList.addAll(mTempList);
				mTempList.clear();
			}
			mAdapter.notifyDataSetChanged();
		}

		// Scrolls back to the top so a newly loaded article starts at its head.
		mListView.setSelectionFromTop(0, 0);//成功加载后从顶部开始显示
		
		// Reports the read only after the page has loaded, using the current article id.
		NetRequestBiz.requestReadArticle(mContext, mEntity.getArticleid(), this);//阅读文章，在网页加载完成后调用
	}
	
	
	@Override
	public void onWebProgress(int progress) {
		
	}

	/**
	 * 文章点赞
	 */
	@Override
	public void onPraiseArticle() {
		// If the login check returns true the request goes out at once; the listener handed to it
		// runs the same request from its onLoginAfter callback.
		if(CommonUtil.isLoginAndPopDialog(this, mShareAPI, 0, new CommonUtil.OnLoginAfterListener() {
			
			@Override
			public void onLoginAfter(int flag) {
				praiseArticle();
			}
		})){
			praiseArticle();
		}

	}
	
	private void praiseArticle() {
		// Asks for the opposite of the current state, while mEntity itself is only flipped when
		// onResponse sees status 0; the comment id 0 targets the article, where praiseComm passes
		// a comment id.
		int flag;
		if(mEntity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()){//已点赞,取消点赞
			flag=EnumUtil.ArticleLike.UNLIKE.getValue();
		}else{
			flag=EnumUtil.ArticleLike.LIKE.getValue();
		}

		NetRequestBiz.requestArticleLike(mContext, mEntity.getArticleid(), 0, flag, ArticleDetailActivity.this);
	}

	@Override
	public void doBack() {
		finish();
	}
	
	@Override
	public void finish() {
		// A zero result code keeps the default result of the activity.
		if(resultCode>0){
			setResult(resultCode);
		}
		super.finish();
	}

	@Override
	public void doNext() {
		// Example with five cached articles: with nextFlag at 4, the next press makes it 5, which
		// is past index 4, so the cache is cleared, nextFlag returns to 0 and a new list is
		// requested from the current article id. The article-list branch of onResponse then shows
		// entry 0. Without a cache, the same request is made at once.
		mPullListView.setUpDown(true);
		if(!StringUtils.listIsEmpty(mArticleList)){//缓存了文章列表
			nextFlag++;
			if(nextFlag>mArticleList.size()-1){//到最后一篇重新加载
				nextFlag=0;
				mArticleList.clear();
				NetRequestBiz.requestArticleList(NUMS,mEntity.getArticleid(), 
						EnumUtil.RefreshFlag.UP.getValue(), ArticleDetailActivity.this);
			}else{
				mEntity=mArticleList.get(nextFlag);//获取下一篇
				updateUI();
			}
		}else{//没有请求到文章列表
			nextFlag=0;
			NetRequestBiz.requestArticleList(NUMS,mEntity.getArticleid(), 
					EnumUtil.RefreshFlag.UP.getValue(), ArticleDetailActivity.this);
		}
	
	}

	@Override
	public void doFavouritre() {
		// Same login pattern as onPraiseArticle, with 1 instead of 0 as the check's third
		// argument.
		if(CommonUtil.isLoginAndPopDialog(this, mShareAPI, 1, new CommonUtil.OnLoginAfterListener() {
			
			@Override
			public void onLoginAfter(int flag) {
				favourite();		
			}
		})){
			favourite();
		}
	}
	
	private void favourite() {
		int fav;
		// Requests the opposite favourite state; the local flag is flipped only after a successful
		// response.
		if(mEntity.getIsfavorite()==EnumUtil.FavFlag.FAV.getValue()){//已收藏,取消收藏
			fav=EnumUtil.FavFlag.UNFAV.getValue();
		}else{
			fav=EnumUtil.FavFlag.FAV.getValue();
		}
		
		NetRequestBiz.requestArticleFav(mContext, mEntity.getArticleid(), 
				fav, ArticleDetailActivity.this);
	}
	
	@Override
	public void onClick(View v) {
	
		
	}
	
	/**
	 * 分享
	 */
	@Override
	public void doShare() {
		// A new popup is built for every share request, anchored on the comment bar.
		sharePopupWindow = new SharePopupWindow(this, mCommentLayout);
		sharePopupWindow.setClickListener(this);
		sharePopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Share data is read when an item is clicked, so it matches the article shown at
				// that moment, even after doNext.
				shareUrl = ShareUtils.getShareUrl(mEntity.getArticlecontent(),
						mEntity.getArticleid(),PreferencesHelper.getUid());
				shareTitle = mEntity.getArticletitle();
				shareContent = mEntity.getArticlesummary();
				shareImageUrl = mEntity.getArticlepic();
				// Positions 0 to 3 each pass one SHARE_MEDIA target to ShareUtils.shareCommon with
				// the same data; position 4 copies the link instead, and only that branch
				// dismisses the popup here.
				switch (position) {
					case 0:
						ShareUtils.shareCommon(ArticleDetailActivity.this,mEntity.getArticleid(), SHARE_MEDIA.WEIXIN, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 1:
						ShareUtils.shareCommon(ArticleDetailActivity.this, mEntity.getArticleid(),SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 2:
						ShareUtils.shareCommon(ArticleDetailActivity.this, mEntity.getArticleid(),SHARE_MEDIA.QQ, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 3:
						ShareUtils.shareCommon(ArticleDetailActivity.this, mEntity.getArticleid(),SHARE_MEDIA.QZONE, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 4:
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// The link goes on the clipboard as plain text with an empty label.
						ClipData clip = ClipData.newPlainText("", shareUrl);
						cmb.setPrimaryClip(clip);
						if (cmb.hasPrimaryClip()) {
							ToastUtil.showMessage(ArticleDetailActivity.this, R.string.share_url_success);
						}
						sharePopupWindow.dismiss();
						break;
				}
			}
		});
	}

	@Override
	public void doComm() {
		// Both paths turn off list movement, set mTempIndex to -1 so the answer counts as a plain
		// comment, and open the input without a hint.
		boolean isLogin=CommonUtil.isLoginAndPopDialog(ArticleDetailActivity.this,
				mShareAPI,0, new CommonUtil.OnLoginAfterListener() {

					@Override
					public void onLoginAfter(int flag) {
						mPullListView.setUpDown(false);
						mTempIndex=-1;
						mCommentLayout.openInput(null,sendListener);
					}
				});
		if(isLogin){
			mPullListView.setUpDown(false);
			mTempIndex=-1;
			mCommentLayout.openInput(null,sendListener);
		}
		
	}

	/**
	 * Sends with parent comment id 0, meaning a plain comment; only the sent copy goes through
	 * stringToUTF8, and commentString keeps the raw text.
	 */
	CommentLayout.OnSendListener sendListener = new CommentLayout.OnSendListener() {
		@Override
		public void doSend(String text) {
			showDialog(getResources().getString(R.string.progress_sending));
			
			commentString=text;
			NetRequestBiz.submitComment(mContext, mEntity.getArticleid(), 0, 
					StringUtils.stringToUTF8(text),ArticleDetailActivity.this);
		}
	};
	
	
	private int rotateOrientation(){
		// Returns the orientation it switched to; landscape becomes portrait and shows the comment
		// bar, portrait becomes landscape and hides it, and any other value is returned unchanged
		// without a switch.
		Configuration mConfiguration =this.getResources().getConfiguration(); //获取设置的配置信息    
        int ori = mConfiguration.orientation; //获取屏幕方向    
        if(ori == Configuration.ORIENTATION_LANDSCAPE){    
            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				ori=Configuration.ORIENTATION_PORTRAIT;
				mCommentLayout.setVisibility(View.VISIBLE);
        }else if(ori == Configuration.ORIENTATION_PORTRAIT){
           	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ori=Configuration.ORIENTATION_LANDSCAPE;
			mCommentLayout.setVisibility(View.GONE);
        }
        return ori;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The video layout exists only after updateVideoLlay has set up a video article, hence the
		// null check.
		if(mVideoLayout!=null){
			mVideoLayout.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public void onChanged(boolean showChanged) {
		// Forwards the keyboard state through mHandler, so it is handled in a later message on the
		// handler's thread.
		mHandler.obtainMessage(0,showChanged).sendToTarget();
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A false value means the keyboard was hidden: list movement comes back and an open
			// input is closed; true is ignored.
			boolean showChanged=(boolean) msg.obj;
			if(!showChanged){//隐藏
				mPullListView.setUpDown(true);
				if(mCommentLayout.isInputVisiable()){
					mCommentLayout.closeInput();
				}
			}
		}
	};
	
	// 只有提交评论时用到
	private void updateCommList(int cid) {
		//更新评论
		UserInfo user= PreferencesHelper.getUserInfo();

		// A local entry is built only with a positive id, non-empty text and stored user info; the
		// time is Unix seconds truncated to int.
		if(cid>0 && !StringUtils.isEmpty(commentString) && user!=null){
			CommentInfoEntity cie=new CommentInfoEntity();
			cie.setCommentcontent(StringUtils.stringToUTF8(commentString));
			cie.setCommentid(cid);
			cie.setCommenttime((int)(System.currentTimeMillis()/1000));
			cie.setCommentuserid(PreferencesHelper.getUid());
			cie.setIslike(EnumUtil.ArticleLike.UNLIKE.getValue());
			cie.setLikes(0);
			cie.setUsername(user.getUsername());
			cie.setUserphoto(user.getUserphoto());
			// For a reply, the quote is filled from the replied comment's user name and content
			// through the reply_text format.
			if(mTempIndex>=0){
				CommentInfoEntity comment=mCommList.get(mTempIndex);
				if(comment!=null){
					cie.setQuote(getResources().getString(R.string.reply_text,
							comment.getUsername(),comment.getCommentcontent()));
				}
			}

			// Inserting at mHotList.size() puts the new comment right after the hot block; with 3
			// hot comments it lands at index 3.
			mCommList.add(mHotList.size(), cie);
			mAdapter.notifyDataSetChanged();
		}
		// This reset, the comment count +1 and the broadcast run even when no local entry was
		// added.
		mTempIndex=-1;// 暂存的index
		commentString="";
		mCommentLayout.closeInput();
		mEntity.setComments(mEntity.getComments()+1);//评论数量+1
		mCommentLayout.updateFunctionUI();
		sendBroadcastNextArticle(mEntity);
	}

	private void updateUI(){
		// Stops any playing video before switching articles, then clears both comment lists so the
		// reload starts empty.
		if(mVideoLayout!=null){
			mVideoLayout.stopVideo();
		}
		
		//更新评论,点赞,喜欢
		mCommList.clear();
		mHotList.clear();
		loadData();
		//更新UI
		mHeaderView.setData(mEntity);
		mCommentLayout.setData(mEntity);
		sendBroadcastNextArticle(mEntity);
	}
	
	private void sendBroadcastNextArticle(ArticleInfoEntity entity){
		// Announces the changed entity under the action "action_broadcast_next_article" with an
		// "entity" extra; a null entity sends nothing.
		if(entity!=null){
			Intent intent=new Intent();
			intent.setAction("action_broadcast_next_article");
			intent.putExtra("entity", entity);
			sendBroadcast(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also passed to mShareAPI for its own share and login flows.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Order matters: an open comment input closes first, then a video shown in landscape turns
		// back to portrait, and only then does back leave the screen.
		if(mCommentLayout.isInputVisiable()){
			mCommentLayout.closeInput();
		}else{
			if (EnumUtil.ArticleType.VIDEO.getValue() == mEntity.getArticletype()) {  
				   Configuration configuration = getResources().getConfiguration();  
				   if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {  
					   rotateOrientation();
				   } else {  
					   super.onBackPressed();  
				   }
			}else{
				 super.onBackPressed();
			}	
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mVideoLayout!=null){
			mVideoLayout.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// List movement is turned back on, so a screen left during input is not locked when it
		// returns.
		mPullListView.setUpDown(true);
		if(mVideoLayout!=null){
			mVideoLayout.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		if(mVideoLayout!=null){
			mVideoLayout.onDestroy();
		}
		// The header is released before the base class is destroyed.
		mHeaderView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected String getPageName() {
		// Example: article id 42 gives "page_42".
		return "page_" + mEntity.getArticleid();
	}
	
	@Override
	public void onError(Call call, Exception e) {
		// Ends any pull refresh; the dialog is closed only when the web page is not loading.
		mPullListView.onRefreshComplete();
		if(!isWebLoaded){//webview没有在加载，能关闭进度条
			dismissDialog();
		}
	
		ToastUtil.showMessage(mContext, R.string.net_except);
	}

	@Override
	public void onResponse(ResultInfo info) {
		mPullListView.onRefreshComplete();
		if(!isWebLoaded){//webview没有在加载，能关闭进度条
			dismissDialog();
		}
		
		if (info != null) {
			// Each branch below acts only on status 0; a null info shows the request-failure
			// toast.
			if(info.getUrl().equals(Constant.URL_ARTICLE_LIST)){//获取文章列表
				if (info.getStatus() == 0) {
					List<ArticleInfoEntity> list = CommonUtil
							.parseObjectArray(info.getData(), "articles",
									ArticleInfoEntity.class);
					if (!StringUtils.listIsEmpty(list)) {
						if(mArticleList==null){
							mArticleList=new ArrayList<>();
						}
						// New articles are appended, and entry nextFlag is shown, which is 0 after
						// doNext has reset it.
						mArticleList.addAll(list);
						mEntity=mArticleList.get(nextFlag);
						updateUI();
					}else{
						ToastUtil.showMessage(mContext, R.string.next_none);
					}
				} else {
					ToastUtil.showMessage(mContext, R.string.net_request_fail);
				}
			}else if (info.getUrl().equals(Constant.URL_ARTICLE_LIKE_LIST)) {//获取点赞列表
				if (info.getStatus() == 0) {
					List<UserInfo> list = CommonUtil.parseObjectArray(
							info.getData(), "users", UserInfo.class);
					// The praise list is passed straight to the header; a failed status leaves it
					// as it was.
					mHeaderView.setPraiseList(list);// 更新点赞列表
				}
			}else if(info.getUrl().equals(Constant.URL_ARTICLE_COMM_LIST)){//评论列表
				if (info.getStatus() == 0) {
					List<CommentInfoEntity> list = CommonUtil.parseObjectArray(
							info.getData(), "comments", CommentInfoEntity.class);
					List<CommentInfoEntity> hotList = CommonUtil.parseObjectArray(
							info.getData(), "commentshot", CommentInfoEntity.class);

					// Cleared before the merge so a later onWebPageFinished knows the comments are
					// in.
					isCommLoaded=false;

					if(!StringUtils.listIsEmpty(hotList)){
						for(CommentInfoEntity cie:hotList){
							cie.setHot(true);
						}
						// Hot comments stay at the front of mCommList. If the list holds only the
						// old hot entries, it is rebuilt from scratch; otherwise only the old hot
						// entries are removed, so loaded normal comments stay. mHotList keeps
						// growing across pages and is prepended again each time. Example: 3 hot
						// plus 2 normal, then 3 new hot: the old 3 are removed and all 6 go in
						// front of the 2. While the webview is loading they go in front of the
						// held list.
						if(isWebLoaded){//网页未加载完：热门评论放在暂存评论前面
							mHotList.addAll(hotList);
							if(list!=null){
								hotList.addAll(list);
							}
							list=hotList;
						}else{
							if(mCommList.size()<=mHotList.size()){
								mCommList.clear();
							}else{
								mCommList.removeAll(mHotList);
							}
							mHotList.addAll(hotList);
							mCommList.addAll(0,mHotList);
						}
					}
					// Comments (hot ones first) wait in mTempList while the webview is still
					// loading. onWebPageFinished appends them later, so they never show above a
					// half-loaded article.
					mTempList=list;//优先获取webview，再获取评论
					// The page has already finished, so the comments are appended now instead of
					// waiting for onWebPageFinished.
					if(!isWebLoaded){
						if (!StringUtils.listIsEmpty(list)) {
							mCommList.addAll(mTempList);
							if(mTempList!=null){
								mTempList.clear();
							}
						}
						
						mAdapter.notifyDataSetChanged();
					}
				}
			}else if(info.getUrl().equals(Constant.URL_ARTICLE_LIKE)){//点赞文章
				if (info.getStatus() == 0) {
					// The local like state flips only after the server confirms, and the toast and
					// header state follow the new value; on failure the unchanged state picks the
					// toast.
					mEntity.setIslike(mEntity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()
							? EnumUtil.ArticleLike.UNLIKE.getValue():EnumUtil.ArticleLike.LIKE.getValue());//点赞成功,更新ui
					if(mEntity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()){
						ToastUtil.showMessage(mContext, R.string.praise_success);
						mHeaderView.setPraiseSelected(true,true);// 选中点赞
					}else{
						ToastUtil.showMessage(mContext, R.string.praise_cancel_success);
						mHeaderView.setPraiseSelected(false,true);// 取消点赞
					}
					sendBroadcastNextArticle(mEntity);
				}else{
					if(mEntity.getIslike()==EnumUtil.ArticleLike.UNLIKE.getValue()){
						ToastUtil.showMessage(mContext, R.string.praise_failure);
					}else{
						ToastUtil.showMessage(mContext, R.string.praise_cancel_failure);
					}
				}
			}else if(info.getUrl().equals(Constant.URL_ARTICLE_FAVOURITE)){//收藏或者取消收藏文章
				if (info.getStatus() == 0) {
					// Same toggle-after-success rule as likes; the comment bar's favourite button
					// then follows the new state.
					mEntity.setIsfavorite(mEntity.getIsfavorite()==EnumUtil.FavFlag.FAV.getValue()
							? EnumUtil.FavFlag.UNFAV.getValue():EnumUtil.FavFlag.FAV.getValue());
					if(mEntity.getIsfavorite()==EnumUtil.FavFlag.FAV.getValue()){
						ToastUtil.showMessage(mContext, R.string.favourite_success);
					}else{
						ToastUtil.showMessage(mContext, R.string.favourite_cancel_success);
					}
					mCommentLayout.setFavSelected(mEntity.getIsfavorite()==EnumUtil.FavFlag.FAV.getValue());
					sendBroadcastNextArticle(mEntity);
				}else{
					if(mEntity.getIsfavorite()==EnumUtil.FavFlag.FAV.getValue()){
						ToastUtil.showMessage(mContext, R.string.favourite_cancel_failure);
					}else{
						ToastUtil.showMessage(mContext, R.string.favourite_failure);
					}
				}
			}else if(info.getUrl().equals(Constant.URL_SUBMIT_COMMENT)){//发表评论
				if (info.getStatus() == 0) {
					//解析返回的comment id
					try {
						// The new comment id is read from the response data; if parsing fails,
						// updateCommList is skipped, so the input stays open and mTempIndex keeps
						// its value, yet the success toast still shows.
						int cid=JSON.parseObject(info.getData()).getIntValue("commentid");
						updateCommList(cid);//更新完成状态
					}catch (Exception e){
						e.printStackTrace();
						LogUtil.i("submit comm return", "parsejson error");
					}
					ToastUtil.showMessage(mContext, R.string.send_success);
				}else{
					ToastUtil.showMessage(mContext, R.string.send_failure);
				}
			}
		} else {
			ToastUtil.showMessage(mContext, R.string.net_request_fail);
		}
	}

	/*** 评论点赞 ***/
	@Override
	public void onCommPraiseListener(final int position) {
		// The position indexes mCommList; it is final so the login callback can read it later.
		if(CommonUtil.isLoginAndPopDialog(this, mShareAPI, 0, new CommonUtil.OnLoginAfterListener() {
			@Override
			public void onLoginAfter(int flag) {
				CommentInfoEntity entity=mCommList.get(position);
				praiseComm(entity);//评论点赞
			}
		})){
			CommentInfoEntity entity=mCommList.get(position);
			praiseComm(entity);//评论点赞
		}

	}

	/*** 点击评论item ***/
	@Override
	public void onItemClickListener(final int position) {
		// Replying also needs login, with the same immediate-or-callback pattern.
		if(CommonUtil.isLoginAndPopDialog(this, mShareAPI, 0, new CommonUtil.OnLoginAfterListener() {
			@Override
			public void onLoginAfter(int flag) {
				itemReply(position);
			}
		})){
			itemReply(position);//回复
		}
	}
	
	private void itemReply(final int position){
		// List movement stays off until the keyboard hides, the activity pauses or a refresh
		// starts.
		mPullListView.setUpDown(false);//不能上下滑动
		final CommentInfoEntity comm=mCommList.get(position);
		if(comm!=null){
			// Saved so updateCommList can build the quote from this comment once the server
			// returns the new id.
			mTempIndex=position;
			mCommentLayout.openInput(getResources().getString(R.string.reply_hint, comm.getUsername()),
					new CommentLayout.OnSendListener() {
				
				@Override
				public void doSend(String text) {
					showDialog(getResources().getString(R.string.progress_sending));
					commentString=text;
					// Sends the replied comment's id as parent, where a plain comment sends 0.
					NetRequestBiz.submitComment(mContext, mEntity.getArticleid(), comm.getCommentid(), 
							StringUtils.stringToUTF8(text), ArticleDetailActivity.this);
				}
			});
		}
	}

	private void praiseComm(final CommentInfoEntity entity) {
		if(entity!=null){
			// Uses its own listener, so these responses skip onResponse: the dialog and pull
			// refresh are untouched. The entity's like state flips only on status 0, and on
			// failure the unchanged state picks the toast.
			NetRequestBiz
					.requestArticleLike(mContext, mEntity.getArticleid(),
							entity.getCommentid(),
							entity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()?
									EnumUtil.ArticleLike.UNLIKE.getValue():EnumUtil.ArticleLike.LIKE.getValue(),
									new HttpUtils.OnHttpListener() {
										
										@Override
										public void onResponse(ResultInfo info) {
											if(info!=null){
												if (info.getStatus() == 0) {
													entity.setIslike(entity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()?
																EnumUtil.ArticleLike.UNLIKE.getValue():EnumUtil.ArticleLike.LIKE.getValue());
													mAdapter.notifyDataSetChanged();
													if(entity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()){
														ToastUtil.showMessage(mContext, R.string.praise_success);
													}else{
														ToastUtil.showMessage(mContext, R.string.praise_cancel_success);
													}
												}else{
													if(entity.getIslike()==EnumUtil.ArticleLike.LIKE.getValue()){
														ToastUtil.showMessage(mContext, R.string.praise_cancel_failure);
													}else{
														ToastUtil.showMessage(mContext, R.string.praise_failure);
													}
												}
											}else{
												ToastUtil.showMessage(mContext, R.string.net_request_fail);
											}
										}
										
										@Override
										public void onError(Call call, Exception e) {
											ToastUtil.showMessage(mContext, R.string.net_except);
										}
									});
		}
	}

}
