/*
 * Runs with no ServerRule, so every request fails. The launcher is given three seconds, must
 * finish, and its started intent is built into MainActivity through Host.startNext. The main
 * screen must then show the built-in default title on a pager holding one page.
 */
package com.garlabex.sondict;

import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.login.LauncherActivity;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1 with no server: the launcher opens the main screen, which shows the built-in default article. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensMainScreenWithDefaultArticleWhenServerIsAway() throws Exception {
		// ANDROID_ID is set before the launcher starts.
		Host.deviceId();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Host.pass(Duration.ofSeconds(3));
		assertTrue(launcher.isFinishing());
		MainActivity main = Host.startNext(launcher);
		String title = main.getString(R.string.default_title);
		// The result is ignored here; the next assertion fails with the full list of shown texts
		// instead.
		Host.waitFor(() -> Host.shownTexts(main.getWindow().getDecorView()).contains(title));
		List<String> shown = Host.shownTexts(main.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains(title));
		PullToRefreshViewPager pull = main.findViewById(R.id.pullview);
		// A single page means only the built-in article was put into the pager.
		assertEquals(1, pull.getRefreshableView().getAdapter().getCount());
	}
}
