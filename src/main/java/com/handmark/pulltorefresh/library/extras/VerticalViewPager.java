/*
 * Turns ViewPager vertical by swapping each touch event's X and Y, scaled to the view's
 * proportions, before ViewPager handles it, and by installing DefaultTransformer for page layout.
 * onTouchEvent also tracks whether the finger moved beyond the touch slop. A release without such
 * movement is reported to the OnItemClickListener and checked against the views whose ids were set
 * through setTouchViewIds.
 */
package com.handmark.pulltorefresh.library.extras;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 上下滑动viewpager
 */
public class VerticalViewPager extends ViewPager {
    OnItemClickListener itemClickListener;
    int lastX = 0;
    int lastY = 0;
    boolean isMove = false;
    /**
     * Scaled touch slop read in the constructor; movement beyond it on either axis marks the
     * gesture as a drag.
     */
    int touchSlop;
    /**
     * Empty by default, so every tap goes to onItemClick until ids are set.
     */
    private int[] mTouchViewIds = new int[]{};


    public VerticalViewPager(Context context) {
        this(context, null);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new DefaultTransformer());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Mutates the event in place: X becomes Y's fraction of the height times the width, and Y
     * becomes X's fraction of the width times the height. In a 1080 x 1920 view, (0, 960) becomes
     * (540, 0), so moving halfway down reads as moving halfway across. Applying it twice restores
     * the original coordinates.
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = super.getWidth();
        float height = super.getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 与 onTouchEvent 一样按交换后的坐标判断，从子控件(点赞等)上开始的上下拖动也能翻页；判断后换回坐标再交给子控件
        boolean intercept = super.onInterceptTouchEvent(swapTouchEvent(ev));
        swapTouchEvent(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event stays swapped after this call, so the coordinates stored and compared below
        // are the swapped ones.
        boolean intercept = super.onTouchEvent(swapTouchEvent(ev));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();

                break;
            case MotionEvent.ACTION_UP:
                if (!isMove && null != itemClickListener) {
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Undoes the swap and adds the pager's screen position to get the tap's point
                    // on screen.
                    int x = (int) (getWidth() * ev.getY() / getHeight()) + location[0];
                    int y = (int) (getHeight() * ev.getX() / getWidth()) + location[1];

                    if (null != mTouchViewIds && mTouchViewIds.length > 0) {
                        // Each registered view found in this pager is tested: a tap inside reports
                        // its id, and a tap outside reports onItemClick.
                        for (int id : mTouchViewIds) {
                            View touchView = findViewById(id);

                            if (null != touchView) {
                                Rect rect = getRectOnScreen(touchView);
                                if (rect.contains(x, y)) {
                                    itemClickListener.onTouchViewClick(id);
                                } else {
                                    itemClickListener.onItemClick();
                                }
                            }
                        }
                    } else {
                        itemClickListener.onItemClick();
                    }
                }
                isMove = false;
                lastX = 0;
                lastY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A move beyond the slop marks a drag; a later move back within it clears the mark
                // again.
                if (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop) {
                    isMove = true;
                } else {
                    isMove = false;
                }
                break;
        }
        return intercept;
    }

    public void setTouchViewIds(int[] ids) {
        mTouchViewIds = ids;
    }

    /**
     * Offsets the view's hit rectangle, which is in its parent's coordinates, by this pager's
     * screen position so it can be compared with the tap point.
     */
    private Rect getRectOnScreen(View view) {
        Rect rect = new Rect();
        int[] location = new int[2];
        getLocationOnScreen(location);
        view.getHitRect(rect);
        rect.offset(location[0], location[1]);
        return rect;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();

        void onTouchViewClick(int id);
    }


}
