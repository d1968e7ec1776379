package com.garlabex.sondict.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.LogoutRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.activity.entity.UnreadRequestEntity;
import com.garlabex.sondict.activity.entity.UserInfo;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.CommonBtnDialog;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.net.HttpUtils.OnHttpListener;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.CommonUtil.OnLoginAfterListener;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.PrefKey;
import com.garlabex.sondict.utils.StringUtils;
import com.garlabex.sondict.utils.Utils;
import com.umeng.socialize.UMShareAPI;

import okhttp3.Call;

/**
 * Side menu showing the stored user's avatar, name, id and unread-message badge, with entries for
 * favourites, messages, cache clearing, feedback and logout.
 */
public class MenuActivity extends BaseActivity implements OnClickListener, OnHttpListener {
	
	private Context mContext;
	private ImageView mIcon;
	private TextView mTvName;
	private TextView mTvId;
	private TextView mTvMsgNum;
	private UserInfo mUserInfo;
	private int umAuthType;
	// 友盟
	private UMShareAPI mShareAPI;
	private MyApplication myApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTop(R.layout.activity_menu);
		mContext = this;
		mShareAPI = UMShareAPI.get(this);
		myApplication = (MyApplication) this.getApplication();
		initData();
		initViews();
		initListener();
	}
	
	private void initData() {
		PreferencesHelper.instance();
		// With no stored user an empty UserInfo stands in, so later code reads mUserInfo without
		// null checks and no unread request is sent.
		mUserInfo = PreferencesHelper.getUserInfo();
		if (mUserInfo == null) {
			mUserInfo = new UserInfo();
		} else {
			// 请求未读消息
			UnreadRequestEntity requestEntity = new UnreadRequestEntity(mUserInfo.getUserid());
			HttpUtils.sendPostRequest(Constant.URL_UNREAD_MESSAGE, requestEntity, this);
			umAuthType = PreferencesHelper.instance().getIntPref(PrefKey.PREF_UM_AUTH);
		}
		mShareAPI = UMShareAPI.get(this);
	}
	
	private void initViews() {
		mTitleView.setCenterImageResource(R.drawable.icon_03_01_blacklogo);
		mTitleView.setLeftTextLeftDrawable(R.drawable.icon_menu_close_selector);
		mIcon = ViewHolder.findViewById(this, R.id.img_icon);
		mTvName = ViewHolder.findViewById(this, R.id.tv_name);
		mTvId = ViewHolder.findViewById(this, R.id.tv_id);
		mTvMsgNum = ViewHolder.findViewById(this, R.id.tv_message_num);
		TextView version = ViewHolder.findViewById(this, R.id.tv_version);
		// 版本号
		if (!StringUtils.isEmpty(DeviceInfo.getVersionNameString(mContext))) {
			version.setText(mContext.getResources().getString(
					R.string.menu_verison, DeviceInfo.getVersionNameString(mContext)));
		}
		if (!StringUtils.isEmpty(mUserInfo.getUsername())) {
			mTvName.setText(mUserInfo.getUsername());
		}
		// A user id of 0 or less means no user, so the id line is left as laid out.
		if (mUserInfo.getUserid() > 0) {
			mTvId.setText(mContext.getResources().getString(R.string.menu_id,
					String.valueOf(mUserInfo.getUserid())));
		}
		if (!StringUtils.isEmpty(mUserInfo.getUserphoto())) {
			UniversalImageLoadTool.disPlay(mUserInfo.getUserphoto(), mIcon, R.drawable.icon_03_01_user, 360);
		}
	}
	
	private void initListener() {
		mIcon.setOnClickListener(this);
		mTvName.setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_favourite).setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_message).setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_main).setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_clear_cache).setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_feedback).setOnClickListener(this);
		ViewHolder.findViewById(this, R.id.tv_exit).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only redraws when a uid is stored. mUserInfo is not reloaded here; a login from this
		// screen refreshes it in the login callback.
		if (!PreferencesHelper.isUidEmpty()) {
			updateUI();
		}
		
		// 请求未读消息
		UnreadRequestEntity requestEntity = new UnreadRequestEntity(mUserInfo.getUserid());
		HttpUtils.sendPostRequest(Constant.URL_UNREAD_MESSAGE, requestEntity, this);
	}
	
	private void updateUI() {
		if (!StringUtils.isEmpty(mUserInfo.getUsername())) {
			mTvName.setText(mUserInfo.getUsername());
		}
		if (mUserInfo.getUserid() > 0) {
			mTvId.setText(mContext.getResources().getString(R.string.menu_id,
					String.valueOf(mUserInfo.getUserid())));
		}
		if (!StringUtils.isEmpty(mUserInfo.getUserphoto())) {
			UniversalImageLoadTool.disPlay(mUserInfo.getUserphoto(), mIcon, R.drawable.icon_03_01_user, 360);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_icon:// 头像
			case R.id.tv_name:// 名字
			case R.id.tv_favourite:// 我的收藏
			case R.id.tv_message:// 我的消息
				// The view id doubles as the flag, so after a login the same entry is opened.
				// Avatar and name only trigger the login.
				doLogin(v.getId());
				break;
			case R.id.tv_main:// 主页
				finish();
				break;
			case R.id.tv_clear_cache:// 清除缓存
				CommonBtnDialog dialog = new CommonBtnDialog(mContext, getResources().getString(R.string.wipe_cache_prompt));
				dialog.show();
				dialog.setCancelTextColor(getResources().getColor(R.color.color_757575));
				dialog.setConfirmTextColor(getResources().getColor(R.color.color_757575));
				dialog.setCancelButtonText(getResources().getString(R.string.cancel));
				dialog.setConfirmText(getResources().getString(R.string.sure));
				dialog.setPositiveListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtil.e("cache file path==" + MyApplication.getHttpCacheFile().getPath());
						Utils.deleteFolderFile(MyApplication.getHttpCacheFile().getPath(), true);
						ToastUtil.showMessage(MenuActivity.this, R.string.wipe_cache_toast);
					}
				});
				dialog.setNegativeListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				break;
			case R.id.tv_feedback:// 意见反馈
				PageEnter.gotoActivity(this, FeedbackActivity.class);
				break;
			case R.id.tv_exit:// 退出
				// The logout prompt appears only when a uid is stored; otherwise the tap does
				// nothing.
				if (PreferencesHelper.getUid() != 0) {
					CommonBtnDialog dialog2 = new CommonBtnDialog(mContext, mContext.getResources()
							.getString(R.string.logout_tips));
					dialog2.show();
					dialog2.setConfirmText(getResources().getString(R.string.sure));
					dialog2.setCancelButtonText(getResources().getString(R.string.cancel));
					dialog2.setPositiveListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							requestLogout();
						}
					});
				}
			default:
				break;
		}
	}
	
	private void doLogin(final int flag) {
		// A true return means the user is already logged in and the action runs at once. Otherwise
		// the listener runs after login, reloads the stored user and then performs the action.
		if (CommonUtil.isLoginAndPopDialog(this, mShareAPI, flag, new OnLoginAfterListener() {
			
			@Override
			public void onLoginAfter(int flag) {
				mUserInfo = PreferencesHelper.getUserInfo();
				updateUI();
				doLoginAfter(flag);
			}
		})) {// 没有用户信息弹出登录框，不执行操作
			doLoginAfter(flag);
		}
	}
	
	private void doLoginAfter(int flag) {
		switch (flag) {
			case R.id.tv_favourite:// 我的收藏
				PageEnter.gotoActivity(this, FavouriteActivity.class);
				break;
			case R.id.tv_message:// 我的消息
				PageEnter.gotoActivity(this, MessageActivity.class);
				break;
			default:
				break;
		}
	}
	
	private void requestLogout() {
		LogoutRequestEntity logout = new LogoutRequestEntity(PreferencesHelper.getUid(), DeviceInfo.getIMEI(this));
		HttpUtils.sendPostRequest(Constant.URL_LOGOUT, logout, this);
	}
	
	@Override
	public void onError(Call call, Exception e) {
		// Failures of the badge request stay silent. The match is on the full request URL string,
		// so the constant must equal the URL exactly as sent.
		if (!Constant.URL_UNREAD_MESSAGE.equals(call.request().url().url().toString())) {
			ToastUtil.showMessage(mContext, R.string.net_except);
		}
	}
	
	@Override
	public void onResponse(ResultInfo info) {
		// Only status 0 is handled; any other status, or a null result, is ignored here.
		if (info != null && info.getStatus() == 0) {
			if (Constant.URL_UNREAD_MESSAGE.equals(info.getUrl())) {
				String data = info.getData();
				try {
					if (!StringUtils.isEmpty(data)) {
						JSONObject object = JSON.parseObject(data);
						int value = object.getIntValue("messagecount");
						// A count of 0 or less hides the badge. Empty data or a parse error leaves
						// the badge as it was.
						if (value > 0) {
							mTvMsgNum.setVisibility(View.VISIBLE);
							mTvMsgNum.setText(String.valueOf(value));
						} else {
							mTvMsgNum.setVisibility(View.GONE);
							mTvMsgNum.setText(String.valueOf(value));
						}
					}
				} catch (Exception e) {
					// json解析错误
					e.printStackTrace();
				}
			} else if (Constant.URL_LOGOUT.equals(info.getUrl())) {
				// A non-empty message counts as success: stored user data is cleared and the menu
				// closes.
				if (!StringUtils.isEmpty(info.getMessage())) {
					ToastUtil.showMessage(this, R.string.logout_success);
					CommonUtil.clearAllUserInfo(this, mShareAPI);
					finish();
				} else {
					ToastUtil.showMessage(this, info.getMessage());
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the activity result so a third-party login started from the login
		// dialog can finish.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected String getPageName() {
		return "Menu";
	}
}
