/*
 * Cancels each page's horizontal offset and moves it down by the same fraction of its height, so
 * pages change vertically.
 */
package com.handmark.pulltorefresh.library.extras;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 上下翻页的转场：抵消横向滑动，改为按页高上下移动
 */
public class DefaultTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		view.setTranslationX(view.getWidth() * -position);
		view.setTranslationY(view.getHeight() * position);
	}
}
