/*
 * Opens the feed, finds the card's tag text by a depth-first search of the window, and taps inside
 * the span of its second tag, 视频. The tag list that opens is titled with that name and lists the
 * tag's articles. Tapping a row opens that article's detail.
 */
package com.garlabex.sondict.lists;

import android.content.Intent;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.ArticleLabelActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: a tag on a feed card opens the list of that tag's articles. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	@Test
	public void tagOnCardListsItsArticlesAndOpensOne() throws Exception {
		MainActivity main = Host.openMain();
		TextView tags = tagView(main.getWindow().getDecorView());	// the newest card, article 10: "文化·视频"
		assertEquals("文化·视频", tags.getText().toString());
		Layout layout = tags.getLayout();
		// One character past the start of 视频 lies inside its span, so the tap cannot land on the
		// separator.
		int at = tags.getText().toString().indexOf("视频") + 1, line = layout.getLineForOffset(at);
		// x is the character's horizontal position and y is the middle of its line, both offset by
		// the view's padding.
		Host.tapAt(tags, tags.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(at),
				tags.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2);

		ArticleLabelActivity label = Host.startNext(main);
		assertEquals("视频", ((TextView) label.findViewById(R.id.txt_title)).getText().toString());
		ListView list = label.<com.handmark.pulltorefresh.library.PullToRefreshListView>findViewById(R.id.pullview).getRefreshableView();
		// Four children: the pull header and articles 10, 6 and 3.
		assertTrue(Host.waitFor(() -> list.getChildCount() == 4));	// articles 10, 6, 3
		// The second row is article 6.
		Host.tap(Screen.row(list, 1));
		Intent open = shadowOf(label).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(6, ((ArticleInfoEntity) open.getSerializableExtra("entity")).getArticleid());
	}

	/** The shown text with tag links. */
	private static TextView tagView(View view) {
		// The first TextView found that is on screen and carries at least one ClickableSpan is
		// returned.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText() instanceof Spanned
				&& ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), ClickableSpan.class).length > 0) {
			return (TextView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = tagView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		// Null means no shown text in this subtree has a tag link.
		return null;
	}
}
