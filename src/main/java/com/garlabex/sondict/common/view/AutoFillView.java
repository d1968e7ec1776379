/*
 * Arranges children in rows like wrapped text. onMeasure and onLayout walk the children in the
 * same order with the same break rule, so the rows sized match the rows placed. GONE children are
 * skipped in both passes.
 */
package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (the likers' avatars) left to right and starts a new row when the next one
 * does not fit. Children keep their own sizes; SPACING_DP lies between them and between rows.
 */
public class AutoFillView extends ViewGroup {

	private static final int SPACING_DP = 6;
	private int mSpacing;

	public AutoFillView(Context context) {
		super(context);
		init();
	}

	public AutoFillView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoFillView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Rounds to the nearest pixel: at density 2.75, 6 * 2.75 + 0.5 = 17.0, giving 17 px.
		mSpacing = (int) (SPACING_DP * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			// With no width limit, every child stays on one row.
			maxWidth = Integer.MAX_VALUE;
		}

		int lineWidth = 0;// 当前行已用宽度
		int lineHeight = 0;
		int usedWidth = 0;
		int usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			// A child that does not fit starts a new row, unless it is the first in its row.
			if (lineWidth > 0 && lineWidth + mSpacing + childW > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				usedHeight += lineHeight + mSpacing;
				// Example with maxWidth 100, spacing 6 and children 40 wide: the first child gives
				// lineWidth 40 and the second 40+6+40 = 86. The third would need 86+6+40 = 132 >
				// 100, so it starts row two with lineWidth 40.
				lineWidth = childW;
				lineHeight = childH;
			} else {
				lineWidth += (lineWidth > 0 ? mSpacing : 0) + childW;
				lineHeight = Math.max(lineHeight, childH);
			}
		}
		// The last row is never closed inside the loop, so it is added here. With no visible
		// children, both sizes stay 0.
		usedWidth = Math.max(usedWidth, lineWidth);
		usedHeight += lineHeight;

		int width = usedWidth + getPaddingLeft() + getPaddingRight();
		int height = usedHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int childW = child.getMeasuredWidth();
			int childH = child.getMeasuredHeight();
			// left already includes the spacing after the previous child, so this is the same test
			// as in onMeasure, with the width taken from the actual bounds. A first child wider
			// than the row is placed anyway.
			if (left > getPaddingLeft() && left + childW > maxRight) {
				left = getPaddingLeft();
				top += lineHeight + mSpacing;
				lineHeight = 0;
			}
			child.layout(left, top, left + childW, top + childH);
			left += childW + mSpacing;
			lineHeight = Math.max(lineHeight, childH);
		}
	}

}
