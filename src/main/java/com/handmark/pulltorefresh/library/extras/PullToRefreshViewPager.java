/*
 * Wraps a VerticalViewPager. A pull from the top may start only on page 0, and a pull from the end
 * only on the last page. Changes in page scroll state are passed on as start and stop events.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.garlabex.sondict.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可刷新的上下翻页：第一页下拉、最后一页上拉刷新；翻页开始、停下时通知 OnScrollStartOrStopListener
 */
public class PullToRefreshViewPager extends PullToRefreshBase<VerticalViewPager> {

	private OnScrollStartOrStopListener mScrollListener;

	public interface OnScrollStartOrStopListener {
		void onScrollStart();

		void onScrollStop();
	}

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected VerticalViewPager createRefreshableView(Context context, AttributeSet attrs) {
		VerticalViewPager viewPager = new VerticalViewPager(context, attrs);
		// Fragment 页面按容器 id 放入，容器要有自己的 id
		viewPager.setId(R.id.viewpager);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				if (mScrollListener == null) {
					return;
				}
				// Dragging reports a start and idle reports a stop. The settling state in between
				// reports nothing, so the stop comes only once the pager is at rest.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					mScrollListener.onScrollStart();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					mScrollListener.onScrollStop();
				}
			}
		});
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		PagerAdapter adapter = getRefreshableView().getAdapter();
		// With no adapter the end check passes. An adapter with 0 items gives -1, so any current
		// item counts as the last.
		return adapter == null || getRefreshableView().getCurrentItem() >= adapter.getCount() - 1;
	}

	public void setOnScrollStartOrStopListener(OnScrollStartOrStopListener listener) {
		mScrollListener = listener;
	}
}
