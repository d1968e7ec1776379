package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells when the soft keyboard shows or hides, from its own height change (the
 * window must resize for the keyboard). A change of width too is a rotation and is not reported.
 */
public class KeyboardLayout extends RelativeLayout {

	private OnSizeChangedListener listener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh is 0 on the first layout, which is no keyboard change.
		if (listener != null && oldh != 0 && w == oldw && h != oldh) {
			listener.onChanged(h < oldh);// 变矮:键盘弹出
		}
	}

	public void setOnSizeChangedListener(OnSizeChangedListener listener) {
		this.listener = listener;
	}

	public interface OnSizeChangedListener {
		public void onChanged(boolean showKeyboard);
	}

}
