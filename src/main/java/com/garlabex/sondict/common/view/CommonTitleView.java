/*
 * A reusable title bar built from the top_bar layout, with a left text area, a right text area, a
 * centre title that is either text or an image, and a divider. The left and right containers
 * report clicks through the nested OnClickListener, not View's. Each text setter also makes its
 * view visible. The centre text and image exclude each other, since setting one hides the other,
 * and both start hidden. The background setters are sent to the inner llay_back layout, so the
 * bar's colour is drawn on that layout rather than on this LinearLayout.
 */
package com.garlabex.sondict.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.utils.StringUtils;

@SuppressLint("ResourceAsColor")
public class CommonTitleView extends LinearLayout implements
		android.view.View.OnClickListener {

	private Context mContext;
	private LinearLayout mLLayLeft, mLLayRight;
	private LinearLayout mLlayBack;
	private TextView mTvLeft, mTvRight, mTvCenter;
	private ImageView mImgCenter;
	private View divider; // 分隔线
	/**
	 * Typed as the nested interface below, not View.OnClickListener; while it is null, clicks are
	 * ignored.
	 */
	private OnClickListener listenr;

	public CommonTitleView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	public CommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	private void init() {
		// Inflating with this as root adds the layout's views as children, so the lookups on this
		// find them.
		LayoutInflater.from(mContext).inflate(R.layout.top_bar, this);
		mTvLeft = ViewHolder.findViewById(this, R.id.txt_left);
		mTvRight = ViewHolder.findViewById(this, R.id.txt_right);
		mTvCenter = ViewHolder.findViewById(this, R.id.txt_title);
		mImgCenter = ViewHolder.findViewById(this, R.id.img_title);
		mLLayLeft = ViewHolder.findViewById(this, R.id.llay_left);
		mLLayRight = ViewHolder.findViewById(this, R.id.llay_right);
		divider = ViewHolder.findViewById(this, R.id.view_divider);
		mLlayBack=ViewHolder.findViewById(this, R.id.llay_back);
		// The whole left and right containers are clickable, not just the text inside them.
		mLLayLeft.setOnClickListener(this);
		mLLayRight.setOnClickListener(this);

		mTvCenter.setVisibility(View.GONE);
		mImgCenter.setVisibility(View.GONE);
		// Goes through the override below, so the white is applied to llay_back, which has just
		// been found.
		setBackgroundColor(mContext.getResources().getColor(R.color.white));
	}

	/**
	 * All background setters are sent to the inner llay_back layout once init has found it.
	 */
	public void setBackgroundResource(int resid) {
		mLlayBack.setBackgroundResource(resid);
	}

	public void setBackgroundColor(int color) {
		mLlayBack.setBackgroundColor(color);
	}
	public void setBackground( Drawable background){
		if (mLlayBack == null) {// a layout's background attribute arrives from the View constructor, before init
			super.setBackground(background);
			return;
		}
		mLlayBack.setBackground(background);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setDividerVisiable(int visiable) {
		divider.setVisibility(visiable);
	}

	// ***********CenterComponent**********
	public void setCenterTitle(String title) {
		mTvCenter.setVisibility(View.VISIBLE);
		// A title that StringUtils.isEmpty reports as empty shows ""; otherwise the text is
		// trimmed, so "  News " shows "News". The centre image is then hidden so only the text
		// appears.
		mTvCenter.setText(StringUtils.isEmpty(title) ? "" : title.trim());
		
		hideCenterImg();
	}
	public void setCenterTitle(int resId) {
		mTvCenter.setVisibility(View.VISIBLE);
		mTvCenter.setText(mContext.getResources().getString(resId));
		
		hideCenterImg();
	}
	public void setCenterTitleSize(int unit, float size) {
		mTvCenter.setTextSize(unit, size);
	}

	/**
	 * Reads a dimension resource already converted to pixels and applies it in PX units, so
	 * density is not applied a second time.
	 */
	public void setCenterTitleSize(int resId) {
		mTvCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(resId));
	}

	public void setCenterTitleColor(int color) {
		mTvCenter.setTextColor(color);
	}

	public void setCenterImageResource(int resid) {
		mImgCenter.setVisibility(View.VISIBLE);
		mImgCenter.setImageResource(resid);
		hideCenterTitle();
	}

	public void hideCenterTitle() {
		mTvCenter.setVisibility(View.GONE);
	}
	public void hideCenterImg() {
		mImgCenter.setVisibility(View.GONE);
	}

	// ***********LeftComponent**********
	public void setLeftText(String string) {
		mTvLeft.setVisibility(View.VISIBLE);
		mTvLeft.setText(StringUtils.isEmpty(string) ? "" : string.trim());
	}

	public void setLeftText(int resId) {
		mTvLeft.setVisibility(View.VISIBLE);
		mTvLeft.setText(mContext.getResources().getString(resId));
	}

	/**
	 * The float overload uses setTextSize(float), which is in sp, while the int overload treats
	 * its argument as a dimension resource id. An int literal therefore picks the resource
	 * version.
	 */
	public void setLeftTextSize(float size) {
		mTvLeft.setTextSize(size);
	}
	public void setLeftTextSize(int resId) {
		mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimensionPixelSize(resId));
	}
	/**
	 * Takes a color resource id and resolves it here, unlike setCenterTitleColor, which takes a
	 * color value.
	 */
	public void setLeftTextColor(int resId) {
		mTvLeft.setTextColor(mContext.getResources().getColor(resId));
	}

	public void setLeftTextLeftDrawable(int resid) { // 文字左边放置图片
		mTvLeft.setVisibility(View.VISIBLE);
		// Puts the drawable before the text and clears the other three drawable slots. It also
		// shows the view even if no text has been set.
		mTvLeft.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
	}

	// ***********RightComponent**********
	public void setRightText(String string) {
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(StringUtils.isEmpty(string) ? "" : string.trim());
	}
	public void setRightText(int resId) {
		mTvRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mContext.getResources().getString(resId));
	}

	public void setRightTextSize(float size) {
		mTvRight.setTextSize(size);
	}

	public void setRightTextSize(int resId) {
		mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext
				.getResources().getDimensionPixelSize(resId));
	}

	public void setRightTextColor(int resId) {
		mTvRight.setTextColor(mContext.getResources().getColor(resId));
	}

	public void setRightTextRightDrawable(int resid) { // 文字右边放置图片
		mTvRight.setVisibility(View.VISIBLE);
		// Mirrors setLeftTextLeftDrawable, with the drawable placed after the text.
		mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These ids are the containers that init registered, not the text views inside them.
		case R.id.llay_right:
			if (listenr != null) {
				listenr.onRightTextClickListener();
			}
			break;
		case R.id.llay_left:
			if (listenr != null) {
				listenr.onLeftTextClickListener();
			}
			break;
		default:
			break;
		}
	}

	public void setClickListenr(OnClickListener listenr) {
		this.listenr = listenr;
	}

	public static interface OnClickListener {
		public void onLeftTextClickListener();

		public void onRightTextClickListener();
	}
}
