package com.garlabex.sondict.feed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The host's display and finger for the feed tests: frames drawn as time passes, so the pager settles. */
final class Screen {

	private Screen() {
	}

	/** Lets frames pass: the main looper runs and the window is drawn, so scrolls and flings move on. */
	static void frames(View root, int ms) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/** A finger's quick drag from (x, y0) to (x, y1) on the window; whileDown runs before the finger lifts. */
	static void drag(View root, float x, float y0, float y1, Runnable whileDown) {
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 8; i++) {
			frames(root, 16);
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
		}
		if (whileDown != null) {
			whileDown.run();
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
		frames(root, 1000);
	}
}
