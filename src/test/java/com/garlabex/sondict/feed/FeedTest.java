/*
 * Drives the launcher, the main feed, the first-run guide, the back key and the sample data
 * through Robolectric, each test against a local AppServer that ServerRule.serve starts from a
 * seed the test may edit first. The one server field is shared by the helpers and the tests and is
 * stopped after each test. main() builds MainActivity and waits until the feed pager has cards,
 * and pager and shown read its views. Screen's drag and frames move the finger and let time pass,
 * so each assertion sees the pager after it has settled.
 */
package com.garlabex.sondict.feed;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.ArticleIntroFragment;
import com.garlabex.sondict.activity.ArticleLabelActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.view.AutoVideoActivity;
import com.garlabex.sondict.activity.login.LauncherActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.NoClearPreferences;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.server.AppServer;
import com.garlabex.sondict.utils.TestUtil;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.extras.VerticalViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2 and 16: the start, the main feed and the sample data, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	/**
	 * Set by serve13 or directly by a test; left null by tests that never start a server.
	 */
	private AppServer server;

	@After
	public void stop() {
		// tagsWithSpacesAfterTheirCommasShowTheirNames and
		// sampleDataReadsTheArticlesOfTheAssetTest start no server, and pullUpFromTheDefaultCard
		// starts one only partway through.
		if (server != null) {
			server.stop();
		}
	}

	/** 13 articles, a page of 10 and then 3: articles 11-13 join the seed's ten; 13 has 9999 likes and 12345 reads. */
	private void serve13() throws Exception {
		// The lambda edits the seed JSON before the server serves it.
		server = ServerRule.serve(data -> {
			JSONArray articles = data.getJSONArray("articles");
			for (int id = 11; id <= 13; id++) {
				// Each new article is a copy of the seed's first one, so it carries all of that
				// article's fields and only its id and title differ.
				JSONObject a = (JSONObject) articles.getJSONObject(0).clone();
				a.put("articleid", id);
				a.put("articletitle", "文章" + id);
				articles.add(a);
			}
			// The seed's ten articles take indexes 0 to 9, and articles 11, 12 and 13 take 10, 11
			// and 12, so index 12 is article 13.
			articles.getJSONObject(12).put("likes", 9999);
			articles.getJSONObject(12).put("reads", 12345);
		});
	}

	/** The main screen as the launcher opens it, once its first answer is shown. */
	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polls until the feed adapter holds at least one card, which means the first list answer
		// has arrived.
		Host.waitFor(() -> pager(main).getAdapter().getCount() > 0);
		// 300 ms of 16 ms frames let the pager finish laying out and scrolling before the caller
		// reads it.
		Screen.frames(main.getWindow().getDecorView(), 300);
		return main;
	}

	private static VerticalViewPager pager(MainActivity main) {
		// The pull-to-refresh wrapper holds the VerticalViewPager that actually pages the cards.
		return ((PullToRefreshViewPager) main.findViewById(R.id.pullview)).getRefreshableView();
	}

	private static List<String> shown(MainActivity main) {
		return Host.shownTexts(main.getWindow().getDecorView());
	}

	@Test
	public void launcherShakesHandsLogsBackInAndOpensTheFeed() throws Exception {
		serve13();
		Host.deviceId();
		// The stored openid lets the launcher log in again without the user acting.
		PreferencesHelper.instance().setPref("pref_login_info", "{\"openid\":\"wx_1001\",\"logintype\":1,\"username\":\"林小溪\"}");
		Constant.updateDomain("http://127.0.0.1:1/"); // 过期的图片域名：握手要换掉它
		// Both caches are emptied, so the disk-cache check at the end can only pass if the image
		// was fetched fresh from the domain the handshake supplied.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// uid 1 comes from the login and isfirst 1 from the handshake, so both answers have been
		// stored.
		assertTrue(Host.waitFor(() -> PreferencesHelper.getUid() == 1 && PreferencesHelper.getIsFirst() == 1));
		// After three seconds the launcher is expected to have moved on and be finishing.
		Host.pass(Duration.ofSeconds(3));
		assertTrue(launcher.isFinishing());
		MainActivity main = Host.startNext(launcher);
		assertTrue(Host.waitFor(() -> shown(main).contains("文章13")));
		// The first list request has to carry what the handshake and the login stored: isfirst 1
		// and userid 1.
		String request = Host.sent(Constant.URL_ARTICLE_LIST).get(0);
		assertTrue(request, request.contains("\"isfirst\":1") && request.contains("\"userid\":1"));
		// The image is only cached under BASE_URL if the stale domain set above was replaced.
		assertTrue(Host.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(Constant.BASE_URL + "images/a1.png").exists()));
	}

	@Test
	public void feedPagesReloadsAndLoadsTheNextPage() throws Exception {
		serve13();
		MainActivity main = main();
		VerticalViewPager pager = pager(main);
		View decor = main.getWindow().getDecorView();
		// 9999 likes are shown as they are, and 12345 reads become 1.2万.
		assertTrue(shown(main).containsAll(Arrays.asList("文章13", "新闻·生活", "9999", "1.2万")));
		// 从点赞数上开始向上拖：下一张卡片，拖动时标题栏隐藏
		View title = ((ViewGroup) main.findViewById(R.id.mainlayout)).getChildAt(0);
		int[] like = new int[2];
		pager.findViewById(R.id.tv_like).getLocationInWindow(like);
		// A one-element array because the lambda cannot assign a local; it records the title bar's
		// visibility while the finger is still down.
		int[] hidden = new int[1];
		// Starting on the like count checks that a drag begun on a clickable child still pages the
		// card; the finger moves 290 px up.
		Screen.drag(decor, like[0] + 10, like[1] + 10, like[1] - 290, () -> hidden[0] = title.getVisibility());
		assertEquals(View.GONE, hidden[0]);
		// The title bar is hidden during the drag and shown again once the finger lifts.
		assertEquals(View.VISIBLE, title.getVisibility());
		assertTrue(shown(main).contains("文章12"));
		// 回到第一张；别人点了赞，下拉重新加载后替换为新的一页
		Screen.drag(decor, 160, 150, 450, null);
		// A second user liking article 13 raises its likes from 9999 to 10000, which the reload
		// must show as 1.0万.
		ServerRule.post("article/like", "{\"userid\":2,\"articleid\":13,\"flag\":1}");
		// The first downward drag only returned to card 0; this one, at the top, pulls down and
		// reloads.
		Screen.drag(decor, 160, 150, 450, null);
		assertTrue(Host.waitFor(() -> shown(main).contains("1.0万")));
		// The reload replaces the 13 cards with one fresh page of 10 instead of adding to them.
		assertEquals(10, pager.getAdapter().getCount());
		// 拖到最后一张，上拉加载下一页并停在它的第一张
		for (int i = 0; i < 9; i++) {
			// Nine upward drags move from card 0 to card 9, the last of the page.
			Screen.drag(decor, 160, 380, 80, null);
		}
		assertEquals(9, pager.getCurrentItem());
		// A drag up on the last card pulls up and asks for the next page.
		Screen.drag(decor, 160, 380, 80, null);
		assertTrue(Host.waitFor(() -> pager.getAdapter().getCount() == 13));
		Screen.frames(decor, 1000);
		// The third list request (first load, reload, next page) starts after the last shown id:
		// the page runs from 13 down to 4, so start is 4.
		assertTrue(Host.sent(Constant.URL_ARTICLE_LIST).get(2).contains("\"start\":4"));
		// The pager stops on index 10, the first card of the new page.
		assertEquals(10, pager.getCurrentItem());
		assertTrue(shown(main).contains("三分钟看懂潮汐"));
	}

	@Test
	public void pullUpFromTheDefaultCardMakesTheServersFirstArticleCurrent() throws Exception {
		// With no server running, the feed falls back to the one default card.
		MainActivity main = main();	// no server yet: the default card
		server = ServerRule.serve(data -> { });
		View decor = main.getWindow().getDecorView();
		// An upward drag on the only card pulls up and loads the unedited seed's ten articles.
		Screen.drag(decor, 160, 380, 80, null);
		assertTrue(Host.waitFor(() -> pager(main).getAdapter().getCount() == 10));
		Screen.frames(decor, 500);
		assertTrue(shown(main).contains("夜晚的星空延时摄影"));
		// its picture plays the video (asking first on the mobile network), not the default article's page
		Host.tap(main.findViewById(R.id.rlly_pic));
		// Nothing starts right away, because a dialog asks before playing on the mobile network.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(AutoVideoActivity.class.getName(), video.getComponent().getClassName());
		// The video url is BASE_URL followed by video/10.mp4.
		assertEquals(Constant.BASE_URL + "video/10.mp4", video.getStringExtra("url"));
	}

	@Test
	public void pullShortOfItsThresholdDoesNotReload() throws Exception {
		serve13();
		MainActivity main = main();
		View decor = main.getWindow().getDecorView();
		// The finger moves only 60 px down, short of the pull threshold.
		Screen.drag(decor, 160, 150, 210, null);
		Host.pass(Duration.ofMillis(300));
		// Only the first list request was sent, the layout scrolled back to 0 and the pager is
		// still on card 0.
		assertEquals(1, Host.sent(Constant.URL_ARTICLE_LIST).size());
		assertEquals(0, main.findViewById(R.id.pullview).getScrollY());
		assertEquals(0, pager(main).getCurrentItem());
	}

	@Test
	public void guideShowsOnTheFirstRunOnly() throws Exception {
		serve13();
		main();
		// The latest popup is the guide that the first main() opened.
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		View window = guide.getContentView().getRootView();
		// A touch anywhere on the guide's window dismisses it and records that it was seen.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertFalse(guide.isShowing());
		assertFalse(NoClearPreferences.instance().getBooleanPref("pref_first_guide", true));
		main();
		// The second main() opens no popup, so the latest one is still the guide object from the
		// first run.
		assertSame(guide, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void backOnceHintsTwiceWithinTwoSecondsExitsAndClearsTheUser() throws Exception {
		serve13();
		PreferencesHelper.instance().setPref("pref_user_info", "{\"userid\":1,\"username\":\"林小溪\"}");
		PreferencesHelper.instance().setPref("pref_login_info", "{\"openid\":\"wx_1001\",\"logintype\":1}");
		MainActivity main = main();
		String hint = main.getString(R.string.exit_app_tips);
		// The first back press only shows the exit hint.
		main.onBackPressed();
		assertEquals(hint, ShadowToast.getTextOfLatestToast());
		// 2.1 s is more than the two-second window, so the next press counts as a first press
		// again.
		Host.pass(Duration.ofMillis(2100));
		main.onBackPressed();
		assertFalse(main.isFinishing());
		// A second press within the window finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		// The user id is cleared, but the login info is kept.
		assertTrue(PreferencesHelper.isUidEmpty());
		assertTrue(PreferencesHelper.getLoginInfo() != null);
	}

	@Test
	public void serverWithNoArticleGivesTheDefaultArticleWithItsTags() throws Exception {
		// An empty article list makes the feed show only its default card.
		server = ServerRule.serve(data -> data.put("articles", new JSONArray()));
		MainActivity main = main();
		assertEquals(1, pager(main).getAdapter().getCount());
		assertTrue(shown(main).contains(main.getString(R.string.default_title)));
		// 标签 "1,新闻,3,生活"：显示 新闻·生活，点 生活 打开标签 3 的文章列表
		TextView tags = (TextView) ((LinearLayout) pager(main).findViewById(R.id.llay_tag)).getChildAt(0);
		assertEquals("新闻·生活", tags.getText().toString());
		Spanned text = (Spanned) tags.getText();
		ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
		// The tag string alternates id and name, so the second span, 生活, belongs to id 3.
		spans[1].onClick(tags);
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ArticleLabelActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("tag_id", 0));
		assertEquals("生活", opened.getStringExtra("tag_name"));
		// Unlike a video article's picture, this picture opens the article page.
		Host.tap(main.findViewById(R.id.rlly_pic));	// its picture opens its page
		assertEquals(ArticleDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tagsWithSpacesAfterTheirCommasShowTheirNames() {
		MainActivity main = main();
		ArticleInfoEntity entity = new ArticleInfoEntity();
		// Spaces after the commas must be trimmed, so the names still read 新闻 and 生活.
		entity.setArticletag("1, 新闻, 3, 生活");
		ArticleIntroFragment card = new ArticleIntroFragment(main);	// as the feed's adapter makes a card
		card.setmEntity(entity);
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
		TextView tags = (TextView) ((LinearLayout) card.getView().findViewById(R.id.llay_tag)).getChildAt(0);
		assertEquals("新闻·生活", tags.getText().toString());
	}

	@Test
	public void handshakeOfAKnownDeviceStoresNotFirstAndACachedUserIsNotLoggedInAgain() throws Exception {
		serve13();
		Host.deviceId();
		PreferencesHelper.instance().setPref("pref_user_info", "{\"userid\":3,\"username\":\"陈一\"}");
		PreferencesHelper.instance().setPref("pref_login_info", "{\"openid\":\"wx_1001\",\"logintype\":1}");
		// The first launcher's handshake stores isfirst 1; the second launcher, on the same
		// device, gets 0.
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertTrue(Host.waitFor(() -> PreferencesHelper.getIsFirst() == 1));
		Robolectric.buildActivity(LauncherActivity.class).setup();
		assertTrue(Host.waitFor(() -> PreferencesHelper.getIsFirst() == 0));
		// Each launcher sends one handshake, and because a user is cached no login request is
		// sent, so uid 3 stays.
		assertEquals(2, Host.sent(Constant.URL_LOGIN_HANDLE).size());
		assertTrue(Host.sent(Constant.URL_LOGIN).isEmpty());
		assertEquals(3, PreferencesHelper.getUid());
	}

	@Test
	public void sampleDataReadsTheArticlesOfTheAssetTest() {
		// TestUtil reads the asset's four articles; the first is checked field by field.
		List<ArticleInfoEntity> list = TestUtil.getData(RuntimeEnvironment.getApplication());
		assertEquals(4, list.size());
		assertEquals(1, list.get(0).getArticleid());
		assertEquals("城市绿道全线贯通", list.get(0).getArticletitle());
		assertEquals("1,新闻,3,生活", list.get(0).getArticletag());
		assertEquals(18, list.get(0).getLikes());
	}
}
