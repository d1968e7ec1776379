/*
 * Wraps one child view built by the subclass and turns vertical drags at its top or end into a
 * pull. The intercept or touch handler records the down point, and checkPullStart picks a
 * direction once movement passes the touch slop. onTouchEvent then moves the whole container with
 * scrollTo at half the finger distance. release either snaps back or parks at the threshold and
 * calls the listeners. mRefreshing blocks new pulls until onRefreshComplete, and mAnimator is the
 * single scroll animation, cancelled whenever a new pull or animation starts.
 */
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉/上拉刷新的容器：在可刷新控件的顶端下拉，或在其末端上拉，超过一段距离后松手即通知监听。
 * 拉动时整个内容随手指偏移(scrollTo)，刷新结束(onRefreshComplete)后归位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 内容偏移 = 手指移动距离 / FRICTION */
	private static final float FRICTION = 2.0f;
	/** 松手即刷新的偏移距离(dp) */
	private static final int THRESHOLD_DP = 50;

	/** 可以拉动的方向 */
	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** 拉动头的样式：这里只有一种，不画动画 */
	public enum AnimationStyle {
		DEFAULT
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private Mode mMode = Mode.BOTH;
	private T mRefreshableView;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mThreshold;
	private float mDownX;
	private float mDownY;
	/** 1 正在顶端下拉，-1 正在末端上拉，0 没有拉动 */
	private int mPullState;
	/** 松手触发刷新后为 true，直到 onRefreshComplete */
	private boolean mRefreshing;
	private ValueAnimator mAnimator;

	public PullToRefreshBase(Context context) {
		this(context, (AttributeSet) null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The threshold is in pixels. At density 2 it is 100 px, which needs a 200 px finger move
		// after the pull starts because of FRICTION.
		mThreshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		// 布局属性里的 id 不能同时给内外两个控件
		if (mRefreshableView.getId() == getId()) {
			mRefreshableView.setId(View.NO_ID);
		}
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建被包住的控件(attrs 为布局里的属性，可为 null) */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 控件已在顶端，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 控件已在末端，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * 刷新结束：内容归位，可以再次拉动
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		// While a finger is still pulling, the content is left where it is, since the coming
		// release will move it.
		if (mPullState == 0) {
			animateScrollTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mPullState = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPullState == 0) {
					checkPullStart(ev);
				}
				break;
		}
		// Once a pull has started, returning true takes the gesture from the child, so the
		// remaining moves arrive in onTouchEvent.
		return mPullState != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 子控件没有接手(如列表为空隐藏了)，能拉时由自己接手
				mDownX = ev.getX();
				mDownY = ev.getY();
				mPullState = 0;
				// Returning false leaves the rest of this gesture to the parent.
				return !mRefreshing && (isReadyForPullStart() || isReadyForPullEnd());
			case MotionEvent.ACTION_MOVE:
				if (mPullState == 0) {
					checkPullStart(ev);
				}
				if (mPullState != 0) {
					// The offset counts from where the pull began, because mDownY was reset there.
					// A 120 px drag gives 60, and scrollTo(0, -60) shows the content 60 px lower.
					float offset = (ev.getY() - mDownY) / FRICTION;
					// 只向开始拉动的方向偏移
					offset = mPullState > 0 ? Math.max(offset, 0) : Math.min(offset, 0);
					scrollTo(0, -(int) offset);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPullState != 0) {
					// Only a lifted finger can refresh, and a cancel always snaps back. With a 100
					// px threshold, a scrollY of -100 or beyond counts.
					release(ev.getActionMasked() == MotionEvent.ACTION_UP
							&& Math.abs(getScrollY()) >= mThreshold);
				}
				return true;
		}
		return false;
	}

	/**
	 * 竖向移动超过 touchSlop 时，看能否开始拉动：顶端向下，或末端向上
	 */
	private void checkPullStart(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		// Nothing starts while refreshing, before the slop is passed, or when the move is mostly
		// sideways, so horizontal swipes stay with the child.
		if (mRefreshing || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX)) {
			return;
		}
		// 只设了 OnRefreshListener(加载更多)时只能在末端上拉
		if (dy > 0 && mMode != Mode.PULL_FROM_END && mOnRefreshListener == null && isReadyForPullStart()) {
			mPullState = 1;
		} else if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			mPullState = -1;
		}
		if (mPullState != 0) {
			mDownY = ev.getY(); // 偏移从这里算起
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}
	}

	/**
	 * 松手：够远且有监听则停在刷新位置并通知，否则归位
	 */
	private void release(boolean refresh) {
		// The direction is read before clearing it, because it picks both the parking side and
		// which OnRefreshListener2 method runs.
		int pullState = mPullState;
		mPullState = 0;
		if (!refresh || (mOnRefreshListener == null && mOnRefreshListener2 == null)) {
			animateScrollTo(0);
			return;
		}
		mRefreshing = true;
		// A pull from the top parks at -mThreshold, with the content one threshold lower. A pull
		// from the end parks at +mThreshold.
		animateScrollTo(pullState > 0 ? -mThreshold : mThreshold);
		// Both listeners may be set, and each one that is set is called.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (pullState > 0) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void animateScrollTo(int y) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starting from the current scrollY lets the animation pick up wherever a drag or an
		// earlier animation stopped.
		mAnimator = ValueAnimator.ofInt(getScrollY(), y);
		mAnimator.setDuration(200);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.start();
	}
}
