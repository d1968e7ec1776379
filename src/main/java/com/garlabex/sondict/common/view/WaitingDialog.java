/*
 * A modal spinner dialog whose message is fixed at construction and applied only once the dialog
 * is created. A null or empty message hides the text view entirely, and touches outside the dialog
 * do not dismiss it.
 */
package com.garlabex.sondict.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlabex.sondict.R;

/**
 * Spinner with an optional message under it. An empty message hides the text.
 */
public class WaitingDialog extends Dialog {

	private String message;

	/**
	 * theme is a style resource id handed to Dialog; message may be null.
	 */
	public WaitingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_waiting);
		setCanceledOnTouchOutside(false);

		TextView tvMessage = (TextView) findViewById(R.id.message);
		if (message == null || message.length() == 0) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(message);
			tvMessage.setVisibility(View.VISIBLE);
		}
	}

}
