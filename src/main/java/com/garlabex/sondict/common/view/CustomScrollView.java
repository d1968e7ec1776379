/*
 * A pull-to-refresh scroll view that decides, on each move, whether to take the gesture from its
 * children before the library's own interception logic runs. Mostly vertical upward drags beyond
 * the touch slop are always claimed. Downward drags are claimed only when a
 * GiveUpTouchEventListener agrees. Moves that are mostly horizontal, and moves in the header zone
 * when that option is on, are passed to the base class.
 */
package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class CustomScrollView extends PullToRefreshScrollView{

    GiveUpTouchEventListener giveUpListener;
    int lastX = 0;
    int lastY = 0;
    int mLastInterceptX = 0;
    int mLastInterceptY = 0;
    /**
     * Read during field initialization, which runs after the super constructor, so getContext()
     * already has a value.
     */
    int touchSlop = ViewConfiguration.get( getContext() ).getScaledTouchSlop();
    private int mHeaderHeight;
    
    boolean mDisallowInterceptTouchEventOnHeader = false; 

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public CustomScrollView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
		super(context, mode, animStyle);
		
	}
	public CustomScrollView(Context context, PullToRefreshBase.Mode mode) {
		super(context, mode);
		
	}
	public CustomScrollView(Context context) {
		super(context);
	}
	
    /**
     * lastX and lastY are set only on ACTION_DOWN, so each delta is measured from the start of the
     * gesture, not from the previous move. Example: down at y=500, then a move to y=470 with an x
     * change of 5 and a slop of 24, gives deltaY=-30. Since |-30| > 5 and -30 ≤ -24, the view
     * intercepts.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            intercepted = false;
            mLastInterceptX = x;
            mLastInterceptY = y;
            lastX = x;
            lastY = y;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            int deltaX = x - lastX;
            int deltaY = y - lastY;
            
            // Checked first, so a touch in the header zone is never claimed here, whatever its
            // direction.
            if (mDisallowInterceptTouchEventOnHeader && y <= mHeaderHeight) {
                intercepted = false;
            } else if (Math.abs(deltaY) <= Math.abs(deltaX)) {
                intercepted = false;
            } else if (deltaY <= -touchSlop) {
                intercepted = true;
            } else if (giveUpListener != null 
                    && giveUpListener.giveUpToucheEvent(event)
                    && deltaY >= touchSlop) {
                intercepted = true;
            }
            break;
        }
        case MotionEvent.ACTION_UP: {
            lastX = 0;
            lastY = 0;
            intercepted = false;
            break;
        }
        default:
            break;
        }

        // When the gesture is not claimed here, the pull-to-refresh base class still gets its own
        // chance to intercept.
        if (intercepted) {
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }
    
    public interface GiveUpTouchEventListener {
        public boolean giveUpToucheEvent(MotionEvent event);
    }

}
