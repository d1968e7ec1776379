/*
 * Runs the home screen, which shows articles in a vertical, pull-to-refresh pager and handles
 * sharing, liking, video playback and app upgrades. onCreate prepares the shared request entity,
 * then fires the article-list and version requests; both answers come back through onResponse or
 * onError, which route by URL. List results either replace mData (pull down) or are appended to it
 * (pull up), and a broadcast receiver can insert or replace single articles. mCurrInfoEntity
 * tracks the article on screen and feeds share, like and video actions. When list loading fails,
 * defaultShowData shows one placeholder article, gated by mIsGetListData.
 */
package com.garlabex.sondict.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.FixedSpeedScroller;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.extras.VerticalViewPager;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.ArticleIntroFragmentAdapter;
import com.garlabex.sondict.activity.biz.NetRequestBiz;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.ArticleListRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.activity.entity.VersionInfoEntity;
import com.garlabex.sondict.activity.entity.VersionRequestEntity;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.NoClearPreferences;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.CommonBtnDialog;
import com.garlabex.sondict.common.view.SharePopupWindow;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.common.view.WaitingDialog;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.net.NetworkUtil;
import com.garlabex.sondict.service.UpdateAppService;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.EnumUtil.RefreshFlag;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.PrefKey;
import com.garlabex.sondict.utils.ShareUtils;
import com.garlabex.sondict.utils.StringUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<VerticalViewPager>, PullToRefreshViewPager.OnScrollStartOrStopListener, HttpUtils.OnHttpListener
		,ArticleIntroFragmentAdapter.OnFragmentClickListener, View.OnClickListener, VerticalViewPager.OnItemClickListener {

	/**
	 * Window in milliseconds within which a second back press finishes the activity; see onExit.
	 */
	private long INTERVAL_TIME = 2000;
	/**
	 * Time of the last back press that showed the exit tip; starting at 0 makes the first press
	 * always show the tip.
	 */
	private long exitTime = 0;

	private Context mContext;
	private PullToRefreshViewPager mPullViewPager;
	private VerticalViewPager mViewPager;
	private PagerAdapter mAdapter;
	/**
	 * Article list passed to the adapter at construction; every change here is followed by
	 * notifyDataSetChanged so the pager stays in step.
	 */
	private List<ArticleInfoEntity> mData;

	/**
	 * Single request object reused for every list call; the pull handlers set its flag and start
	 * before calling request().
	 */
	private ArticleListRequestEntity mRequestEntity;

	/**
	 * 刷新标示
	 */
	private EnumUtil.RefreshFlag mFlag = EnumUtil.RefreshFlag.DOWN;
	/**
	 * Kept in sync by the page-change listener, the receiver, list responses and defaultShowData;
	 * share, like, video and touch handlers read it.
	 */
	private ArticleInfoEntity mCurrInfoEntity; // 当前文章

	private String shareUrl;
	private String shareTitle;
	private String shareContent;
	private String shareImageUrl;
	private SharePopupWindow sharePopupWindow;
	/**
	 * 标记是否已过滤无效的文章数据
	 */
	boolean isFilter = false;
	private MyApplication app;
	private VersionInfoEntity versionBean;
	/**
	 * Set in onServiceConnected; onDestroy checks it to decide whether to stop the update service.
	 */
	private UpdateAppService.DownloadBinder binder;
	private boolean isBinded;
	private UMShareAPI mShareAPI;
	/**
	 * Set by both request methods and cleared by defaultShowData, so at most one placeholder is
	 * shown per round of requests even if several fail.
	 */
	private boolean mIsGetListData = false;//标记是否有请求在进行，用于控制默认数据只展示一次

	/**
	 * initData must run before initView because the adapter takes mData, and before request()
	 * because request() reads mRequestEntity; the loading dialog is closed by the first onResponse
	 * or onError.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithFlightTop(R.layout.activity_main);
		mContext = this;
		app = (MyApplication) getApplication();
		mShareAPI = UMShareAPI.get(this);//友盟分享
		initData();
		initTitle();
		initView();
		request(); // 获取文章列表接口
		requestVersion(); // 获取版本信息接口

		showDialog(getResources().getString(R.string.progress_loading));
	}

	/**
	 * 版本更新接口
	 */
	private void requestVersion() {
		// Also raises the list flag, so a null version response can still trigger the placeholder
		// through onResponse.
		mIsGetListData = true;
		VersionRequestEntity entity = new VersionRequestEntity(
				2, DeviceInfo.getVersionCode(this),
				2);
		HttpUtils.sendPostRequest(Constant.URL_UPGRADE, entity, this);
	}

	/**
	 * 获取推荐列表接口
	 */
	private void request() {
		mIsGetListData = true;
		// User id is read on every call, so a login or logout since the last request is picked up.
		mRequestEntity.setUserid(PreferencesHelper.getUid());
		HttpUtils.sendPostRequest(Constant.URL_ARTICLE_LIST, mRequestEntity,
				this);
	}

	private void initData() {
		mData = new ArrayList<ArticleInfoEntity>();
		mRequestEntity = new ArticleListRequestEntity();
		// The outgoing flag starts as UP while mFlag starts as DOWN, so the first list response
		// replaces the (empty) list rather than appending.
		mRequestEntity.setIsfirst(PreferencesHelper.getIsFirst());
		mRequestEntity.setFlag(EnumUtil.RefreshFlag.UP.getValue());
	}

	@Override
	protected String getPageName() {
		return "Main";
	}

	private void initTitle() {
		mTitleView.hideCenterTitle();
		mTitleView.setCenterImageResource(R.drawable.icon_02_01_whitelogo);
		mTitleView.setLeftTextLeftDrawable(R.drawable.icon_title_menu_selector);
		mTitleView.setRightTextRightDrawable(R.drawable.title_share_selector);
		mTitleView.setBackgroundResource(R.drawable.rectangle_02_03);
	}

	private void initView() {
		mPullViewPager = ViewHolder.findViewById(this, R.id.pullview);
		mPullViewPager.setOnRefreshListener(this);
		mPullViewPager.setOnScrollStartOrStopListener(this);

		// The refreshable view is the VerticalViewPager wrapped by the pull-to-refresh container.
		mViewPager = mPullViewPager.getRefreshableView();

		mAdapter = new ArticleIntroFragmentAdapter(getSupportFragmentManager(),
				mData, this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setItemClickListener(this);
		// Taps inside R.id.rlly_pic are reported back through onTouchViewClick.
		mViewPager.setTouchViewIds(new int[] { R.id.rlly_pic });
		mViewPager.addOnPageChangeListener(changeListener);
		FixedSpeedScroller.setViewPagerScrollSpeed(mViewPager, 800); // 调节翻页动画执行时间
		
		// Global waiting dialog used by the share SDK while a share is in progress.
		Config.dialog = new WaitingDialog(this, R.style.cancel_dialog_style, "");
	}

	/**
	 * Upserts an article by id: for ids [5, 7, 9], an incoming 7 replaces index 1 and the pager
	 * moves there, while an incoming 11 is appended at index 3 and shown.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getSerializableExtra("entity") != null) {
				ArticleInfoEntity entity = (ArticleInfoEntity) intent
						.getSerializableExtra("entity");
				boolean isSame = false;
				int index = -1;
				for (int i = 0; i < mData.size(); i++) {
					if (mData.get(i).getArticleid() == entity.getArticleid()) {
						isSame = true;
						index = i;
						break;
					}
				}
				if (isSame) {
					if (index > -1) {
						// Remove then insert at the same index so the list order is unchanged.
						mData.remove(index);// 为了保持顺序一致，删除掉原来的数据
						mData.add(index, entity); // 重新添加到之前的位置
						mAdapter.notifyDataSetChanged();
						mViewPager.setCurrentItem(index);
						mCurrInfoEntity = mData.get(mViewPager
								.getCurrentItem());
					}
				} else {
					mData.add(entity);
					mAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(mData.size() - 1);
					mCurrInfoEntity = mData.get(mViewPager
							.getCurrentItem());
				}
			}
		}
	};

	/**
	 * On connection, keeps the download binder, marks the service as bound and starts the
	 * download.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UpdateAppService.DownloadBinder) service;
			isBinded = true;
			binder.start();
		}
	};

	/**
	 * Registers the receiver here and unregisters it in onDetachedFromWindow, keeping the pair
	 * balanced. The guide overlay appears only while the preference is true (its default) and is
	 * switched off on dismissal.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (receiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_broadcast_next_article");
			registerReceiver(receiver, filter);
		}
		if (NoClearPreferences.instance().getBooleanPref(PrefKey.PREF_FIRST_GUIDE, true)) {
			View view = View.inflate(mContext, R.layout.popup_guide, null);
			final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
			// Offset by the status bar height so the overlay starts below it.
			window.showAtLocation((View) findViewById(R.id.rootview), Gravity.NO_GRAVITY, 0, DeviceInfo.getStatusHeight(mContext));
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					NoClearPreferences.instance().setBooleanPref(PrefKey.PREF_FIRST_GUIDE, false);
				}
			});
			window.setTouchable(true);
			window.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any touch dismisses the overlay, which fires the dismiss listener that
					// clears the first-guide preference; returning true consumes the touch.
					window.dismiss();
					return true;
				}
			});
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}


	/**
	 * Setting mFlag to DOWN makes onResponse replace the list; start 0 asks for the list from the
	 * beginning.
	 */
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<VerticalViewPager> refreshView) {
		mFlag = RefreshFlag.DOWN;
		if (!StringUtils.listIsEmpty(mData)) {
			mRequestEntity.setFlag(RefreshFlag.UP.getValue());
			mRequestEntity.setStart(0);
		} else {
			mRequestEntity.setFlag(RefreshFlag.UP.getValue());
			mRequestEntity.setStart(0);
		}
		request();
	}

	/**
	 * With data, start is the last article's id and the response is appended: if the last id is
	 * 42, start becomes 42. With no data it falls back to the pull-down behaviour.
	 */
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<VerticalViewPager> refreshView) {
		if (!StringUtils.listIsEmpty(mData)) {
			mFlag = RefreshFlag.UP;
			mRequestEntity.setFlag(RefreshFlag.UP.getValue()); //做上拉刷新
			mRequestEntity.setStart(mData.get(mData.size() - 1).getArticleid());
		} else {
			//如果没有数据则默认做下拉刷新
			mFlag = RefreshFlag.DOWN;
			mRequestEntity.setFlag(RefreshFlag.UP.getValue());
			mRequestEntity.setStart(0);
		}
		request();
	}

	@Override
	public void onLeftTextClickListener() {
		// isEntryMenu is inherited; finish() resets it to false.
		isEntryMenu = true;
		PageEnter.gotoMenuActivity(this);
	}

	@Override
	public void onRightTextClickListener() {
		// A new popup is built on each click. Its item listener refreshes the share fields from
		// the current pager item, then dispatches by position: 0–3 share to a platform, 4 copies
		// the link.
		sharePopupWindow = new SharePopupWindow(this, mTitleView);
		sharePopupWindow.setClickListener(this);
		sharePopupWindow.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// If mData is empty or the index is out of range, the share fields keep their
				// previous values.
				if (!StringUtils.listIsEmpty(mData)) {
					if (mViewPager.getCurrentItem() < mData.size()) {
						ArticleInfoEntity bean = mData.get(mViewPager.getCurrentItem());
						shareUrl = ShareUtils.getShareUrl(bean.getArticlecontent(), bean.getArticleid(), PreferencesHelper.getUid());
						shareTitle = bean.getArticletitle();
						shareContent = bean.getArticlesummary();
						shareImageUrl = bean.getArticlepic();
					}
				}
				switch (position) {
					case 0: //微信
						ShareUtils.shareCommon(MainActivity.this, mCurrInfoEntity.getArticleid(), SHARE_MEDIA.WEIXIN, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 1: //朋友圈
						ShareUtils.shareCommon(MainActivity.this, mCurrInfoEntity.getArticleid(), SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 2: //qq
						ShareUtils.shareCommon(MainActivity.this, mCurrInfoEntity.getArticleid(), SHARE_MEDIA.QQ, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 3: //qq空间
						ShareUtils.shareCommon(MainActivity.this, mCurrInfoEntity.getArticleid(), SHARE_MEDIA.QZONE, shareUrl, shareImageUrl, shareTitle, shareContent, umShareListener);
						break;
					case 4: //复制链接
						// Only the copy-link item dismisses the popup here, and the toast shows
						// only when the clipboard reports a clip.
						ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("", shareUrl);
						cmb.setPrimaryClip(clip);
						if (cmb.hasPrimaryClip()) {
							ToastUtil.showMessage(MainActivity.this, R.string.share_url_success);
						}
						sharePopupWindow.dismiss();
						break;
				}
			}
		});
	}

	/**
	 * Share results are only logged; nothing on screen changes.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			LogUtil.e("share success platform"+platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			LogUtil.e("share error platform"+platform);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			LogUtil.e("share cancel platform"+platform);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	};

	/**
	 * Unbinds only when bound, and stops the update service only if the binder reports the
	 * download was cancelled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isBinded) {
			unbindService(conn);
		}
		if (null != binder && binder.isCanceled()) {
			Intent it = new Intent(this, UpdateAppService.class);
			stopService(it);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setTouchViewIds(int[] ids) {
		mViewPager.setTouchViewIds(ids);
	}

	/**
	 * Taps on the picture area open the player for video articles and the detail page for any
	 * other type.
	 */
	@Override
	public void onTouchViewClick(int id) {
		switch (id) {
		case R.id.rlly_pic:
			//图片区域点击事件，视频进入播放，其他进入详情
			if(mCurrInfoEntity.getArticletype()==EnumUtil.ArticleType.VIDEO.getValue()){
				onVideoClick();
			}else{
				onItemClick();
			}
			break;
		}

	}

	/**
	 * Opens the detail page for the pager's current position, but only while a network is
	 * available.
	 */
	@Override
	public void onItemClick() {
		if (NetworkUtil.checkNetWorkStatus(mContext)) {
			int position = mViewPager.getCurrentItem();
			if (!StringUtils.listIsEmpty(mData)) {
				ArticleInfoEntity entity = mData.get(position);
				PageEnter.gotoArticleDetailActivity(this, entity, 0, 0);
			}
		} else {
			ToastUtil.showMessage(mContext, R.string.net_except);
		}

	}

	/**
	 * When already logged in, the check returns true and the like is sent at once; otherwise the
	 * login callback sends it after login.
	 */
	@Override
	public void onLikeClick() {
		if (CommonUtil.isLoginAndPopDialog(MainActivity.this,mShareAPI,0, new CommonUtil.OnLoginAfterListener() {
            @Override
            public void onLoginAfter(int flag) {
                requestLike();
            }
        })) {
            requestLike();
        }
	}

    /**
     * Sends the opposite of the current state: LIKE becomes UNLIKE, anything else becomes LIKE.
     * The URL_ARTICLE_LIKE branch of onResponse applies it locally.
     */
    private void requestLike() {
        if (mCurrInfoEntity != null) {
            NetRequestBiz.requestArticleLike(mContext,
                    mCurrInfoEntity.getArticleid(), 0, mCurrInfoEntity.getIslike() == EnumUtil.ArticleLike.LIKE.getValue() ? EnumUtil.ArticleLike.UNLIKE.getValue() : EnumUtil.ArticleLike.LIKE.getValue(), this);
        }
    }

	@Override
	public void onCommentClicke() {
	}

	/**
	 * On a mobile network the user must confirm before playback; on other connections the video
	 * opens directly. The URL is trimmed, and an empty one only shows an error toast.
	 */
	public void onVideoClick() {
		if (NetworkUtil.checkNetWorkStatus(mContext)) {
			if (NetworkUtil.getNetworkStatus(mContext) == NetworkUtil.NETWORK_MOBILE) { // 移动网络
				final CommonBtnDialog dialog = new CommonBtnDialog(mContext, mContext.getResources().getString(R.string.net_mobile_tips));
				dialog.show();
				dialog.setCancelTextColor(getResources().getColor(R.color.color_9eb3c3));
				dialog.setConfirmTextColor(getResources().getColor(R.color.color_757575));
				dialog.setCancelButtonText(getResources().getString(R.string.play_stop));
				dialog.setConfirmText(getResources().getString(R.string.play_continue));
				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isEmpty(mCurrInfoEntity.getVideo())) {
							PageEnter.gotoVideoActivity(mContext, mCurrInfoEntity.getVideo().trim(), mCurrInfoEntity.getArticleid());
						} else {
							ToastUtil.showMessage(mContext, R.string.video_url_error);
						}
					}
				});
			} else {
				if (!StringUtils.isEmpty(mCurrInfoEntity.getVideo())) {
					PageEnter.gotoVideoActivity(mContext,mCurrInfoEntity.getVideo().trim(), mCurrInfoEntity.getArticleid());
				} else {
					ToastUtil.showMessage(mContext, R.string.video_url_error);
				}
			}
		} else {
			ToastUtil.showMessage(mContext, R.string.net_except);
		}
	}

	/**
	 * Keeps mCurrInfoEntity pointing at the article on the selected page.
	 */
	ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (!StringUtils.listIsEmpty(mData)) {
				mCurrInfoEntity = mData.get(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int position) {
		}
	};

	/**
	 * Hides the title bar while the pager scrolls and shows it again in onScrollStop.
	 */
	@Override
	public void onScrollStart() {
		Log.i(getClass().getSimpleName(), "scroll start");
		mTitleView.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStop() {
		Log.i(getClass().getSimpleName(), "scroll stop");
		mTitleView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		onExit();
	}

	/**
	 * Example: with exitTime 0, a press at t=10000 shows the tip and sets exitTime to 10000; a
	 * press at 11500 (1500 ≤ 2000) finishes; a press at 13000 would show the tip again.
	 */
	private void onExit() {
		if (System.currentTimeMillis() - exitTime > INTERVAL_TIME) {
			ToastUtil.showMessage(this, R.string.exit_app_tips);
			exitTime = System.currentTimeMillis();
		} else {
			this.finish();
		}
	}

	/**
	 * Every finish clears the stored user info, including the one triggered by the forced-upgrade
	 * path.
	 */
	@Override
	public void finish() {
		CommonUtil.clearUserinfo(); //清除用户信息
		isEntryMenu= false;
		super.finish();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share API so login and share callbacks are delivered.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Confirming sets the download flag, then starts and binds the update service; cancelling does
	 * nothing. isBinded is set later by onServiceConnected.
	 */
	private void showUpdateDialog() {
		final CommonBtnDialog dialog = new CommonBtnDialog(mContext, mContext.getResources().getString(R.string.version_update_msg));
		dialog.show();
		dialog.setCancelTextColor(getResources().getColor(R.color.color_757575));
		dialog.setConfirmTextColor(getResources().getColor(R.color.color_757575));
		dialog.setCancelButtonText(getResources().getString(R.string.cancel));
		dialog.setConfirmText(getResources().getString(R.string.sure));
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				app.setDownload(true);
				if (app.isDownload()) {
					Intent it = new Intent(MainActivity.this, UpdateAppService.class);
					startService(it);
					bindService(it, conn, Context.BIND_AUTO_CREATE);
				}
			}
		});

		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * The request URL is compared with the article-list URL, so only list failures fall back to
	 * the placeholder; every error closes the dialog and shows a network toast.
	 */
	@Override
	public void onError(Call call, Exception e) {
		mPullViewPager.onRefreshComplete();
		if (call.request().url().url().toString().equals(Constant.URL_ARTICLE_LIST)) { //接口无数据或者无网络时默认展示数据
			defaultShowData();
		}
		dismissDialog();
		ToastUtil.showMessage(this, R.string.net_except);
	}

	/**
	 * Dispatches on info.getUrl(); a null result means no usable reply, so the placeholder is
	 * shown.
	 */
	@Override
	public void onResponse(ResultInfo info) {
		mPullViewPager.onRefreshComplete();
		dismissDialog();
		if (info == null) {
			defaultShowData();
			ToastUtil.showMessage(this, R.string.net_request_fail);
		} else {
			if (info.getUrl().equals(Constant.URL_UPGRADE)) {
				if (info.getStatus() == 0) {
					// Upgrade type 0 asks the user through a dialog; type 1 starts and binds the
					// download service, then finishes the activity; other values are ignored.
					VersionInfoEntity bean = CommonUtil.parseObject(info.getData(), "upgrade", VersionInfoEntity.class);
					if (null != bean) {
						app.setApkUrl(bean.getDownurl());
						switch (bean.getUpgradetype()) {
						case 0:
							showUpdateDialog();
							break;
						case 1:
							ToastUtil.showMessage(this, R.string.version_update_ing);
							app.setDownload(true);
							if (app.isDownload()) {
								Intent it = new Intent(MainActivity.this, UpdateAppService.class);
								startService(it);
								isBinded = bindService(it, conn, Context.BIND_AUTO_CREATE);
							}
							finish();
							break;
						default:
							break;
						}
					}
				}
			} else if (info.getUrl().equals(Constant.URL_ARTICLE_LIST)) {
				if (info.getStatus() == 0) {
					List<ArticleInfoEntity> list = CommonUtil.parseObjectArray(info.getData(), "articles", ArticleInfoEntity.class);
					if (!StringUtils.listIsEmpty(list)) {
						// Pull down replaces the list and makes the first item current.
						if (RefreshFlag.DOWN == mFlag) {
							mData.clear();
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();
							mCurrInfoEntity = mData.get(0);
						} else {
							// Pull up first drops entries with id ≤ 0 (only on the first append),
							// then appends and scrolls to the first new item: 3 old items plus 5
							// new gives size 8, so item 3 is shown.
							filterData(mData);
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();
							mViewPager.setCurrentItem(mData.size() - list.size(), true);
							mCurrInfoEntity = mData.get(mViewPager.getCurrentItem());
						}
					} else {
						// An empty reply keeps whatever is already shown; the placeholder appears
						// only when nothing is.
						if(StringUtils.listIsEmpty(mData)){ //如果没有获取到数据,则展示默认数据
							defaultShowData();
						}
					}
				} else {
					defaultShowData(); //请求失败时展示默认数据
				}
			} else if (Constant.URL_ARTICLE_LIKE.equals(info.getUrl())) { // 点赞
				if (info.getStatus() == 0) {
					// The state is flipped locally only after the server succeeds; likes go up by
					// one on LIKE and down by one on UNLIKE, never below 0 (0 stays 0).
					mCurrInfoEntity.setIslike(mCurrInfoEntity.getIslike() == EnumUtil.ArticleLike.LIKE.getValue() ? EnumUtil.ArticleLike.UNLIKE.getValue() : EnumUtil.ArticleLike.LIKE.getValue());
					if (mCurrInfoEntity.getIslike() == EnumUtil.ArticleLike.LIKE.getValue()) {
						ToastUtil.showMessage(mContext, R.string.praise_success);
						mCurrInfoEntity.setLikes(mCurrInfoEntity.getLikes()+1);
					} else {
						ToastUtil.showMessage(mContext, R.string.praise_cancel_success);
						mCurrInfoEntity.setLikes(mCurrInfoEntity.getLikes()-1>=0?mCurrInfoEntity.getLikes()-1:0);
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Removes entries whose id is ≤ 0; i-- rechecks the slot the next element shifted into.
	 * isFilter makes this run only once per activity.
	 */
	private void filterData(List<ArticleInfoEntity> list) {
		if (!isFilter) {
			for (int i = 0; i < list.size(); i++) {
				ArticleInfoEntity entity = list.get(i);
				if (entity.getArticleid() <= 0) {
					list.remove(i);
					i--;
				}
			}
		} else {
			return;
		}
		isFilter = true;
	}

	/**
	 * 获取接口数据失败或者网络不佳时展示默认的数据
	 */
	private void defaultShowData() {
		// Replaces any list with one placeholder article built from string resources. Clearing
		// mIsGetListData at the end stops a second failing request from rebuilding it.
		if(mIsGetListData){ //每次请求后只展示一次默认数据
			String articletitle = getResources().getString(R.string.default_title);
			String articlecontent = getResources().getString(R.string.default_content);
			String articletag1 = getResources().getString(R.string.default_label1);
			String articletag2 = getResources().getString(R.string.default_label2);
			String articletag = "1,"+articletag1+",3,"+articletag2;
			mData.clear();
			ArticleInfoEntity bean = new ArticleInfoEntity(0, 0, articletitle, 10, 5, 10,"default",articletag, articlecontent,"", articlecontent, 0, 0);
			mData.add(bean);
			mAdapter.notifyDataSetChanged();
			mCurrInfoEntity = bean;
			mIsGetListData=false;
		}
	}
}
