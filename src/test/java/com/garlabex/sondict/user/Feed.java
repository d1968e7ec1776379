package com.garlabex.sondict.user;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.PrefKey;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Steps the job tests share: the main screen as the launcher opens it, its menu and card, a signed-in user, the share popup. */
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

	/** The side menu, opened with the main title's left button. */
	static MenuActivity menu() throws Exception {
		MainActivity main = open();
		main.findViewById(R.id.llay_left).performClick();
		return Host.startNext(main);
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
}
