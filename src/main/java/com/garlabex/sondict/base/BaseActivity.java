/*
 * Gives every screen a shared title bar, one waiting dialog and a page-view statistics event. Both
 * content setters inflate activity_base and add a CommonTitleView whose clicks come back to this
 * activity; a left click finishes the screen. Each onResume reports getPageName to
 * DataStatisticsUtils.
 */
package com.garlabex.sondict.base;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garlabex.sondict.R;
import com.garlabex.sondict.common.view.CommonTitleView;
import com.garlabex.sondict.common.view.WaitingDialog;
import com.garlabex.sondict.utils.DataStatisticsUtils;

import java.util.HashMap;

/**
 * 页面基类：公共标题栏、等待框和页面统计
 */
public abstract class BaseActivity extends FragmentActivity implements CommonTitleView.OnClickListener {

	protected CommonTitleView mTitleView;
	/** 是否从首页进入了菜单 */
	protected static boolean isEntryMenu;
	private WaitingDialog mDialog;

	/**
	 * 标题栏在上，页面在标题栏下方
	 */
	protected void setContentViewWithTop(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainlayout);
		addTitleView(mainLayout);
		View page = LayoutInflater.from(this).inflate(layoutResID, mainLayout, false);
		// Height 0 with weight 1 gives the page all the height left below the title bar.
		mainLayout.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/**
	 * 页面铺满全屏，标题栏浮在页面上方(首页)
	 */
	protected void setContentViewWithFlightTop(int layoutResID) {
		super.setContentView(R.layout.activity_base);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.mainframelayout);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainlayout);
		View page = LayoutInflater.from(this).inflate(layoutResID, frameLayout, false);
		// 页面放在最底层，标题栏所在的 mainlayout 盖在上面
		frameLayout.addView(page, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addTitleView(mainLayout);
	}

	private void addTitleView(LinearLayout mainLayout) {
		mTitleView = new CommonTitleView(this);
		// setClickListenr routes the title bar's left and right clicks to onLeftTextClickListener
		// and onRightTextClickListener here.
		mTitleView.setClickListenr(this);
		mainLayout.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 显示等待框
	 */
	protected void showDialog(String message) {
		// Any dialog already showing is dismissed first, so at most one waiting dialog is held at
		// a time. A second call replaces the message instead of stacking a second dialog.
		dismissDialog();
		// While the activity is finishing, no dialog is created and mDialog stays null after the
		// dismiss above.
		if (!isFinishing()) {
			mDialog = new WaitingDialog(this, R.style.cancel_dialog_style, message);
			mDialog.show();
		}
	}

	/**
	 * 关闭等待框
	 */
	protected void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * 页面名称，用于统计
	 */
	protected abstract String getPageName();

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so coming back to a screen counts as another
		// page view. The parameter map is empty.
		DataStatisticsUtils.onEvent(this, "page", getPageName(), new HashMap<String, String>());
	}

	/**
	 * 左侧返回/关闭
	 */
	@Override
	public void onLeftTextClickListener() {
		finish();
	}

	@Override
	public void onRightTextClickListener() {
	}
}
