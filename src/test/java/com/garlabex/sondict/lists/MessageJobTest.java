/*
 * Drives the messages page end to end under Robolectric, all in one method because each step
 * builds on the one before. From the menu it signs in and waits for the first list. It then makes
 * a comment, a reply to it and a like on it through direct server posts, refreshes, and taps three
 * rows, checking each intent and the text the opened page shows. It returns to the list by cycling
 * the activity's lifecycle, checks the read state on screen and at the server, and ends by
 * deleting every row in edit mode until the empty view shows.
 */
package com.garlabex.sondict.lists;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.CommentDetailActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.activity.MessageActivity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: menu -> My messages, as a user runs it against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void messagesOpenMarkReadAndDelete() throws Exception {
		Host.deviceId();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Tapping the messages entry brings up the login sheet here; signIn must report success
		// before the messages page is built from the intent the menu then started.
		Host.tap(menu.findViewById(R.id.tv_message));
		assertTrue(Host.signIn(R.id.rlly_wechat));
		// The controller is kept, not just the activity, because the loop below needs it to bring
		// the list back to the front after each opened page.
		ActivityController<MessageActivity> page = Robolectric.buildActivity(MessageActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		MessageActivity msgs = page.get();
		PullToRefreshListView pull = msgs.findViewById(R.id.pullview);
		ListView list = pull.getRefreshableView();
		// getChildCount also counts the pull header row, so 2 means one message row.
		assertTrue(Host.waitFor(() -> list.getChildCount() == 2));	// the welcome message, a system one, unread
		// Screen.row skips the header and the first visible position, so row 0 is the first
		// message; for the welcome both the system title and the unread mark are visible.
		assertEquals(View.VISIBLE, Screen.row(list, 0).findViewById(R.id.tv_system_title).getVisibility());
		assertEquals(View.VISIBLE, Screen.row(list, 0).findViewById(R.id.tv_message_new).getVisibility());

		// user 2 replies to my comment (message type 2), then likes it (type 1); pull down shows both
		int me = PreferencesHelper.getUid();
		// comment() returns the new comment's id, so reply is posted with mine as its parent, and
		// the like below targets mine with flag 1.
		int mine = comment(me, 0, "我的评论"), reply = comment(2, mine, "回复你");
		ServerRule.post("article/like", new JSONObject().fluentPut("userid", 2).fluentPut("articleid", 9)
				.fluentPut("commentid", mine).fluentPut("flag", 1).toJSONString());
		// A 300-pixel drag triggers the refresh; 4 children are the header plus three messages,
		// newest first: the like, the reply, then the welcome.
		Host.drag(pull, 300);
		assertTrue(Host.waitFor(() -> list.getChildCount() == 4));
		// Row 0 is now the like from user 2, a user's message, so its system title is hidden.
		assertEquals(View.GONE, Screen.row(list, 0).findViewById(R.id.tv_system_title).getVisibility());

		// each tap opens what the message is about, with the comment's own author
		String[] shown = new String[3];
		for (int i = 0; i < 3; i++) {
			Host.tap(Screen.row(list, i).findViewById(R.id.tv_content));
			Intent open = shadowOf(msgs).peekNextStartedActivity();
			// Only rows 0 and 1 point at a comment; row 2, the welcome, is opened and its text
			// read, but its intent is not checked.
			if (i < 2) {
				assertEquals(CommentDetailActivity.class.getName(), open.getComponent().getClassName());
				// For i = 0 the expected string is "9 <mine> <me>", the liked comment and its
				// author me; for i = 1 it is "9 <reply> 2", so userid is the comment's author, not
				// the viewer.
				assertEquals("9 " + (i == 0 ? mine : reply) + " " + (i == 0 ? me : 2), open.getIntExtra("articleid", 0)
						+ " " + open.getIntExtra("commentid", 0) + " " + open.getIntExtra("userid", 0));
			}
			View opened = Host.startNext(msgs).getWindow().getDecorView();
			// The opened page loads its text after starting, so the test waits for a non-empty
			// tv_content before reading it.
			Host.waitFor(() -> ((TextView) opened.findViewById(R.id.tv_content)).length() > 0);
			shown[i] = ((TextView) opened.findViewById(R.id.tv_content)).getText().toString();
			page.pause().stop().restart().start().resume();	// back to the list
		}
		// The welcome row's page must show exactly the text its row shows.
		assertEquals("[我的评论, 回复你, " + ((TextView) Screen.row(list, 2).findViewById(R.id.tv_content)).getText() + "]",
				Arrays.toString(shown));
		// Opening the welcome row marks it read, so its new mark has to go; the server's unread
		// count for me must then be zero, covering all three opened rows.
		assertTrue(Host.waitFor(() -> Screen.row(list, 2).findViewById(R.id.tv_message_new).getVisibility() == View.GONE));
		assertEquals("{\"messagecount\":0}", ServerRule.post("message/unread", new JSONObject().fluentPut("userid", me).toJSONString()).toJSONString());

		Host.tap(msgs.findViewById(R.id.llay_right));	// 编辑, then delete them all
		for (int n = 3; n > 0; n--) {
			Host.tap(Screen.row(list, 0).findViewById(R.id.img_enter));
			// left copies n because the lambda needs an effectively final value.
			int left = n;
			// getAdapter() also counts the pull header, so a count of left means left - 1 messages
			// remain: 3, 2, then 1 with only the header.
			assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == left));
		}
		// Once the last message is deleted, the empty view must be on screen.
		assertTrue(msgs.findViewById(R.id.empty_view).isShown());
	}

	/** A comment on article 9 by the user, replying to parent (0: none); its id. */
	private static int comment(int userid, int parent, String text) {
		return ServerRule.post("comment/submit", new JSONObject().fluentPut("userid", userid).fluentPut("articleid", 9)
				.fluentPut("parentid", parent).fluentPut("commentcontent", StringUtils.stringToUTF8(text)).toJSONString()).getIntValue("commentid");
	}
}
