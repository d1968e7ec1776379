/*
 * Drives the article page from its tag-list entry and checks what it shows and sends. Likers
 * appear first, and comments only after the page-load events. Scrolling to the last comment and
 * pulling up fetches the next page. The favourite star and the next arrow reach the server, and
 * the page keeps its WebView until it is destroyed. The class rule serves every test, and the
 * ArticlePage helpers supply the list offsets and the load events.
 */
package com.garlabex.sondict;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.FavouriteActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.garlabex.sondict.ArticlePage.comments;
import static com.garlabex.sondict.ArticlePage.row;
import static com.garlabex.sondict.ArticlePage.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9, the article page, against the server stand-in (article 9: 13 comments, 3 of them hot; 3 likers). */
@RunWith(RobolectricTestRunner.class)
public class ArticlePageTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	private static int reads() {
		// Gets the read count of the first article in tag 1's list straight from the server, so
		// the test can see the increment the page reports.
		return ServerRule.post("article/taglist", "{\"tagid\":1}").getJSONArray("articles").getJSONObject(0).getIntValue("reads");
	}

	@Test
	public void tagListOpensArticleWithLikersAndCommentsOncePageHasLoaded() throws Exception {
		ArticleDetailActivity page = ArticlePage.openFromTagList();
		// The user id is 0 because nobody has signed in yet in this test.
		assertEquals(Constant.BASE_URL + "page/9.html?articleid=9&userid=0", ArticlePage.url(page));
		Host.pass(Duration.ofSeconds(1));
		assertEquals("36人赞过", text(page.getWindow().getDecorView(), R.id.tv_header_praise));
		assertEquals(3, ((ViewGroup) page.findViewById(R.id.praise_autofillview)).getChildCount());
		// 网页加载完之前不显示评论，也不报告阅读
		List<String> shown = Host.shownTexts(page.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("暂无评论") && !shown.contains("最热评论"));
		// Taken before the load, so the wait below can expect exactly one more read.
		int reads = reads();

		ArticlePage.loadPage(page);
		assertEquals(13, comments(page));
		// Row 0 carries the hot-comments heading and row 3 the newest-comments heading, so the
		// three hot comments come first.
		assertEquals(List.of("最热评论", "周一白", "下雪了，小区里全是堆雪人的小朋友[/1]", "10小时前"), Host.shownTexts(row(page, 0)));
		assertEquals(List.of("最新评论", "苏晚", "雪停了，太阳出来了", "10分钟前"), Host.shownTexts(row(page, 3)));
		assertTrue(Host.waitFor(() -> reads() == reads + 1));

		// 拉到末尾再上拉：加载下一页评论，热门评论仍在最前
		View pull = page.findViewById(R.id.pulllistView);
		// Selecting comment 12 scrolls to the list's end, so isReadyForPullEnd holds. The drag
		// starts 20 px above the bottom and moves 300 px up.
		row(page, 12);
		Host.drag(pull, 100, pull.getHeight() - 20, -300);
		// 13 comments plus a next page of 3 gives 16. Row 0 keeps the first hot comment, and its
		// text shows again at row 15.
		assertTrue(Host.waitFor(() -> comments(page) == 16));
		assertEquals("周一白", text(row(page, 0), R.id.tv_nickname));
		assertEquals("下雪了，小区里全是堆雪人的小朋友[/1]", text(row(page, 15), R.id.tv_content));
	}

	@Test
	public void favouriteNextArticlesAndBack() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		View star = page.findViewById(R.id.img_favourite);
		star.performClick();
		// The first tap needs a signed-in user. The test signs in, then waits for both the success
		// toast and the selected star.
		assertTrue(Host.signIn(R.id.rlly_qq));
		assertTrue(Host.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && star.isSelected()));
		star.performClick();
		assertTrue(Host.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()) && !star.isSelected()));

		// 下一篇：5 篇一批 (8..4)，走完再取下一批 (3)
		int uid = PreferencesHelper.getUid();
		// Each step plays the load events, so the next tap starts from a loaded page.
		for (int id = 8; id >= 3; id--) {
			page.findViewById(R.id.img_next).performClick();
			String url = Constant.BASE_URL + "page/" + id + ".html?articleid=" + id + "&userid=" + uid;
			assertTrue(url, Host.waitFor(() -> url.equals(ArticlePage.url(page))));
			ArticlePage.loadPage(page);
		}
		page.findViewById(R.id.img_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void scrollingDownTheCommentsAndBackKeepsTheArticleUntilThePageCloses() throws Exception {
		Intent intent = ArticlePage.openFromTagList().getIntent();
		// The controller is kept so the page can be taken through pause, stop and destroy at the
		// end.
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup();
		ArticleDetailActivity page = c.get();
		ArticlePage.loadPage(page);
		WebView web = page.findViewById(R.id.webview);
		row(page, 12);
		ArticlePage.list(page).setSelection(0);
		Host.pass(Duration.ofMillis(100));
		// Scrolling down and back must keep the same WebView instance rather than destroy and
		// rebuild it.
		assertSame(web, page.findViewById(R.id.webview));
		assertFalse(shadowOf(web).wasDestroyCalled());
		// 下一篇仍载入这篇网页，加载完报告阅读
		page.findViewById(R.id.img_next).performClick();
		assertTrue(Host.waitFor(() -> ArticlePage.url(page).contains("articleid=8&")));
		ArticlePage.loadPage(page);
		assertTrue(Host.waitFor(() -> Host.sent(Constant.URL_READ_ARTICLE).toString().contains("\"articleid\":8")));
		c.pause().stop().destroy();
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void pullingDownAtTheTopLoadsNoComments() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		// A downward pull at the top must not fetch comments, so a second later the count is still
		// the first page's 13.
		Host.drag(page.findViewById(R.id.pulllistView), 100, 20, 300);
		Host.pass(Duration.ofSeconds(1));
		assertEquals(13, comments(page));
	}

	@Test
	public void backFromAnArticleOpenedInFavouritesReloadsThem() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		page.findViewById(R.id.img_favourite).performClick();
		assertTrue(Host.signIn(R.id.rlly_weibo));
		assertTrue(Host.toast("收藏成功"));

		// Built after the favourite was saved, so its list holds this article in row 1, after the
		// pull header in row 0.
		FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.pullview)).getRefreshableView();
		assertTrue(Host.waitFor(() -> list.getChildCount() > 1));
		Host.tap(list.getChildAt(1));
		IntentForResult started = shadowOf(favourites).getNextStartedActivityForResult();
		ArticleDetailActivity opened = Robolectric.buildActivity(ArticleDetailActivity.class, started.intent).setup().get();
		ArticlePage.loadPage(opened);
		View star = opened.findViewById(R.id.img_favourite);
		assertTrue(star.isSelected());
		star.performClick();
		assertTrue(Host.toast("已取消收藏"));
		opened.findViewById(R.id.img_back).performClick();
		assertTrue(opened.isFinishing());
		// The finished page's result is handed to the favourites page by hand. That page must then
		// reload to an empty list, where an adapter count of 1 is the pull header alone.
		shadowOf(favourites).receiveResult(started.intent, shadowOf(opened).getResultCode(), null);
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
	}
}
