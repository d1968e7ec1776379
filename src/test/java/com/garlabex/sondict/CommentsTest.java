/*
 * Drives the article page's comment bar against the stub server: sending, quoting replies, likes,
 * the six-line cut of long comments, and how the input closes. Each test gets the page from
 * ArticlePage.loaded. It then signs in through the login sheet that a tap on the comment count
 * opens, and waits through Host for the toasts that answer each request. The class rule keeps one
 * server for all four tests, so a comment or like written by one test stays in the server's data
 * for the later ones.
 */
package com.garlabex.sondict;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.common.PreferencesHelper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static com.garlabex.sondict.ArticlePage.row;
import static com.garlabex.sondict.ArticlePage.text;
import static com.garlabex.sondict.Host.tap;
import static com.garlabex.sondict.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 10, comments on the article page (article 9; its hot comments are by 周一白, 林小溪, 苏晚). Real text layout for the 6-line cut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsTest {

	/**
	 * Started before the first test and stopped after the last, so the server's data is shared
	 * across tests rather than reset for each one.
	 */
	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void writeReplyAndLikeComments() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		View input = page.findViewById(R.id.rlly_input);
		EditText edit = page.findViewById(R.id.edit);
		// The count is read before sending so the check after sending can expect exactly one more;
		// parseInt fails the test if the label is not a plain number.
		int count = Integer.parseInt(text(page.findViewById(R.id.commentlayout), R.id.tv_comm));
		// With no user stored, this tap brings up the login sheet; signIn clicks a platform there
		// and waits until a uid is stored, after which the input row is shown.
		page.findViewById(R.id.tv_comm).performClick();
		assertTrue(Host.signIn(R.id.rlly_wechat));
		assertTrue(input.isShown());
		// Text of only spaces is refused with a toast at once, with no request, which is why the
		// toast is read without waiting.
		edit.setText("  ");
		page.findViewById(R.id.tv_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		edit.setText("1+1=2，好文[/2]");	// kept as sent: '+' is not read back as a space
		page.findViewById(R.id.tv_send).performClick();
		assertTrue(toast("发送成功"));
		assertFalse(input.isShown());
		// Sending also raises the count shown in the bottom bar, e.g. 4 becomes 5.
		assertEquals(String.valueOf(count + 1), text(page.findViewById(R.id.commentlayout), R.id.tv_comm));
		View mine = row(page, 3);
		// shownTexts keeps only shown, on-screen TextViews in tree order, so the row yields its
		// section header, the user name, the text and the relative time.
		assertEquals(List.of("最新评论", "WEIXIN用户", "1+1=2，好文[/2]", "刚刚"), Host.shownTexts(mine));
		// The text keeps its "[/2]" characters, as the row's texts show, but exactly one ImageSpan
		// covers the face marker.
		Spanned face = (Spanned) ((TextView) mine.findViewById(R.id.tv_content)).getText();
		assertEquals(1, face.getSpans(0, face.length(), ImageSpan.class).length);

		// 回复：提示里是作者，新评论带引用 (作者名到第一个空格为止，另起一行是原文)
		tap(row(page, 0).findViewById(R.id.llay_root));
		// Tapping a row's root starts a reply to that row, and the hint names the row's author.
		assertEquals("回复周一白：", edit.getHint().toString());
		edit.setText("同感");
		page.findViewById(R.id.tv_send).performClick();
		assertTrue(toast("发送成功"));
		assertEquals("同感", text(row(page, 3), R.id.tv_content));
		assertEquals("周一白\n下雪了，小区里全是堆雪人的小朋友[/1]", text(row(page, 3), R.id.tv_content_refer));
		// Asks the server directly as another client, so this checks the stored quote, author name
		// then a space, independently of how the page draws it.
		assertTrue(ServerRule.post("comment/list", "{\"articleid\":9}").getJSONArray("comments").getJSONObject(0).getString("quote").startsWith("周一白 "));

		// A like on a comment nobody has liked yet: the server accepts it and the heart stays
		// selected.
		tap(row(page, 1).findViewById(R.id.img_praise));
		assertTrue(toast("点赞成功"));
		assertTrue(row(page, 1).findViewById(R.id.img_praise).isSelected());
	}

	@Test
	public void longCommentIsCutToSixLinesUntilFullTextIsTapped() throws Exception {
		// The phrase is 10 characters, so the loop stops after 19 appends at exactly 190
		// characters.
		StringBuilder text = new StringBuilder();
		while (text.length() < 190) {
			text.append("雪后的城市安静极了，");
		}
		// Submitted straight to the server in URL-encoded form; the final assertion needs the page
		// to show the decoded text.
		ServerRule.post("comment/submit", "{\"userid\":3,\"articleid\":9,\"commentcontent\":\"" + URLEncoder.encode(text.toString(), StandardCharsets.UTF_8) + "\"}");
		ArticleDetailActivity page = ArticlePage.loaded();
		TextView content = row(page, 3).findViewById(R.id.tv_content);
		// The NATIVE graphics mode gives real line breaking, so six lines means the cut was
		// applied to measured text, ending with an ellipsis and the full-text link.
		assertEquals(6, content.getLineCount());
		assertTrue(content.getText().toString().endsWith("…全文"));

		Layout layout = content.getLayout();
		// The tap aims at the last character: its leading x plus 2 px and the middle of its line,
		// both shifted by the total padding because layout coordinates start at the text area.
		int last = content.getText().length() - 1;
		int line = layout.getLineForOffset(last);
		Host.tapAt(content, content.getTotalPaddingLeft() + layout.getPrimaryHorizontal(last) + 2,
				content.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f);
		// After the tap the whole comment replaces the cut one and wraps past six lines.
		assertEquals(text.toString(), content.getText().toString());
		assertTrue(content.getLineCount() > 6);
	}

	@Test
	public void keyboardClosingClosesTheInputAndBackClosesItFirst() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		View input = page.findViewById(R.id.rlly_input);
		page.findViewById(R.id.tv_comm).performClick();
		assertTrue(Host.signIn(R.id.rlly_qq));
		// 宿主的部分：键盘弹出时窗口变矮，收起时恢复
		View root = page.findViewById(R.id.container);
		int w = root.getWidth(), h = root.getHeight();
		root.layout(0, 0, w, h - 200);
		Host.pass(Duration.ofMillis(100));
		assertTrue(input.isShown());
		root.layout(0, 0, w, h);
		Host.pass(Duration.ofMillis(100));
		assertFalse(input.isShown());

		page.findViewById(R.id.tv_comm).performClick();
		assertTrue(input.isShown());
		// The first back only closes the input; only the second finishes the activity.
		page.onBackPressed();
		assertFalse(input.isShown());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void failedCommentLikeLeavesItsState() throws Exception {
		ArticleDetailActivity page = ArticlePage.loaded();
		page.findViewById(R.id.tv_comm).performClick();
		assertTrue(Host.signIn(R.id.rlly_weibo));
		// Closes the input left open by signing in, so the later tap reaches the list.
		page.onBackPressed();
		// 同一用户在别处已赞过林小溪的热门评论 (id 3)
		ServerRule.post("article/like", "{\"userid\":" + PreferencesHelper.getUid() + ",\"articleid\":9,\"commentid\":3,\"flag\":1}");
		tap(row(page, 1).findViewById(R.id.img_praise));
		assertTrue(toast("点赞失败"));
		// When the server refuses the like, the heart is left unselected.
		assertFalse(row(page, 1).findViewById(R.id.img_praise).isSelected());
	}
}
