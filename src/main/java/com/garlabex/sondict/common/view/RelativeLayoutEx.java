/*
 * A RelativeLayout whose dispatch, intercept and touch overrides each call the parent class and
 * return its result unchanged, so touch handling is the same as in a plain RelativeLayout.
 */
package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RelativeLayoutEx extends RelativeLayout {

	public RelativeLayoutEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public RelativeLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RelativeLayoutEx(Context context) {
		super(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result tells the parent whether this layout or one of its children consumed the
		// event.
		boolean isRn = super.dispatchTouchEvent(ev);

		return isRn;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean isRn = super.onInterceptTouchEvent(ev);

		return isRn;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 当一组触摸事件开始（ACTION_DOWN）交给一个ViewGroup处理时，则后续的事件（ACTION_MOVE, ACTION_UP）都直接交给它处理
		boolean isRn = super.onTouchEvent(ev);

		return isRn;
	}

}
