/*
 * Checks the feedback form under Robolectric: a rated submission reached from the menu, refusal of
 * blank text together with a double tap on submit, and the 200-character limit. Ratings are judged
 * by the text colour of each choice. Submitting goes through the title's right button, llay_right.
 * Each upload is read back with Host.sent for the feedback URL, and the shown toast is compared
 * with the expected text.
 */
package com.garlabex.sondict.user;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garlabex.sondict.Host;
import com.garlabex.sondict.R;
import com.garlabex.sondict.ServerRule;
import com.garlabex.sondict.activity.FeedbackActivity;
import com.garlabex.sondict.activity.MenuActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.utils.StringUtils;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: the feedback form, opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@ClassRule
	public static ServerRule server = new ServerRule();

	/**
	 * Full ARGB colours (alpha 0xff), because getCurrentTextColor returns the colour with its
	 * alpha.
	 */
	private static final int DARK = 0xff1c1c1c, GREY = 0xffb3b3b3;

	/** The form as the menu opens it; the user then takes a moment to type. */
	private static FeedbackActivity form() {
		// The form is built straight from an intent rather than through the menu, which the first
		// test already covers.
		FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
		Host.pass(Duration.ofMillis(1100));
		return page;
	}

	/**
	 * Current text colour of a view in the form, used to tell chosen from unchosen.
	 */
	private static int color(FeedbackActivity page, int id) {
		return ((TextView) page.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void ratedFeedbackFromMenuGetsTheServersThanksAndCloses() throws Exception {
		MenuActivity menu = Feed.menu();
		menu.findViewById(R.id.tv_feedback).performClick();
		FeedbackActivity page = Host.startNext(menu);
		// One choice per row: not_bad on the article row (feedback_*), dislike on the app row
		// (devise_*).
		page.findViewById(R.id.tv_feedback_not_bad).performClick();
		page.findViewById(R.id.tv_devise_dislike).performClick();
		for (int id : new int[] { R.id.tv_feedback_not_bad, R.id.tv_devise_dislike }) {
			// Each choice must be DARK; all four others, two per row, stay GREY.
			assertEquals(DARK, color(page, id));	// the chosen ones dark, the others grey
		}
		for (int id : new int[] { R.id.tv_feedback_like, R.id.tv_feedback_dislike, R.id.tv_devise_like, R.id.tv_devise_not_bad }) {
			assertEquals(GREY, color(page, id));
		}
		EditText edit = page.findViewById(R.id.edit_feedback);
		edit.performClick();
		edit.setText("字再大一点就好了");
		page.findViewById(R.id.llay_right).performClick();
		// The page finishes only after the submit has been handled; the toast is checked
		// afterwards.
		assertTrue(Host.waitFor(page::isFinishing));
		assertEquals("感谢你的反馈，我们会认真阅读", ShadowToast.getTextOfLatestToast());
		// The first upload to the feedback URL is read as its raw request text.
		String sent = Host.sent(Constant.URL_FEEDBACK).get(0);
		// not_bad on the article row is sent as islikearticle 1 and dislike on the app row as
		// islikeapp 0; the text goes out encoded by StringUtils.stringToUTF8, so the check encodes
		// it the same way.
		assertTrue(sent, sent.contains("\"islikearticle\":1") && sent.contains("\"islikeapp\":0")
				&& sent.contains("\"content\":\"" + StringUtils.stringToUTF8("字再大一点就好了") + "\""));
	}

	@Test
	public void blankTextIsRefusedAndAQuickSecondSubmitIsIgnored() throws Exception {
		FeedbackActivity page = form();
		EditText edit = page.findViewById(R.id.edit_feedback);
		// Three spaces count as blank: the prompt toast shows and nothing is sent.
		edit.setText("   ");
		page.findViewById(R.id.llay_right).performClick();
		assertEquals(page.getString(R.string.feedback_prompt), ShadowToast.getTextOfLatestToast());
		// After 1100 ms the page must still be open and the feedback URL untouched.
		Host.pass(Duration.ofMillis(1100));
		assertFalse(page.isFinishing());
		assertTrue(Host.sent(Constant.URL_FEEDBACK).isEmpty());

		edit.setText("好用");
		page.findViewById(R.id.llay_right).performClick();
		// A second tap right after the first, with valid text, must not send a second upload.
		page.findViewById(R.id.llay_right).performClick();
		assertTrue(Host.waitFor(page::isFinishing));
		List<String> sent = Host.sent(Constant.URL_FEEDBACK);
		// Exactly one body reaches the feedback URL; the list itself is the failure message.
		assertEquals(sent.toString(), 1, sent.size());
	}

	@Test
	public void textStopsAt200CharactersWithATip() throws Exception {
		FeedbackActivity page = form();
		EditText edit = page.findViewById(R.id.edit_feedback);
		StringBuilder text = new StringBuilder();
		// 25 runs of ten characters make 250, so 50 must be cut off.
		for (int i = 0; i < 25; i++) {
			text.append("一二三四五六七八九十");
		}
		edit.setText(text);
		// The field keeps the first 200 characters, and the max-input tip is the latest toast.
		assertEquals(text.substring(0, 200), edit.getText().toString());
		assertEquals(page.getString(R.string.input_max_tips), ShadowToast.getTextOfLatestToast());
	}
}
