/*
 * Checks the paging rules shared by the favourites, tag and message lists, using a server whose
 * seed holds more than one page of 20 for user 1. Each list is loaded, pulled up at the end until
 * it holds all rows, then pulled down at the top until only the first page is left again. The
 * message list is also reloaded after a round trip to a message, and the edit and cancel buttons
 * are checked. pullUp and pullDown do the dragging and waiting that those tests repeat.
 */
package com.garlabex.sondict.lists;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleLabelActivity;
import com.garlabex.sondict.activity.FavouriteActivity;
import com.garlabex.sondict.activity.MessageActivity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.server.AppServer;
import com.garlabex.sondict.utils.PrefKey;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the three lists rest on, against the server stand-in seeded with more than a page (20) for user 1:
 * 32 favourites, 32 articles with tag 1, 33 messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

	@ClassRule
	public static ServerRule server = new ServerRule(data -> {
		for (int id = 11; id <= 40; id++) {
			AppServer.Article a = new AppServer.Article();
			a.articleid = id;
			a.articlesummary = "文章" + id;
			a.tags.add(1);
			data.getJSONArray("articles").add(a);
			// The first seeded user is user 1, whose favourites grow by 30.
			data.getJSONArray("users").getJSONObject(0).getJSONArray("favourites").add(id);
			AppServer.Msg m = new AppServer.Msg();
			m.msgid = 100 + id;
			m.userid = 1;
			m.msgcontent = "消息" + id;
			data.getJSONArray("messages").add(m);
		}
	});

	@Before
	public void signedInAsUser1() {
		Host.deviceId();
		// Every list here is user 1's, so the user is stored before each test.
		PreferencesHelper.instance().setPref(PrefKey.PREF_USER_INFO, "{\"userid\":1,\"username\":\"林小溪\"}");
	}

	@Test
	public void pullUpPagesAfterTheLastIdAndPullDownReplaces() throws Exception {
		Intent tag = new Intent(RuntimeEnvironment.getApplication(), ArticleLabelActivity.class).putExtra("tag_id", 1).putExtra("tag_name", "新闻");
		pullDown(pullUp(Robolectric.buildActivity(FavouriteActivity.class).setup(), 32, "锂电池"));	// the first favourite, article 2
		pullDown(pullUp(Robolectric.buildActivity(ArticleLabelActivity.class, tag).setup(), 32, "全长四十公里"));	// article 1
		ActivityController<MessageActivity> msgs = Robolectric.buildActivity(MessageActivity.class).setup();
		PullToRefreshListView pull = pullUp(msgs, 33, "欢迎你");	// message 1
		// opening a message and coming back reloads the first page, not the pulled-up page again
		Host.tap(Screen.row(pull.getRefreshableView(), 32));
		assertNotNull(shadowOf(msgs.get()).getNextStartedActivity());
		// Leaving and coming back restarts the activity, which must load the first page again.
		msgs.pause().stop().restart().start().resume();
		// 21 means the header and the first 20 rows, not the 33 pulled up before.
		assertTrue(Host.waitFor(() -> pull.getRefreshableView().getCount() == 21));
	}

	@Test
	public void cancelTurnsDeleteButtonsBackIntoArrowsThatOpenTheRow() throws Exception {
		Activity fav = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		Activity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		for (Activity page : new Activity[] {fav, msg}) {
			ListView list = page.<PullToRefreshListView>findViewById(R.id.pullview).getRefreshableView();
			assertTrue(Host.waitFor(() -> list.getCount() == 21));
			Host.tap(page.findViewById(R.id.llay_right));	// 编辑
			Host.tap(page.findViewById(R.id.llay_right));	// 取消
			assertEquals(R.drawable.icon_03_04_enter_selector, Screen.icon(Screen.row(list, 0), R.id.img_enter));
			// After cancel the arrow opens the row instead of deleting it; with no toast, nothing
			// was deleted.
			Host.tap(Screen.row(list, 0).findViewById(R.id.img_enter));
			assertNotNull(shadowOf(page).getNextStartedActivity());
			Host.pass(Duration.ofMillis(500));
			assertEquals("nothing deleted", 0, ShadowToast.shownToastCount());
		}
	}

	/** First page, then pull up at the end for the rest: the last row shows last. */
	private static PullToRefreshListView pullUp(ActivityController<? extends Activity> page, int all, String last) {
		PullToRefreshListView pull = page.get().findViewById(R.id.pullview);
		ListView list = pull.getRefreshableView();
		assertTrue(Host.waitFor(() -> list.getCount() == 21));	// the pull header and 20 rows
		Host.drag(pull, -3000);	// scroll to the end, then pull up
		// Half a second lets the fling settle before the pull-up drag.
		Host.pass(Duration.ofMillis(500));
		Host.drag(pull, -300);
		// All rows plus the pull header.
		assertTrue(Host.waitFor(() -> list.getCount() == all + 1));
		Host.drag(pull, -3000);
		Host.pass(Duration.ofMillis(500));
		// The last child on screen is the last row, so its text shows the whole list was loaded.
		assertTrue(((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_content)).getText().toString().startsWith(last));
		return pull;
	}

	/** Back at the top, pull down: the first page replaces what was loaded. */
	private static void pullDown(PullToRefreshListView pull) {
		// A long drag down returns to the top; a short one then pulls down and reloads.
		Host.drag(pull, 3000);
		Host.pass(Duration.ofMillis(500));
		Host.drag(pull, 300);
		// Only the header and the first page remain.
		assertTrue(Host.waitFor(() -> pull.getRefreshableView().getCount() == 21));
	}
}
