/*
 * Checks the share popup under Robolectric. From the main title it shares to the first four grid
 * items and copies the article link, which also closes the popup; its cancel button closes a
 * second popup. From an article page the copied link carries the signed-in user's id. Success for
 * each platform is read from the LogUtil log; the copied link is read from the clipboard.
 */
package com.garlabex.sondict.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.PopupWindow;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.common.Constant;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the share popup from the main title and from the article bar. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Text of the first item of the clipboard's primary clip.
	 */
	private static String clip(Context context) {
		return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void titleShareSharesToFourPlatformsCopiesTheLinkAndCancels() throws Exception {
		MainActivity main = Feed.open();
		main.findViewById(R.id.llay_right).performClick();
		PopupWindow popup = Feed.popup();
		assertTrue(popup.isShowing());
		for (int i = 0; i < 4; i++) {
			Feed.share(i);
		}
		// Each success line is "share success platform" followed by the platform; substring(22)
		// drops that 22-character prefix, so "share success platformQQ" gives "QQ".
		assertEquals(Arrays.asList("WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE"), Host.logged("LogUtil").stream()
				.filter(m -> m.startsWith("share success platform")).map(m -> m.substring(22)).collect(Collectors.toList()));
		Feed.share(4);
		// With no user stored the link for article 10 ends in userid=0.
		String link = Constant.BASE_URL + "page/10_w.html?articleid=10&userid=0";
		assertEquals(link, clip(main));
		assertEquals(main.getString(R.string.share_url_success), ShadowToast.getTextOfLatestToast());
		// Copy link also closes the popup.
		assertFalse(popup.isShowing());
		try (InputStream page = new URL(link).openStream()) {	// the server's share page of the article
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("夜晚的星空延时摄影"));
		}

		main.findViewById(R.id.llay_right).performClick();
		PopupWindow again = Feed.popup();
		// Cancel closes the second popup without sharing.
		again.getContentView().findViewById(R.id.btn_share_cancel).performClick();
		assertFalse(again.isShowing());
	}

	@Test
	public void articleBarShareCopiesTheLinkWithTheUser() throws Exception {
		Feed.signedIn(2, "周一白", "qq_2001", 2);
		MainActivity main = Feed.open();
		Host.tap(Feed.card(main).findViewById(R.id.tv_title));
		ArticleDetailActivity page = Host.startNext(main);
		page.findViewById(R.id.img_share).performClick();
		assertTrue(Feed.popup().isShowing());
		Feed.share(1);
		// Item 1 of the grid is the WeChat moments entry, as its log line shows.
		assertTrue(Host.logged("LogUtil").contains("share success platformWEIXIN_CIRCLE"));
		Feed.share(4);
		// The same article link, now with userid=2, the user stored by signedIn.
		assertEquals(Constant.BASE_URL + "page/10_w.html?articleid=10&userid=2", clip(page));
		assertEquals(page.getString(R.string.share_url_success), ShadowToast.getTextOfLatestToast());
	}
}
