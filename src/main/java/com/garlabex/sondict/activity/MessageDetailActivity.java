package com.garlabex.sondict.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.MessageInfoEntity;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;

/**
 * Shows a single message's sender avatar, name and content.
 */
public class MessageDetailActivity extends BaseActivity {
	private Context mContext;
	private MessageInfoEntity mMsgInfoEntity;
	private ImageView img_photo;
	private TextView tv_name;
	private TextView tv_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithTop(R.layout.activity_message_detail);
		mContext = this;
		initData();
		initTitle();
		initView();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// Expects the Serializable entity under the key "msg_entity" set by MessageActivity. It is
		// null when absent.
		mMsgInfoEntity = (MessageInfoEntity) intent.getSerializableExtra("msg_entity");
	}
	
	private void initTitle() {
		mTitleView.setLeftTextLeftDrawable(R.drawable.icon_back_bg_selector);
		mTitleView.setCenterTitle(R.string.detail);
		mTitleView.setCenterTitleSize(R.dimen.sp18);
		mTitleView.setCenterTitleColor(getResources().getColor(R.color.color_9eb3c3));
		mTitleView.setBackgroundColor(Color.WHITE);
	}
	
	private void initView() {
		img_photo = ViewHolder.findViewById(this, R.id.img_photo);
		tv_name = ViewHolder.findViewById(this, R.id.tv_name);
		tv_content = ViewHolder.findViewById(this, R.id.tv_content);
		// Without an entity the views keep their layout defaults.
		if (mMsgInfoEntity != null) {
			UniversalImageLoadTool.disPlay(mMsgInfoEntity.userphoto, img_photo, R.drawable.icon_03_01_user,36);
			tv_name.setText(mMsgInfoEntity.username);
			tv_content.setText(mMsgInfoEntity.msgcontent);
		}
	}
	@Override
	protected String getPageName() {
		return "MessageDetail";
	}
}
