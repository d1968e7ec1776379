package com.garlabex.sondict.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.MessageListAdapter;
import com.garlabex.sondict.activity.biz.MessageListAdapter.OnDeleteMessageListener;
import com.garlabex.sondict.activity.entity.MessageInfoEntity;
import com.garlabex.sondict.activity.entity.MessageListRequestEntity;
import com.garlabex.sondict.activity.entity.MessageRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.net.HttpUtils.OnHttpListener;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.EnumUtil.RefreshFlag;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Paged message list with pull-down reload, pull-up paging, an edit mode for deleting, and opening
 * a message or its comment thread on tap.
 */
public class MessageActivity extends BaseActivity implements OnRefreshListener2<ListView>,
		OnHttpListener, OnClickListener, OnItemClickListener, 
		OnDeleteMessageListener {
	private Context mContext;
	private PullToRefreshListView mPullListView;
	private MessageListAdapter mAdapter;
	private List<MessageInfoEntity> mData;
	private TextView empty_view;
	private RefreshFlag mFlag = RefreshFlag.DOWN;
	private int start = 0;
	/**
	 * Page size sent with each list request.
	 */
	private int count = 20;
	// 操作button的显示状态：true-显示编辑，false-显示取消
	private boolean isEditOrCancel = true;
	/**
	 * 结束刷新状态
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull indicator; both responses and errors post this after 300 ms, so every
			// request outcome closes it.
			mPullListView.onRefreshComplete();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTop(R.layout.activity_messaage);
		mContext = this;
		initData();
		initTitle();
		initView();
	}
	
	/**
	 * 请求消息列表
	 */
	private void requestMessageList() {
		MessageListRequestEntity entity = new MessageListRequestEntity(PreferencesHelper.getUid(), start, count, mFlag.getValue());
		HttpUtils.sendPostRequest(Constant.URL_MESSAGE_LIST, entity, this);
	}
	
	/**
	 * 删除消息
	 * @param msgid
	 */
	private void requestDeleteMessage(int msgid) {
		MessageRequestEntity entity = new MessageRequestEntity(PreferencesHelper.getUid(), msgid);
		HttpUtils.sendPostRequest(Constant.URL_DELETE_MESSAGE, entity, this);
	}
	
	private void requestReadMessage(int msgid) {
		MessageRequestEntity entity = new MessageRequestEntity(PreferencesHelper.getUid(), msgid);
		HttpUtils.sendPostRequest(Constant.URL_READ_MESSAGE, entity, this);
	}
	
	private void initData() {
		mData = new ArrayList<MessageInfoEntity>();
	}
	
	private void initTitle() {
		mTitleView.setLeftTextLeftDrawable(R.drawable.icon_back_bg_selector);
		mTitleView.setCenterTitle(R.string.menu_my_message);
		mTitleView.setCenterTitleSize(R.dimen.sp18);
		mTitleView.setCenterTitleColor(getResources().getColor(R.color.color_9eb3c3));
		mTitleView.setRightText(R.string.edit);
		mTitleView.setBackgroundColor(Color.WHITE);
	}
	
	private void initView() {
		empty_view = ViewHolder.findViewById(this, R.id.empty_view);
		mPullListView = ViewHolder.findViewById(this, R.id.pullview);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setOnItemClickListener(this);
		mAdapter = new MessageListAdapter(this, mData, this);
		mPullListView.setAdapter(mAdapter);
		mPullListView.setEmptyView(empty_view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the first page on every resume, so the list also catches up (read marks) after
		// returning from a detail screen; a pull-up's flag and start would append that page again.
		onPullDownToRefresh(mPullListView);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mFlag = RefreshFlag.DOWN;
		start = 0;
		requestMessageList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Paging continues from the last loaded item's msgid with the UP flag. With nothing
		// loaded it falls back to a fresh first page.
		if (!StringUtils.listIsEmpty(mData)) {
			mFlag = RefreshFlag.UP;
			start = mData.get(mData.size() - 1).msgid;
		} else {
			mFlag = RefreshFlag.DOWN;
			start = 0;
		}
		requestMessageList();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onRightTextClickListener() {
		// The current value is passed before it flips, so the first tap turns edit mode on and the
		// title changes to cancel.
		if (isEditOrCancel) {
			mTitleView.setRightText(R.string.cancel);
			mAdapter.setShowEdit(isEditOrCancel);
			isEditOrCancel = false;
		} else {
			mTitleView.setRightText(R.string.edit);
			mAdapter.setShowEdit(isEditOrCancel);
			isEditOrCancel = true;
		}
	}

	@Override
	public void onDeleteMessageListener(int msgid) {
		requestDeleteMessage(msgid);
	}
	
	@Override
	public void onError(Call call, Exception e) {
		mHandler.sendEmptyMessageDelayed(0, 300);
		ToastUtil.showMessage(this, R.string.net_except);
	}
	
	@Override
	public void onResponse(ResultInfo info) {
		mHandler.sendEmptyMessageDelayed(0, 300);
		if (info == null) {
			ToastUtil.showMessage(this, R.string.net_request_fail);
		} else {
			if (info.getStatus() == 0 || !Constant.URL_MESSAGE_LIST.equals(info.getUrl())) {
				if (Constant.URL_MESSAGE_LIST.equals(info.getUrl())) {
					List<MessageInfoEntity> list = CommonUtil.parseObjectArray(info.getData(), "messages", MessageInfoEntity.class);
					// A DOWN result replaces the whole list, and an empty result clears it. An UP
					// result is appended, and an empty result leaves the list unchanged.
					if (RefreshFlag.DOWN == mFlag) {
						if (!StringUtils.listIsEmpty(list)) {
							mData.clear();
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();
						} else {
							mData.clear();
							mAdapter.notifyDataSetChanged();
						}
					} else {
						if (!StringUtils.listIsEmpty(list)) {
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else if (Constant.URL_DELETE_MESSAGE.equals(info.getUrl())) {
					if (info.getStatus() == 0) {
						// After a delete the first page is reloaded, which also resets start and
						// the flag.
						onPullDownToRefresh(mPullListView);
						ToastUtil.showMessage(mContext, R.string.message_delete_success);
					} else {
						ToastUtil.showMessage(mContext, R.string.message_delete_failure);
					}
				} else if (Constant.URL_READ_MESSAGE.equals(info.getUrl())) {//已读消息
					if (info.getStatus() == 0) {
						LogUtil.e("msg read success");
					} else {
						LogUtil.e("msg read error");
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list counts its header row, so one is subtracted; the clamp maps a
		// tap on the header to the first item.
		position = position - 1;
		position = position < 0 ? 0 : position;
		// Marks the message read before opening it; the reply is only logged.
		requestReadMessage(mData.get(position).msgid);
		switch (mData.get(position).msgtype) {
			// Type 0 shows the message itself. Types 1 and 2 open the comment thread. Type 1
			// passes the current user's id and type 2 passes the sender's id.
			case 0:
				Intent intent = new Intent(this, MessageDetailActivity.class);
				intent.putExtra("msg_entity", mData.get(position));
				startActivity(intent);
				break;
			case 1:
				Intent intent3 = new Intent(this, CommentDetailActivity.class);
				intent3.putExtra("articleid", mData.get(position).articleid);
				intent3.putExtra("commentid", mData.get(position).commentid);
				intent3.putExtra("userid", PreferencesHelper.getUid());
				startActivity(intent3);
				break;
			case 2:
				Intent intent2 = new Intent(this, CommentDetailActivity.class);
				intent2.putExtra("articleid", mData.get(position).articleid);
				intent2.putExtra("commentid", mData.get(position).commentid);
				intent2.putExtra("userid", mData.get(position).senduserid);
				startActivity(intent2);
				break;

			default:
				break;
		}
	}
	
	@Override
	protected String getPageName() {
		return "Message";
	}


}
