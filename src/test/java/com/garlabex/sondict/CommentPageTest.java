/*
 * Opens the comment page three ways: from a comment in the article list, from a reply on the
 * messages page, and from the newest article on the main screen. Each test checks the text shown,
 * and one also checks the reply sent. The class rule edits the data so the third user has an empty
 * name, which the last test depends on.
 */
package com.garlabex.sondict;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.CommentDetailActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.MessageActivity;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.common.PreferencesHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11, the comment page, opened through PageEnter with a comment of the article page's list, or from a message. */
@RunWith(RobolectricTestRunner.class)
public class CommentPageTest {

	/** 陈默 (user 3) has no name, so 林小溪's reply to him (comment 8 on article 10) quotes his comment with no space in it. */
	@ClassRule
	public static ServerRule server = new ServerRule(data -> data.getJSONArray("users").getJSONObject(2).put("username", ""));

	@Test
	public void commentPageShowsTheCommentAndSendsAReply() throws Exception {
		ArticleDetailActivity article = ArticlePage.loaded();
		// 第一页最后一条：周一白回复林小溪 (id 4)
		CommentInfoEntity comment = (CommentInfoEntity) ArticlePage.list(article).getAdapter().getItem(3 + 12);
		PageEnter.gotoCommentDetailActivity(article, 9, comment);
		CommentDetailActivity page = Host.startNext(article);
		View screen = page.getWindow().getDecorView();
		assertTrue(Host.waitFor(() -> Host.shownTexts(screen).contains("周一白")));
		// The quoted comment shows as a name, a line break, then its text.
		assertEquals(List.of("详情", "返回", "评论", "周一白", "是啊，拍了好多照片", "林小溪\n第一场雪总是让人特别开心", "2小时前"), Host.shownTexts(screen));
		ImageView photo = page.findViewById(R.id.img_photo);
		// The avatar arrives later, so the test waits until the image loader sets a rounded
		// drawable.
		assertTrue(Host.waitFor(() -> photo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable));

		page.findViewById(R.id.write).performClick();
		// Writing needs sign-in. Afterwards the input bar is shown, with the hint set to @ and the
		// author's name.
		assertTrue(Host.signIn(R.id.rlly_wechat));
		View input = page.findViewById(R.id.rlly_input);
		EditText edit = page.findViewById(R.id.edit);
		assertTrue(input.isShown());
		assertEquals("@周一白", edit.getHint().toString());
		edit.setText("拍得真好");
		page.findViewById(R.id.tv_send).performClick();
		assertTrue(Host.toast("发送成功"));
		assertFalse(input.isShown());
		// The newest comment of article 9, read from the server, holds the URL-encoded reply. Its
		// quote is the author's name, a space, then the encoded original text.
		JSONObject sent = ServerRule.post("comment/list", "{\"articleid\":9}").getJSONArray("comments").getJSONObject(0);
		assertEquals(URLEncoder.encode("拍得真好", StandardCharsets.UTF_8), sent.getString("commentcontent"));
		assertEquals("周一白 " + URLEncoder.encode("是啊，拍了好多照片", StandardCharsets.UTF_8), sent.getString("quote"));

		page.findViewById(R.id.tv_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void aReplyMessageOpensTheReply() throws Exception {
		ArticleDetailActivity article = ArticlePage.openFromTagList();
		article.findViewById(R.id.tv_comm).performClick();
		assertTrue(Host.signIn(R.id.rlly_qq));
		// The comment is created directly on the server under the signed-in uid, so its id can
		// serve as parentid for user 2's reply.
		int mine = ServerRule.post("comment/submit", "{\"userid\":" + PreferencesHelper.getUid() + ",\"articleid\":9,\"commentcontent\":\"hi\"}").getIntValue("commentid");
		// 周一白回复了这条评论
		ServerRule.post("comment/submit", "{\"userid\":2,\"articleid\":9,\"parentid\":" + mine + ",\"commentcontent\":\"ok\"}");
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.pullview)).getRefreshableView();
		assertTrue(Host.waitFor(() -> list.getChildCount() > 1));
		// Row 1 is the first message, after the pull header.
		Host.tap(list.getChildAt(1));
		CommentDetailActivity page = Host.startNext(messages);
		// The reply page shows the replier's text and quotes the original "hi" under the signed-in
		// user's display name.
		assertTrue(Host.waitFor(() -> Host.shownTexts(page.getWindow().getDecorView()).containsAll(List.of("周一白", "ok", "QQ用户\nhi"))));
	}

	@Test
	public void aQuoteWithNoSpaceShowsAsItIs() throws Exception {
		MainActivity main = Host.openMain();
		Host.tap(main.findViewById(R.id.tv_title));	// the newest article, 10
		ArticleDetailActivity article = Host.startNext(main);
		ArticlePage.loadPage(article);
		int i = 0;
		// Walks the adapter from the first comment row until it finds comment id 8, giving that
		// comment's index.
		while (((CommentInfoEntity) ArticlePage.list(article).getAdapter().getItem(3 + i)).getCommentid() != 8) {
			i++;
		}
		View row = ArticlePage.row(article, i);
		// The row shows the reply and then the quoted text alone, since the quote has no space to
		// split a name from.
		assertEquals(List.of("最新评论", "林小溪", "普通相机加三脚架就行，关键是找个没有灯光的地方", "请问用的什么相机？"), Host.shownTexts(row));
		assertEquals("50分钟前", ArticlePage.text(row, R.id.tv_time));
		// The same entity is passed to PageEnter, and the comment page must show the quoted text
		// too.
		PageEnter.gotoCommentDetailActivity(article, 10, (CommentInfoEntity) ArticlePage.list(article).getAdapter().getItem(3 + i));
		CommentDetailActivity page = Host.startNext(article);
		assertTrue(Host.waitFor(() -> Host.shownTexts(page.getWindow().getDecorView()).contains("请问用的什么相机？")));
	}
}
