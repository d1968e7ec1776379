/*
 * A Scroller that ignores any duration passed in and uses the one set at construction.
 * setViewPagerScrollSpeed installs one in a ViewPager by reflection, so every page change takes
 * that time.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定时长的 Scroller：ViewPager 每次翻页都用同样的时间
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration;

	public FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
		super(context, interpolator);
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	/**
	 * 用反射把 ViewPager 私有的 mScroller 换成固定时长(毫秒)的 Scroller
	 */
	public static void setViewPagerScrollSpeed(ViewPager viewPager, int duration) {
		try {
			// The field is looked up on ViewPager itself, so an instance of a subclass still
			// works. If the lookup or the set fails, the error is logged and the pager keeps its
			// own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, new FixedSpeedScroller(viewPager.getContext(), new DecelerateInterpolator(), duration));
		} catch (NoSuchFieldException | IllegalAccessException e) {
			Log.e("FixedSpeedScroller", "set scroller failed", e);
		}
	}
}
