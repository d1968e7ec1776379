/*
 * Checks the side menu under Robolectric. With a stored user it shows the unread badge, name, id,
 * version and a rounded avatar. It clears the HTTP cache after a confirm dialog and opens
 * feedback. After a second dialog it logs out, which sends the user id to the logout URL and
 * clears the stored user, login info and auth type. The other tests cover a hidden badge when
 * nothing is unread, and the exit and home entries when no user is stored.
 */
package com.garlabex.sondict.user;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.FeedbackActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.PrefKey;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the side menu, opened from the main title's left button. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Text of a TextView in the menu, found by id.
	 */
	private static String text(MenuActivity menu, int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void menuShowsUserAndBadgeClearsCacheOpensFeedbackAndLogsOut() throws Exception {
		Feed.signedIn(1, "林小溪", "wx_1001", 1);	// two unread messages
		MenuActivity menu = Feed.menu();
		View badge = menu.findViewById(R.id.tv_message_num);
		// The badge is polled until visible before its text is read, so the unread count has
		// arrived.
		assertTrue(Host.waitFor(() -> badge.getVisibility() == View.VISIBLE));
		assertEquals("2", text(menu, R.id.tv_message_num));
		assertEquals("林小溪", text(menu, R.id.tv_name));
		// The id line for userid 1, written with a full-width colon.
		assertEquals("ID：1", text(menu, R.id.tv_id));
		assertEquals("版本 1.0", text(menu, R.id.tv_version));
		ImageView avatar = menu.findViewById(R.id.img_icon);
		assertTrue(Host.waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));	// the user's picture, rounded

		File cache = MyApplication.getHttpCacheFile();	// made here: the HTTP client is a static of the first test's application
		// The cache folder and a journal file are made so that clearing has something to delete;
		// exists() || createNewFile() passes whether or not the file was already there.
		cache.mkdirs();
		assertTrue(new File(cache, "journal").exists() || new File(cache, "journal").createNewFile());
		menu.findViewById(R.id.tv_clear_cache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The first dialog is the cache prompt; only its confirm button wipes.
		assertEquals(menu.getString(R.string.wipe_cache_prompt), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_confirm).performClick();
		// Confirming removes the folder itself, not only its files.
		assertFalse(cache.exists());
		assertEquals(menu.getString(R.string.wipe_cache_toast), ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.tv_feedback).performClick();
		assertEquals(FeedbackActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.tv_exit).performClick();
		// Exit with a user opens the logout dialog; logging out happens only on confirm.
		ask = ShadowDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.logout_tips), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		ask.findViewById(R.id.btn_confirm).performClick();
		assertTrue(Host.waitFor(menu::isFinishing));
		assertEquals(menu.getString(R.string.logout_success), ShadowToast.getTextOfLatestToast());
		// The first body sent to the logout URL carries userid 1.
		assertTrue(Host.sent(Constant.URL_LOGOUT).get(0).contains("\"userid\":1"));
		assertNull(PreferencesHelper.getUserInfo());
		assertNull(PreferencesHelper.getLoginInfo());
		// The auth type reads 0 after logout.
		assertEquals(0, PreferencesHelper.instance().getIntPref(PrefKey.PREF_UM_AUTH));
	}

	@Test
	public void badgeHiddenWhenNothingIsUnread() throws Exception {
		Feed.signedIn(2, "周一白", "qq_2001", 2);	// has read all messages
		MenuActivity menu = Feed.menu();
		// A hidden badge looks the same as one not yet updated, so the test waits for the
		// HttpUtils log to show a messagecount of 0. It then passes 100 ms more for the view to
		// follow.
		assertTrue(Host.waitFor(() -> Host.logged("HttpUtils").stream().anyMatch(m -> m.contains("\"messagecount\":0"))));
		Host.pass(Duration.ofMillis(100));
		assertEquals(View.GONE, menu.findViewById(R.id.tv_message_num).getVisibility());
	}

	@Test
	public void withoutUserLogoutDoesNothingAndHomeCloses() throws Exception {
		MenuActivity menu = Feed.menu();
		// With no user, tapping exit shows no dialog: the latest dialog must stay the one seen
		// before, which can be null, and nothing is sent.
		Dialog before = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.tv_exit).performClick();
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertFalse(menu.isFinishing());
		assertTrue(Host.sent(Constant.URL_LOGOUT).isEmpty());
		// tv_main closes the menu straight away.
		menu.findViewById(R.id.tv_main).performClick();
		assertTrue(menu.isFinishing());
	}
}
