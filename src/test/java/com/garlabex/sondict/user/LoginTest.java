/*
 * Checks login on demand under Robolectric. An action that needs a user opens LoginDialog. Signing
 * in through one of its platform entries stores the user, the login info and the auth type in
 * PreferencesHelper, and the action that asked then runs. The tests cover the like on a card and
 * the messages entry of the menu. They also cover the sheet's close button, which must send
 * neither a login nor a like. None of the tests stores a user beforehand.
 */
package com.garlabex.sondict.user;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.activity.MessageActivity;
import com.garlabex.sondict.activity.entity.UserInfo;
import com.garlabex.sondict.activity.login.LauncherActivity;
import com.garlabex.sondict.activity.login.LoginDialog;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.PrefKey;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: an action that needs a user opens the login sheet; a platform signs in at the server and the action runs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void heartWithoutUserSignsInWithWeChatLikesAndNextStartLogsInAgain() throws Exception {
		MainActivity main = Feed.open();
		TextView heart = Feed.card(main).findViewById(R.id.tv_like);
		// The count before login is kept as a number so the later check can expect exactly one
		// more.
		int likes = Integer.parseInt(heart.getText().toString());
		heart.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The latest dialog must be the login sheet and showing before signIn taps a platform in
		// it.
		assertTrue(sheet instanceof LoginDialog && sheet.isShowing());
		assertTrue(Host.signIn(R.id.rlly_wechat));
		assertFalse(sheet.isShowing());
		UserInfo user = PreferencesHelper.getUserInfo();
		// The rlly_wechat entry stores its platform's name, openid and auth type 1.
		assertEquals("WEIXIN用户", user.getUsername());
		assertEquals("weixin_user", PreferencesHelper.getLoginInfo().getOpenid());
		assertEquals(1, PreferencesHelper.instance().getIntPref(PrefKey.PREF_UM_AUTH));
		// the like that asked runs
		assertTrue(Host.waitFor(() -> main.getString(R.string.praise_success).equals(ShadowToast.getTextOfLatestToast())));
		heart = Feed.card(main).findViewById(R.id.tv_like);
		assertTrue(heart.isSelected());
		// likes + 1: the like sent after login counts once on the card.
		assertEquals(String.valueOf(likes + 1), heart.getText().toString());

		// Back twice leaves the app and drops the cached user; the next start logs in from the saved login info
		main.onBackPressed();
		// After two Back presses the activity finishes and the cached uid is empty, while the
		// saved login info stays for the next start.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(PreferencesHelper.isUidEmpty());
		Robolectric.buildActivity(LauncherActivity.class).setup();
		// A fresh LauncherActivity must log in again from the saved login info and restore the
		// userid captured in user before the app was left.
		assertTrue(Host.waitFor(() -> PreferencesHelper.getUid() == user.getUserid()));
	}

	@Test
	public void messagesWithoutUserSignsInWithQqShowsNameAndIdAndOpensMessages() throws Exception {
		MenuActivity menu = Feed.menu();
		menu.findViewById(R.id.tv_message).performClick();
		assertTrue(Host.signIn(R.id.rlly_qq));
		// The uid given by the QQ sign-in is read back so the header's id line can be built from
		// it.
		int uid = PreferencesHelper.getUid();
		assertEquals("QQ用户", ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
		// The id line is the menu_id string formatted with that uid as text.
		assertEquals(menu.getString(R.string.menu_id, String.valueOf(uid)), ((TextView) menu.findViewById(R.id.tv_id)).getText().toString());
		ImageView icon = menu.findViewById(R.id.img_icon);	// the platform's photo, fetched from the server, not the default
		assertTrue(Host.waitFor(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));
		// the login ran the action of its flag: Messages
		assertEquals(MessageActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void closeButtonJustClosesTheSheet() throws Exception {
		MainActivity main = Feed.open();
		Feed.card(main).findViewById(R.id.tv_like).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The close button only hides the sheet; after 300 ms no user is stored and neither the
		// login nor the like URL has been called.
		sheet.findViewById(R.id.img_close).performClick();
		Host.pass(Duration.ofMillis(300));
		assertFalse(sheet.isShowing());
		assertTrue(PreferencesHelper.isUidEmpty());
		assertTrue(Host.sent(Constant.URL_LOGIN).isEmpty());
		assertTrue(Host.sent(Constant.URL_ARTICLE_LIKE).isEmpty());
		// the next tap asks again, and Weibo signs in
		Feed.card(main).findViewById(R.id.tv_like).performClick();
		// Each tap without a user builds a new sheet, so the latest dialog is another instance
		// than the closed one.
		assertNotSame(sheet, ShadowDialog.getLatestDialog());
		assertTrue(Host.signIn(R.id.rlly_weibo));
		// The rlly_weibo entry stores its own platform name for the user.
		assertEquals("SINA用户", PreferencesHelper.getUserInfo().getUsername());
	}
}
