package com.garlabex.sondict.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that reports its measured width, and that keeps only the taps on a link: any other tap
 * goes on to the parent (the comment row), even with a movement method set.
 */
public class BaseTextView extends TextView {

	private OnMeasureWidthListener measureWidthListener;
	// Set by LocalLinkMovementMethod while the current touch event hits a link.
	boolean linkHit;

	public BaseTextView(Context context) {
		super(context);
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (measureWidthListener != null) {
			measureWidthListener.getMeasureW(getMeasuredWidth());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		super.onTouchEvent(event);
		// Not a link: not consumed, so the row gets the tap.
		return linkHit;
	}

	public void setOnMeasureWidthListener(OnMeasureWidthListener listener) {
		this.measureWidthListener = listener;
	}

	public interface OnMeasureWidthListener {
		public void getMeasureW(int w);
	}

	/**
	 * Fires the ClickableSpan under the finger on ACTION_UP. A touch that hits no link is left
	 * unhandled.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {

		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return super.onTouchEvent(widget, buffer, event);
			}
			Layout layout = widget.getLayout();
			if (layout == null) {
				return false;
			}
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			int line = layout.getLineForVertical(y);
			ClickableSpan[] links = new ClickableSpan[0];
			// Only a touch on the text itself counts, not the blank space after a line.
			if (y >= 0 && y <= layout.getHeight() && x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
				int off = layout.getOffsetForHorizontal(line, x);
				links = buffer.getSpans(off, off, ClickableSpan.class);
			}
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				return false;
			}
			if (action == MotionEvent.ACTION_UP) {
				Selection.removeSelection(buffer);
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof BaseTextView) {
				((BaseTextView) widget).linkHit = true;
			}
			return true;
		}
	}

}
