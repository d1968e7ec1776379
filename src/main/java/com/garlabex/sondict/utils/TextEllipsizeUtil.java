/*
 * Shortens text to fit within maxlines lines of a TextView and, when a link text is given, appends
 * it as a clickable span that puts the full text back. The first overload takes the width from the
 * caller and, on click, also marks the comment entity as read in full. The second waits for a
 * layout pass to read the view's own width, runs the same steps once and then removes its
 * listener.
 */
package com.garlabex.sondict.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.common.view.BaseTextView;

/**
 * TextView里显示省略号和全文标题的视图
 */
public class TextEllipsizeUtil {
	
	/**
	 * 设置TextView显示省略文字
	 * @param ctx
	 * @param entity (为了改属性)
	 * @param width
	 * @param tv
	 * @param desc
	 * @param maxlines
	 * @param linkTxt
	 */
	public static void setTextEllipsize(final Context ctx,final CommentInfoEntity entity, final int width,
			final TextView tv, final CharSequence desc, final int maxlines, final String linkTxt) {
		if (desc != null) {
			int paddingLefs = tv.getPaddingLeft();
			int paddingRight = tv.getPaddingRight();
			TextPaint textPaint = tv.getPaint();
			// Reserves room for the link text plus one extra character, at one text size per
			// character; linkTxt must not be null because its length is read before the empty
			// check.
			float linkTxtLength = tv.getTextSize() * (linkTxt.length()+1);
			// Rounds the content width down to a whole number of text sizes. Example: width 1000,
			// padding 20 and 20, text size 44 gives 960 % 44 = 36, so 924 per line; with maxlines
			// 3 and a two-character link, 2772 - 132 = 2640 pixels remain for text.
			float unAvailableSpaceWidth = (width - paddingLefs - paddingRight) % tv.getTextSize();
			float availableTextWidth = (width - paddingLefs - paddingRight - unAvailableSpaceWidth) * maxlines - linkTxtLength;
			
			// Ellipsizes the whole text to the combined width of all lines as if it were one line;
			// a result shorter than desc means the text was cut.
			CharSequence ellipsizeStr = TextUtils.ellipsize(desc, textPaint, availableTextWidth, TextUtils.TruncateAt.END);
			SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
			// When nothing was cut, ssb keeps the full desc and no span or movement method is set.
			if (ellipsizeStr.length() < desc.length()) {
				if(!StringUtils.isEmpty(linkTxt)){
					// 保留表情图片
					CharSequence temp = new SpannableStringBuilder(ellipsizeStr).append(linkTxt);
					ssb = new SpannableStringBuilder(temp);
					
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(Color.parseColor("#1e91be"));
							ds.setUnderlineText(false);
						}

						@Override
						public void onClick(@SuppressWarnings("unused") View widget) {
							// Clicking shows the full desc and records on the entity that it has
							// been read in full.
							tv.setText(desc);
							entity.setReadAll(true);
						}
					};
					// The span covers only the appended link characters: with temp of length 50
					// and a two-character link it spans 48 to 50.
					ssb.setSpan(clickableSpan, temp.length() - linkTxt.length(),
							temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					//自定义的LinkMovementMethod
					tv.setMovementMethod(BaseTextView.LocalLinkMovementMethod.getInstance()); 
					
				}else{
					// Without link text the view shows the cut text with its ellipsis, and nothing
					// is clickable.
					ssb = new SpannableStringBuilder(ellipsizeStr);
				}
			}
			tv.setText(ssb);
		}
	}

	/**
	 * 设置TextView显示省略文字(获取组件宽度)
	 * @param ctx
	 * @param tv
	 * @param desc
	 * @param maxlines
	 * @param linkTxt
	 */
	public static void setTextEllipsize(final Context ctx, final TextView tv,
			final String desc, final int maxlines, final String linkTxt) {
		if (desc != null) {
			// The width is read inside the listener because getWidth() reports 0 until the view
			// has been laid out.
			ViewTreeObserver vto = tv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressLint("NewApi")
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					LogUtil.i("=========OnGlobalLayoutListener=========", "开始");
					int paddingLefs = tv.getPaddingLeft();
					int paddingRight = tv.getPaddingRight();
					TextPaint textPaint = tv.getPaint();
					float linkTxtLength = tv.getTextSize() * (linkTxt.length()+1);
					float unAvailableSpaceWidth = (tv.getWidth() - paddingLefs - paddingRight) % tv.getTextSize();
					float availableTextWidth = (tv.getWidth() - paddingLefs - paddingRight - unAvailableSpaceWidth) * maxlines - linkTxtLength;
					
					CharSequence ellipsizeStr = TextUtils.ellipsize(desc, textPaint, availableTextWidth, TextUtils.TruncateAt.END);
					SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
					if (ellipsizeStr.length() < desc.length()) {
						if(!StringUtils.isEmpty(linkTxt)){
							// String concatenation drops spans, which does no harm here since desc
							// is a String.
							CharSequence temp = ellipsizeStr + linkTxt;
							ssb = new SpannableStringBuilder(temp);
							
							ClickableSpan clickableSpan = new ClickableSpan() {
								@Override
								public void updateDrawState(TextPaint ds) {
									ds.setColor(Color.parseColor("#1e91be"));
									ds.setUnderlineText(false);
								}
								
								@Override
								public void onClick(View widget) {
									LogUtil.i("=========OnGlobalLayoutListener=========", "触发click");
									// Unlike the first overload, a click only restores the text
									// and changes no entity.
									tv.setText(desc);
								}
							};
							ssb.setSpan(clickableSpan, temp.length() - linkTxt.length(),
									temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							
							//自定义的LinkMovementMethod
							tv.setMovementMethod(BaseTextView.LocalLinkMovementMethod.getInstance());
							
						}else{
							ssb = new SpannableStringBuilder(ellipsizeStr);
						}
					}
					LogUtil.i("=========OnGlobalLayoutListener=========", ssb.toString());
					tv.setText(ssb);
					
					// removeOnGlobalLayoutListener exists from API 16, and older releases use the
					// deprecated removeGlobalOnLayoutListener. Removing the listener keeps the
					// text from being rebuilt on later layout passes, including the one the
					// setText above triggers.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						LogUtil.i("=========OnGlobalLayoutListener=========", "remove listener");
						tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						LogUtil.i("=========OnGlobalLayoutListener=========", "remove listener");
						tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			});
			
			
		}
	}

	
}
