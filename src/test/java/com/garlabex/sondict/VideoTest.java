/*
 * Runs the video flows through the real screens against a ServerRule whose data gives the sixth
 * article an empty picture. One path goes from the main feed's video card, through the mobile-data
 * question, to AutoVideoActivity. The other opens a video article from the feed's title and plays
 * it inside ArticleDetailActivity. Started intents are built into activities by hand. Orientation
 * changes are made by setting qualifiers and calling configurationChange after the app requests a
 * new orientation. network is package-visible so VideoRulesTest sets the connection the same way.
 */
package com.garlabex.sondict;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.view.AutoVideoActivity;
import com.garlabex.sondict.activity.view.FullScreenVideoView;
import com.garlabex.sondict.common.Constant;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15 as a user runs it: a video card plays full screen, and a video article's page plays in its video area. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/** Article 6, a video, has no picture of its own. */
	@ClassRule
	public static ServerRule server = new ServerRule(data -> data.getJSONArray("articles").getJSONObject(5).put("articlepic", ""));

	/** The host's network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, or none for -1. */
	static void network(int type) {
		// With no active network info the app sees no connection; otherwise a connected network of
		// the given type is reported.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** On wifi, the newest article (video 10) opened from its card's title, once the host's WebView has loaded its page. */
	private static ActivityController<ArticleDetailActivity> videoArticle() throws Exception {
		// Wifi, so the video plays without the mobile-data question.
		network(ConnectivityManager.TYPE_WIFI);
		MainActivity main = Host.openMain();
		Host.tap(main.findViewById(R.id.tv_title));
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ArticlePage.loadPage(c.get());
		return c;
	}

	@Test
	public void videoCardAsksOnMobileThenPlaysFullScreen() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		MainActivity main = Host.openMain();	// the first card is the newest article, video 10
		// On mobile, tapping the card's picture asks before playing, offering stop and continue.
		Host.tap(main.findViewById(R.id.rlly_pic));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Host.shownTexts(ask.getWindow().getDecorView()).containsAll(Arrays.asList(
				main.getString(R.string.net_mobile_tips), main.getString(R.string.play_stop), main.getString(R.string.play_continue))));
		ask.findViewById(R.id.btn_confirm).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AutoVideoActivity.class.getName(), intent.getComponent().getClassName());
		// The url extra is the server's base address plus the video path of article 10.
		assertEquals(Constant.BASE_URL + "video/10.mp4", intent.getStringExtra("url"));

		ActivityController<AutoVideoActivity> c = Robolectric.buildActivity(AutoVideoActivity.class, intent).setup();
		AutoVideoActivity video = c.get();
		Host.pass(Duration.ofMillis(100));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();	// its play button asks too
		FullScreenVideoView player = video.findViewById(R.id.videoview);
		ShadowVideoView host = shadowOf(player);
		assertEquals(intent.getStringExtra("url"), host.getVideoPath());
		assertTrue(player.isPlaying());
		// The loading indicator shows while the player has not prepared.
		assertTrue(video.findViewById(R.id.pro).isShown());
		// the host's player prepares the two-minute video and plays 30 s of it
		host.setDuration(120000);
		// Preparing hides the indicator and shows the full 120000 ms as 02:00.
		host.getOnPreparedListener().onPrepared(new MediaPlayer());
		TextView left = video.findViewById(R.id.total_time);
		assertFalse(video.findViewById(R.id.pro).isShown());
		assertEquals("02:00", left.getText().toString());
		player.seekTo(30000);
		Host.pass(Duration.ofMillis(1100));
		// Seeking to 30000 of 120000 ms leaves 01:30, and progress 30000 × 100 / 120000 = 25.
		assertEquals("01:30", left.getText().toString());
		assertEquals(25, ((SeekBar) video.findViewById(R.id.seekbar)).getProgress());
		// The play button toggles pause and resume.
		video.findViewById(R.id.play_btn).performClick();
		assertFalse(player.isPlaying());
		video.findViewById(R.id.play_btn).performClick();
		assertTrue(player.isPlaying());

		// full screen turns the screen; in landscape the top bar's back turns it back
		video.findViewById(R.id.img_full).performClick();
		// Requesting an orientation does not change the configuration here, so the qualifiers and
		// configurationChange that follow apply the landscape layout.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// Landscape hides the full-screen button, and the top bar's back button requests portrait.
		assertFalse(video.findViewById(R.id.img_full).isShown());
		video.findViewById(R.id.back_btn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());

		// Back leaves: the video stops and its time left counts no more
		video.onBackPressed();
		assertTrue(video.isFinishing());
		// After destroy, seeking to 60000 ms no longer moves the label, which stays at 01:30.
		c.pause().stop().destroy();
		assertFalse(player.isPlaying());
		player.seekTo(60000);
		Host.pass(Duration.ofMillis(1100));
		assertEquals("01:30", left.getText().toString());
	}

	@Test
	public void videoArticlePagePlaysInItsAreaAndBackTurnsTheScreenFirst() throws Exception {
		ActivityController<ArticleDetailActivity> c = videoArticle();
		ArticleDetailActivity page = c.get();
		assertTrue(page.findViewById(R.id.img_pic).isShown());	// the cover

		page.findViewById(R.id.img_play).performClick();	// wifi: no question
		FullScreenVideoView player = page.findViewById(R.id.videoview);
		assertEquals(Constant.BASE_URL + "video/10.mp4", shadowOf(player).getVideoPath());
		assertTrue(player.isPlaying());
		// Playing hides the cover picture.
		assertFalse(page.findViewById(R.id.img_pic).isShown());

		page.findViewById(R.id.img_full).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		// Landscape hides the comment bar; the first back only requests portrait and keeps the
		// page open.
		assertFalse(page.findViewById(R.id.commentlayout).isShown());
		page.onBackPressed();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
		assertFalse(page.isFinishing());
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		// Back in portrait the comment bar shows again, and the next back finishes the page.
		assertTrue(page.findViewById(R.id.commentlayout).isShown());
		page.onBackPressed();
		assertTrue(page.isFinishing());
		c.pause().stop().destroy();
		assertFalse(player.isPlaying());
	}

	@Test
	public void nextStopsTheVideoAndTheNextVideoPlaysFromTheCover() throws Exception {
		ArticleDetailActivity page = videoArticle().get();
		page.findViewById(R.id.img_play).performClick();
		FullScreenVideoView player = page.findViewById(R.id.videoview);
		for (int id = 9; id >= 6; id--) {	// 9, 8 and 7 are not videos; 6 is
			page.findViewById(R.id.img_next).performClick();
			// The trailing & keeps articleid=6 from matching a longer id such as articleid=60.
			String url = "articleid=" + id + "&";
			assertTrue(url, Host.waitFor(() -> ArticlePage.url(page).contains(url)));
			ArticlePage.loadPage(page);
		}
		// Moving to another article stopped the player, and article 6 shows its play button on the
		// cover again.
		assertFalse(player.isPlaying());
		assertTrue(page.findViewById(R.id.img_play).isShown());
		page.findViewById(R.id.img_play).performClick();
		assertEquals(Constant.BASE_URL + "video/6.mp4", shadowOf(player).getVideoPath());
		assertTrue(player.isPlaying());
	}

	@Test
	public void hiddenVideoBarsNeitherShowNorTakeTaps() throws Exception {
		ActivityController<ArticleDetailActivity> c = videoArticle();
		ArticleDetailActivity page = c.get();
		page.findViewById(R.id.img_play).performClick();
		FullScreenVideoView player = page.findViewById(R.id.videoview);
		page.findViewById(R.id.img_full).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		Host.pass(Duration.ofMillis(100));
		// a tap hides the controls; a tap where a hidden bar's button was shows them again
		View video = page.findViewById(R.id.rlly_base);
		// y = 10 falls where the top bar's button was, height − 10 where the bottom bar's was; the
		// first tap hides the controls, and the second must only show them again.
		for (int y : new int[] {10, video.getHeight() - 10}) {
			Host.tap(video);
			Host.tapAt(video, 10, y);
			assertTrue(page.findViewById(R.id.upper_layout).isShown());
		}
		// Neither hidden button acted: the video still plays and the screen stays landscape.
		assertTrue(player.isPlaying());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		// portrait hides the top bar: a tap on the video's top-left corner neither stops it nor leaves
		page.onBackPressed();
		RuntimeEnvironment.setQualifiers("+port");
		c.configurationChange();
		Host.tapAt(video, 10, 10);
		assertTrue(player.isPlaying());
		assertFalse(page.isFinishing());
	}
}
