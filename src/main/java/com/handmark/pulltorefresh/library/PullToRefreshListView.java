/*
 * Supplies a ListView with a zero-height, non-selectable header at position 0 and tells the base
 * class when that list sits at its top or its bottom. mUpDown switches both checks off.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉/上拉刷新的列表。列表里放了一个拉动头(位置 0)，所以列表项的位置从 1 开始。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** false：不能拉动(如评论输入框打开时) */
	private boolean mUpDown = true;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// 拉动头：高度为 0，只占住位置 0
		TextView header = new TextView(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(header, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (!mUpDown) {
			return false;
		}
		// A list with no laid-out children counts as being both at the top and at the end, so
		// either pull can start.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// 拉动头高度为 0：位置 0 或 1 在最上面且完全露出，即在顶端
		return listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (!mUpDown) {
			return false;
		}
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// 最后一项完全露出在底部
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/**
	 * This takes effect at the next pull check, and a pull already under way carries on.
	 */
	public void setUpDown(boolean upDown) {
		mUpDown = upDown;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
