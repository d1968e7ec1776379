/*
 * Checks the like heart under Robolectric with a user stored as signed in. In the first test a tap
 * on the feed card selects the heart and adds one to its count. The article page then lists the
 * likers, unlikes, and the card shows the same state. The second test uses a user id the server
 * does not know, so neither the card nor the article page may change the heart or its count.
 */
package com.garlabex.sondict.user;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.MainActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the heart on a feed card and on the article page likes and unlikes as the server answers. */
@RunWith(RobolectricTestRunner.class)
public class LikeTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void heartOnCardLikesAndOnArticlePageUnlikes() throws Exception {
		Feed.signedIn(3, "陈默", "wb_3001", 3);	// has not liked the newest article (28 likes, one liker)
		MainActivity main = Feed.open();
		// Feed.card returns the pager page covering more than half the pager's height, so the
		// heart is taken from the card on screen.
		TextView heart = Feed.card(main).findViewById(R.id.tv_like);
		assertFalse(heart.isSelected());
		heart.performClick();
		assertTrue(Host.toast(main.getString(R.string.praise_success)));
		// The heart is looked up again through Feed.card rather than reusing the old view; its
		// count goes from 28 to 29.
		heart = Feed.card(main).findViewById(R.id.tv_like);
		assertTrue(heart.isSelected());
		assertEquals("29", heart.getText().toString());

		Host.tap(Feed.card(main).findViewById(R.id.tv_title));
		ArticleDetailActivity page = Host.startNext(main);
		ViewGroup likers = page.findViewById(R.id.praise_autofillview);
		// Two liker views are the earlier liker plus this user, so the like reached the server.
		assertTrue(Host.waitFor(() -> likers.getChildCount() == 2));	// the server keeps the like
		TextView count = page.findViewById(R.id.tv_header_praise);
		assertTrue(page.findViewById(R.id.img_header_praise).isSelected());
		// The page header shows the count with the 人赞过 suffix; unliking below takes it from 29 to
		// 28.
		assertEquals("29人赞过", count.getText().toString());
		page.findViewById(R.id.img_header_praise).performClick();
		assertTrue(Host.toast(main.getString(R.string.praise_cancel_success)));
		assertFalse(page.findViewById(R.id.img_header_praise).isSelected());
		assertEquals("28人赞过", count.getText().toString());
		// the card follows the page
		heart = Feed.card(main).findViewById(R.id.tv_like);
		assertFalse(heart.isSelected());
		assertEquals("28", heart.getText().toString());
	}

	@Test
	public void likeTheServerRefusesLeavesHeartAndCount() throws Exception {
		Feed.signedIn(99, "旧用户", "gone_user", 1);	// a user the server does not know
		MainActivity main = Feed.open();
		TextView heart = Feed.card(main).findViewById(R.id.tv_like);
		String likes = heart.getText().toString();
		heart.performClick();
		// No toast is awaited for the card, so a fixed 500 ms lets the refused request come back
		// before the card is read.
		Host.pass(Duration.ofMillis(500));
		heart = Feed.card(main).findViewById(R.id.tv_like);
		assertFalse(heart.isSelected());
		assertEquals(likes, heart.getText().toString());
		// On the card only the absence of the success toast is checked; the article page below
		// must show praise_failure.
		assertNotEquals(main.getString(R.string.praise_success), ShadowToast.getTextOfLatestToast());

		Host.tap(Feed.card(main).findViewById(R.id.tv_title));
		ArticleDetailActivity page = Host.startNext(main);
		page.findViewById(R.id.img_header_praise).performClick();
		assertTrue(Host.toast(main.getString(R.string.praise_failure)));
		assertFalse(page.findViewById(R.id.img_header_praise).isSelected());
		// The page's count is the card's untouched text plus the suffix, so card and page agree.
		assertEquals(likes + "人赞过", ((TextView) page.findViewById(R.id.tv_header_praise)).getText().toString());
	}
}
