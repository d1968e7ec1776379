/*
 * A dialog that shows the dialog_input layout pinned to the bottom of the screen, full width and
 * as tall as its content. The constructor that takes only a context uses the normal_dialog style;
 * the others pass their arguments on to Dialog.
 */
package com.garlabex.sondict.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.garlabex.sondict.R;

public class InputDialog extends Dialog {

	private Context mContext;

	public InputDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public InputDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public InputDialog(Context context) {
		super(context, R.style.normal_dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		
		setWindowParams();
	}
	
	/**
	 * Runs in onCreate after setContentView, so the bottom, full-width placement is in effect when
	 * the dialog first appears.
	 */
	private void setWindowParams() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.width=WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity=Gravity.BOTTOM;

		window.setAttributes(lp);
	}

}
