package com.garlabex.sondict.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.PrefKey;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: the main screen as the launcher opens it, its card, taps, the share popup, what was sent. */
final class Feed {

	private Feed() {
	}

	/** Starts MainActivity with the launcher's intent and waits for the server's articles. */
	static MainActivity open() {
		Host.deviceId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		PullToRefreshViewPager pull = main.findViewById(R.id.pullview);
		Host.waitFor(() -> pull.getRefreshableView().getAdapter().getCount() > 1);
		return main;
	}

	/** The card on screen (the pager's other pages are moved off it). */
	static View card(MainActivity main) {
		ViewGroup pager = ((PullToRefreshViewPager) main.findViewById(R.id.pullview)).getRefreshableView();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			Rect r = new Rect();
			if (page.getGlobalVisibleRect(r) && r.height() > pager.getHeight() / 2) {
				return page;
			}
		}
		return null;
	}

	/** A finger's tap on the middle of the view, sent through the activity's window. */
	static void tap(Activity activity, View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A user who signed in on an earlier run, stored as the login stores it (user, login request, platform). */
	static void signedIn(int userid, String name, String openid, int type) {
		PreferencesHelper p = PreferencesHelper.instance();
		p.setPref(PrefKey.PREF_USER_INFO, "{\"userid\":" + userid + ",\"username\":\"" + name
				+ "\",\"userphoto\":\"images/u" + userid + ".png\"}");
		p.setPref(PrefKey.PREF_LOGIN_INFO, "{\"openid\":\"" + openid + "\",\"logintype\":" + type + "}");
		p.setIntPref(PrefKey.PREF_UM_AUTH, type);
	}

	/** The share popup that shows last. */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps an item of the share popup's grid (0 WeChat .. 3 QZone, 4 Copy link). */
	static void share(int position) {
		GridView grid = popup().getContentView().findViewById(R.id.grid_share);
		Host.pass(Duration.ofMillis(100));	// the popup's first layout
		grid.performItemClick(grid.getChildAt(position), position, position);
		Host.pass(Duration.ofMillis(100));
	}

	/** The request bodies the app sent to this URL (HttpUtils logs each request). */
	static List<String> sent(String url) {
		return logged("HttpUtils").stream().filter(m -> m.startsWith(url + " ")).map(m -> m.substring(url.length() + 1))
				.collect(Collectors.toList());
	}

	/** The lines logged under a tag. */
	static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
