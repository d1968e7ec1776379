package com.garlabex.sondict.lists;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.net.HttpUtils;

import java.time.Duration;

import okhttp3.Call;

import static org.robolectric.Shadows.shadowOf;

/** A finger on the screen (taps and drags through the window) and what the lists show; a request sent as the app sends it. */
final class Screen {

	private Screen() {
	}

	/** Taps the middle of the view, as the touch screen delivers it to the window. */
	static void tap(View view) {
		tapAt(view, view.getWidth() / 2, view.getHeight() / 2);
	}

	/** Taps the point (x, y) of the view. */
	static void tapAt(View view, int x, int y) {
		int[] xy = at(view, x, y);
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		touch(view, down, MotionEvent.ACTION_UP, xy[0], xy[1]);
		Host.pass(Duration.ofMillis(300));
	}

	/** Drags from the middle of the view by dy pixels (positive: down) and lets go. */
	static void drag(View view, int dy) {
		int[] xy = at(view, view.getWidth() / 2, view.getHeight() / 2);
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 1; i <= 10; i++) {
			touch(view, down, MotionEvent.ACTION_MOVE, xy[0], xy[1] + dy * i / 10);
		}
		touch(view, down, MotionEvent.ACTION_UP, xy[0], xy[1] + dy);
	}

	/** The point (x, y) of the view in the window. */
	private static int[] at(View view, int x, int y) {
		int[] xy = new int[2];
		view.getLocationInWindow(xy);
		return new int[] {xy[0] + x, xy[1] + y};
	}

	private static void touch(View view, long down, int action, int x, int y) {
		MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.getRootView().dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The shown row of item i (0: the first item), below the list's pull header. */
	static View row(ListView list, int i) {
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** The drawable resource a row's end icon shows. */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Sends a request through the app's HttpUtils and waits for the server's answer. */
	static ResultInfo post(String url, Object entity) {
		final ResultInfo[] out = new ResultInfo[1];
		HttpUtils.sendPostRequest(url, entity, new HttpUtils.OnHttpListener() {
			@Override
			public void onResponse(ResultInfo info) {
				out[0] = info;
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
		Host.waitFor(() -> out[0] != null);
		return out[0];
	}
}
