/*
 * Sizes a VideoView to the video's aspect ratio and logs each start under a page name. Callers
 * pass the video's width and height once known; each setter asks for a new layout pass, and
 * onMeasure then shrinks one side of the given space to match.
 */
package com.garlabex.sondict.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.garlabex.sondict.utils.LogUtil;

/**
 * VideoView that takes the largest size with the video's aspect inside the space it is given.
 * Until the video size is known (setVideoWidth/setVideoHeight from onPrepared) it fills the space.
 */
public class FullScreenVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;
	private String pageName;// 统计用的页面名

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with a suggested size of 0 gives the spec's size for AT_MOST and EXACTLY,
		// and 0 for UNSPECIFIED. That is why an unspecified side is derived from the other one
		// below.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				height = width * videoHeight / videoWidth;
			} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				width = height * videoWidth / videoHeight;
			} else if (videoWidth * height > width * videoHeight) {
				// 视频更宽:占满宽度
				height = width * videoHeight / videoWidth;
			} else if (videoWidth * height < width * videoHeight) {
				// 视频更高:占满高度
				width = height * videoWidth / videoHeight;
			}
		}
		// For example, a 1280x720 video in an exact 1080x1920 space has 1280*1920 > 1080*720, so
		// it counts as wider. Its height becomes 1080*720/1280 = 607 after integer division, and
		// the width stays 1080.
		setMeasuredDimension(width, height);
	}

	@Override
	public void start() {
		super.start();
		// pageName is null until setPageName is called, and then the log line reads "null start".
		LogUtil.i("FullScreenVideoView", pageName + " start");
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
		// requestLayout makes onMeasure run again. The aspect fit only applies once both width and
		// height are above 0, so after only one setter the view still fills its space.
		requestLayout();
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
		requestLayout();
	}

}
