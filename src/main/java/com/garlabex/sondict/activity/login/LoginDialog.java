/*
 * Full-window login chooser with close, WeChat, QQ and Weibo rows. Each provider row carries its
 * EnumUtil.OpenType as a view tag, and a tap hands that type and the dialog itself to the
 * listener, so the listener decides when to dismiss.
 */
package com.garlabex.sondict.activity.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlabex.sondict.R;
import com.garlabex.sondict.utils.EnumUtil;

public class LoginDialog extends Dialog implements View.OnClickListener{

	private OnLoginListener listener;

	public LoginDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public LoginDialog(Context context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Only this constructor sets the listener and the bottom-in style; dialogs built with the
	 * other constructors ignore provider taps.
	 */
	public LoginDialog(Context context, OnLoginListener listener){
		super(context, R.style.dialog_bottom_in);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_login);
		// Runs after setContentView so the window already exists; both dimensions are forced to
		// MATCH_PARENT.
		setWindowParams();
		initViews();
	}
	
	private void initViews() {
		ImageView close = (ImageView) this.findViewById(R.id.img_close);
		RelativeLayout rllyWechat = (RelativeLayout) findViewById(R.id.rlly_wechat);
		RelativeLayout rllyQQ = (RelativeLayout) findViewById(R.id.rlly_qq);
		RelativeLayout rllyWeibo = (RelativeLayout) findViewById(R.id.rlly_weibo);
		rllyWechat.setTag(EnumUtil.OpenType.WECHAT);
		rllyQQ.setTag(EnumUtil.OpenType.QQ);
		rllyWeibo.setTag(EnumUtil.OpenType.SINA);
		close.setOnClickListener(this);
		rllyWechat.setOnClickListener(this);
		rllyQQ.setOnClickListener(this);
		rllyWeibo.setOnClickListener(this);
	}
	
	private void setWindowParams(){
		//检查主题样式中设置的android:windowIsFloating属性是否影响了以下的设置
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlly_wechat:
		case R.id.rlly_qq:
		case R.id.rlly_weibo:
			// Rows without a tag, or a missing listener, make the tap a no-op.
			if(v.getTag()!=null){
				EnumUtil.OpenType openType = (EnumUtil.OpenType) v.getTag();
				if(listener != null){
					listener.openLogin(openType, this);
				}
			}
			break;
		case R.id.img_close:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	public interface OnLoginListener{
		
		public void openLogin(EnumUtil.OpenType type, Dialog dialog);
	}
}
