/*
 * Runs the favourites journey from the menu: the user signs in, the new user's list is empty,
 * three favourites are added through the server, then a pull down reloads the list. The list is
 * edited, one row is deleted, and a row is opened in ArticleDetailActivity and unfavourited there.
 * On return, the list reloads from the result. labels reads each row's kind text, so the order of
 * rows can be compared as one string.
 */
package com.garlabex.sondict.lists;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.FavouriteActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.activity.entity.ArticleFavRequestEntity;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: menu -> My favourites, as a user runs it against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteJobTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void favouritesListEditDeleteOpenAndReloadOnReturn() throws Exception {
		Host.deviceId();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Tapping My favourites while signed out asks the user to sign in first; signIn taps the
		// WeChat button.
		Host.tap(menu.findViewById(R.id.tv_favourite));
		assertTrue(Host.signIn(R.id.rlly_wechat));
		FavouriteActivity fav = Host.startNext(menu);
		assertTrue("a new user's list is empty", Host.waitFor(() -> fav.findViewById(R.id.empty_view).isShown()));

		for (int id : new int[] {3, 4, 2}) {	// 视频, 话题, 图文: the list is newest first
			// Added in the order 3, 4, 2; newest first, the rows read 2, 4, 3.
			ServerRule.post("article/favourite", JSON.toJSONString(new ArticleFavRequestEntity(PreferencesHelper.getUid(), "d", id, 1)));
		}
		PullToRefreshListView pull = fav.findViewById(R.id.pullview);
		ListView list = pull.getRefreshableView();
		Host.drag(pull, 300);
		// Four children: the pull header and three rows.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 4 && list.getChildCount() == 4));
		assertEquals("[图文, 话题, 视频]", labels(list, 3));
		// Only the video row, article 3, shows the video icon.
		assertEquals(View.VISIBLE, Screen.row(list, 2).findViewById(R.id.img_video).getVisibility());
		assertEquals(View.GONE, Screen.row(list, 0).findViewById(R.id.img_video).getVisibility());

		Host.tap(fav.findViewById(R.id.llay_right));	// 编辑: the arrows become delete buttons
		// Row 1 is article 4, the topic.
		assertEquals(R.drawable.icon_03_05_delete_selector, Screen.icon(Screen.row(list, 1), R.id.img_enter));
		Host.tap(Screen.row(list, 1).findViewById(R.id.img_enter));
		// Deleting row 1 leaves the header and two rows, and the cancel toast appears.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3));
		assertEquals(fav.getString(R.string.favourite_cancel_success), ShadowToast.getTextOfLatestToast());
		assertEquals("[图文, 视频]", labels(list, 2));
		Host.tap(fav.findViewById(R.id.llay_right));	// 取消
		// Cancel turns the delete buttons back into arrows.
		assertEquals(R.drawable.icon_03_04_enter_selector, Screen.icon(Screen.row(list, 1), R.id.img_enter));

		Host.tap(Screen.row(list, 1).findViewById(R.id.tv_content));	// the second row: article 3
		// Peeked, not taken, so startNext can still build the activity from the same intent.
		Intent open = shadowOf(fav).peekNextStartedActivity();
		assertEquals(3, ((ArticleInfoEntity) open.getSerializableExtra("entity")).getArticleid());
		ArticleDetailActivity detail = Host.startNext(fav);
		Host.tap(detail.findViewById(R.id.img_favourite));	// unfavourite there, then back
		// Two toasts: one from the earlier delete in the list and one from the unfavourite here.
		assertTrue(Host.waitFor(() -> detail.getString(R.string.favourite_cancel_success).equals(ShadowToast.getTextOfLatestToast())
				&& ShadowToast.shownToastCount() == 2));
		Host.tap(detail.findViewById(R.id.img_back));
		assertTrue(detail.isFinishing());
		// The detail's result is delivered back to the list, which reloads and drops article 3.
		shadowOf(fav).receiveResult(open, shadowOf(detail).getResultCode(), null);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
		assertEquals("[图文]", labels(list, 1));
	}

	private static String labels(ListView list, int n) {
		StringBuilder b = new StringBuilder("[");
		for (int i = 0; i < n; i++) {
			// tv_time holds the row's kind label (图文, 话题 or 视频), not a time.
			b.append(i > 0 ? ", " : "").append(((TextView) Screen.row(list, i).findViewById(R.id.tv_time)).getText());
		}
		return b.append("]").toString();
	}
}
