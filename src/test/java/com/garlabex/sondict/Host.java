package com.garlabex.sondict;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.common.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: runs the main looper while the app's requests travel, starts the activities it asks for, puts a finger on the window, reads the app's log. */
public final class Host {

	private Host() {
	}

	/** The device's id (ANDROID_ID), which a real device has and Robolectric leaves empty. */
	public static void deviceId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
	}

	/** Runs the main looper until the condition holds or ten seconds pass. */
	public static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets time pass, on the app's clock and the wall clock alike, so delayed messages and requests both go on. */
	public static void pass(Duration time) {
		for (long ms = 0; ms < time.toMillis(); ms += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the latest toast says {@code text} or ten seconds pass. */
	public static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a platform (R.id.rlly_wechat, rlly_qq, rlly_weibo) on the login sheet that is showing; waits for the app to store the user. */
	public static boolean signIn(int platformId) {
		ShadowDialog.getLatestDialog().findViewById(platformId).performClick();
		return waitFor(() -> !PreferencesHelper.isUidEmpty());
	}

	/** Starts MainActivity on this device and waits for its loading dialog to close. */
	public static MainActivity openMain() {
		deviceId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		pass(Duration.ofMillis(300));
		return main;
	}

	/** Starts, as the system would, the activity that {@code from} asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The texts of the TextViews that are shown on the screen, in the order of the view tree. */
	public static List<String> shownTexts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs the NATIVE graphics mode). */
	public static Bitmap screenshot(Activity activity, File png) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	/** A finger's tap on the view's centre, sent through its window; then 300 ms pass. */
	public static void tap(View view) {
		tapAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** A finger's tap on the point (x, y) of the view, sent through its window; then 300 ms pass. */
	public static void tapAt(View view, float x, float y) {
		drag(view, x, y, 0);
		pass(Duration.ofMillis(300));
	}

	/** A finger put down on the view's centre, moved dy (positive: down) and lifted. */
	public static void drag(View view, float dy) {
		drag(view, view.getWidth() / 2f, view.getHeight() / 2f, dy);
	}

	/** A finger put down at (x, y) of the view, moved dy in ten steps (none for 0) and lifted, sent through its window. */
	public static void drag(View view, float x, float y, float dy) {
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		x += at[0];
		y += at[1];
		long down = SystemClock.uptimeMillis();
		finger(root, down, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 10 && dy != 0; i++) {
			finger(root, down, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
		}
		finger(root, down, MotionEvent.ACTION_UP, x, y + dy);
	}

	/** One touch event to the window; 20 ms pass on the app's clock. */
	private static void finger(View root, long down, int action, float x, float y) {
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The lines the app logged under a tag, oldest first. */
	public static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/** The bodies of the requests the app sent to {@code url} (HttpUtils logs each), oldest first. */
	public static List<String> sent(String url) {
		return logged("HttpUtils").stream().filter(m -> m.startsWith(url + " ")).map(m -> m.substring(url.length() + 1))
				.collect(Collectors.toList());
	}
}
