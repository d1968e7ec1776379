/*
 * A modal dialog with a title, a message, and either a cancel/confirm pair or a single acknowledge
 * button. Its views are looked up only in onCreate, which Dialog runs on the first show. The
 * listener and text setters therefore need show() to have been called first, since until then the
 * button and text fields are null. Each button handler dismisses the dialog before calling the
 * caller's listener, and setConfirmText or setKnowButtonText chooses which button row is visible.
 */
package com.garlabex.sondict.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlabex.sondict.R;

public class CommonBtnDialog extends Dialog {

	private Button mBtnCancel, mBtnConfirm, mBtnKonw;
	private LinearLayout mLlaySingle, mLlayDouble;
	private TextView mTvContent, mTvTItle;
	private String title, contentStr;
	/**
	 * When set, this takes priority over contentStr in init.
	 */
	private SpannableString contentSS;

	public CommonBtnDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonBtnDialog(Context context, String title, String contentStr) {
		super(context, R.style.normal_dialog);
		this.title = title;
		this.contentStr = contentStr;
	}

	public CommonBtnDialog(Context context, String contentStr) {
		super(context, R.style.normal_dialog);
		this.contentStr = contentStr;
	}

	public CommonBtnDialog(Context context, SpannableString contentSS) {
		super(context, R.style.normal_dialog);
		this.contentSS = contentSS;
	}

	/**
	 * initView must run before init, because init writes to the text views and sets the cancel
	 * listener.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comm_btn_dialog);
		initView();
		init();
	}

	private void initView() {
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
		mBtnKonw = (Button) findViewById(R.id.btn_know);
		mLlaySingle = (LinearLayout) findViewById(R.id.llay_single_btn);
		mLlayDouble = (LinearLayout) findViewById(R.id.llay_double_btn);
		mTvTItle = (TextView) findViewById(R.id.tv_title);
		mTvContent = (TextView) findViewById(R.id.tv_content);
	}

	private void init() {
		// Touches outside the dialog do not dismiss it.
		setCanceledOnTouchOutside(false);
		if (contentSS != null) {
			mTvContent.setText(contentSS);
		} else if (contentStr != null) {
			mTvContent.setText(contentStr);
		}
		// A null title becomes "", so the title view is blank instead of showing "null".
		mTvTItle.setText(title == null ? "" : title);
		// Passing null installs a plain dismiss handler, so cancel closes the dialog even if the
		// caller never sets a negative listener.
		setNegativeListener(null);
	}

	/**
	 * A null handler leaves confirm without a listener, so tapping it does nothing. Otherwise the
	 * dialog is dismissed first and the caller's handler runs afterwards. Returns this so calls
	 * can be chained.
	 */
	public CommonBtnDialog setPositiveListener(final View.OnClickListener onClick) {
		if (onClick != null) {
			mBtnConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonBtnDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		}
		return this;
	}

	public CommonBtnDialog setNegativeListener(final View.OnClickListener onClick) {
		if (onClick != null) {
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonBtnDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		} else {
			mBtnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonBtnDialog.this.dismiss();
				}
			});
		}
		return this;
	}

	/**
	 * Same pattern as setNegativeListener: with null the acknowledge button just dismisses.
	 */
	public CommonBtnDialog setKnowListener(final View.OnClickListener onClick) {
		if (onClick != null) {
			mBtnKonw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonBtnDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		} else {
			mBtnKonw.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CommonBtnDialog.this.dismiss();
				}
			});
		}
		return this;
	}

	public void setContentStr(String str) {
		this.contentStr = str;
		mTvContent.setText(contentStr);
	}

	/**
	 * Keeps the plain-text form in contentStr but shows the styled Spanned in the view.
	 */
	public void setContentStr(Spanned str) {
		this.contentStr = str.toString();
		mTvContent.setText(str);
	}

	public void setTitleStr(String str) {
		this.title = str;
		mTvTItle.setText(title);
	}

	/**
	 * Switches to the two-button row; the single-button row becomes GONE, so it takes no space.
	 */
	public void setConfirmText(String text) {
		mLlayDouble.setVisibility(View.VISIBLE);
		mLlaySingle.setVisibility(View.GONE);
		mBtnConfirm.setText(text);
	}
	
	public void setCancelTextColor(int color){
		mBtnCancel.setTextColor(color);
	}
	
	public void setConfirmTextColor(int color){
		mBtnConfirm.setTextColor(color);
	}

	public void setCancelButtonText(String text) {
		mBtnCancel.setText(text);
	}

	/**
	 * The reverse of setConfirmText: only the acknowledge button row is shown.
	 */
	public void setKnowButtonText(String text) {
		mLlayDouble.setVisibility(View.GONE);
		mLlaySingle.setVisibility(View.VISIBLE);
		mBtnKonw.setText(text);
	}

}
