/*
 * Exercises AutoVideoActivity without a server. It is opened from the intent that
 * PageEnter.gotoVideoActivity builds, and the shadowed VideoView's duration, prepare, completion
 * and error callbacks are fired by hand. The network type is set through VideoTest.network before
 * each open, because that choice decides what the activity does. On mobile it asks first, on wifi
 * it plays, and with no network it toasts and sets no path. Time moves by seeking the player and
 * passing 1100 ms, so the activity's timed refresh has run before the time left and progress are
 * read.
 */
package com.garlabex.sondict;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.view.AutoVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules job 15 rests on: when the player asks first, time left and progress, seeking, the player's error messages. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

	/**
	 * Only handed to the shadowed player as its path.
	 */
	private static final String URL = "http://127.0.0.1/video/1.mp4";

	/** Opens AutoVideoActivity with the intent the feed sends (PageEnter.gotoVideoActivity). */
	private static ActivityController<AutoVideoActivity> open(String url) {
		// A throwaway activity serves as the sender, so the intent PageEnter builds can be taken
		// back with getNextStartedActivity.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		PageEnter.gotoVideoActivity(from, url, 1);
		ActivityController<AutoVideoActivity> c = Robolectric.buildActivity(AutoVideoActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		Host.pass(Duration.ofMillis(100));
		return c;
	}

	private static VideoView player(Activity video) {
		return video.findViewById(R.id.videoview);
	}

	private static String left(Activity video) {
		return ((TextView) video.findViewById(R.id.total_time)).getText().toString();
	}

	private static int progress(Activity video) {
		return ((SeekBar) video.findViewById(R.id.seekbar)).getProgress();
	}

	/**
	 * Sent straight to the view, not through the window, with down time equal to event time and y
	 * fixed at 10.
	 */
	private static void touch(View view, int action, float x) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	/** A finger's horizontal swipe over the video. */
	private static void swipe(Activity video, int dx) {
		View base = video.findViewById(R.id.rlly_base);
		// One move jumps the whole dx, so the seek depends only on the distance, not the steps.
		touch(base, MotionEvent.ACTION_DOWN, 100);
		touch(base, MotionEvent.ACTION_MOVE, 100 + dx);
		touch(base, MotionEvent.ACTION_UP, 100 + dx);
	}

	@Test
	public void asksOnMobileOnlyAndSaysWhenItCannotPlay() {
		VideoTest.network(ConnectivityManager.TYPE_MOBILE);
		AutoVideoActivity video = open(URL).get();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Stopping leaves the play icon showing and gives the player no path.
		ask.findViewById(R.id.btn_cancel).performClick();	// stop
		assertFalse(ask.isShowing());
		assertTrue(video.findViewById(R.id.img_play).isShown());
		assertNull(shadowOf(player(video)).getVideoPath());

		VideoTest.network(ConnectivityManager.TYPE_WIFI);
		assertTrue(player(open(URL).get()).isPlaying());
		// On wifi no new dialog appears: the latest is still the one from the mobile open.
		assertSame(ask, ShadowDialog.getLatestDialog());

		// An empty url toasts the url error; the controller is not needed.
		open("");
		assertEquals(video.getString(R.string.video_url_error), ShadowToast.getTextOfLatestToast());
		// A negative type clears the active network.
		VideoTest.network(-1);
		video = open(URL).get();
		assertEquals(video.getString(R.string.net_except), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(player(video)).getVideoPath());
	}

	@Test
	public void timeLeftProgressAndSeekingFollowPositionAndDuration() {
		VideoTest.network(ConnectivityManager.TYPE_WIFI);
		ActivityController<AutoVideoActivity> c = open(URL);
		AutoVideoActivity video = c.get();
		VideoView player = player(video);
		ShadowVideoView host = shadowOf(player);
		// 200000 ms is 03:20, the time left shown before playing starts.
		host.setDuration(200000);
		host.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
		Host.pass(Duration.ofMillis(1100));
		assertEquals("03:20", left(video));	// not started: the whole length
		assertEquals(0, progress(video));
		// After seeking to 50000 ms: 150000 ms left shows 02:30, and progress is 50000 × 100 /
		// 200000 = 25.
		player.seekTo(50000);
		Host.pass(Duration.ofMillis(1100));
		assertEquals("02:30", left(video));
		assertEquals(25, progress(video));
		player.seekTo(199950);	// about to loop
		Host.pass(Duration.ofMillis(1100));
		// Fifty milliseconds before the end the bar already reads as a fresh start: full length
		// and no progress.
		assertEquals("03:20", left(video));
		assertEquals(0, progress(video));

		// a tap on the seek bar's middle seeks to that share of the video
		SeekBar bar = video.findViewById(R.id.seekbar);
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
		// Progress is read loosely around 50 because the touch point maps onto the track inside
		// the bar's padding.
		assertTrue(bar.getProgress() > 40 && bar.getProgress() < 60);
		// Integer arithmetic on the bar's progress, e.g. progress 50 gives 100000 ms.
		assertEquals(200000 * bar.getProgress() / 100, player.getCurrentPosition());

		// a swipe over a tenth of the screen's width seeks a tenth of the video, in landscape too
		player.seekTo(100000);
		swipe(video, video.getResources().getDisplayMetrics().widthPixels / 10);
		// From 100000 ms, a swipe of a tenth of the width adds a tenth of 200000, giving 120000.
		assertEquals(120000, player.getCurrentPosition());
		video.findViewById(R.id.img_full).performClick();
		// Qualifiers plus configurationChange make the landscape width the display width that the
		// next swipe is measured against.
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		swipe(video, video.getResources().getDisplayMetrics().widthPixels / 10);
		// Another tenth gives 140000, so 60000 ms are left and shown as 01:00.
		assertEquals(140000, player.getCurrentPosition());
		assertEquals("01:00", left(video));

		// Completion resets the time left to the full length and progress to zero.
		host.getOnCompletionListener().onCompletion(null);
		assertEquals("03:20", left(video));
		assertEquals(0, progress(video));
	}

	@Test
	public void landscapeBarKeepsPlaySeekBarAndTimeLeftSideBySide() {
		VideoTest.network(ConnectivityManager.TYPE_WIFI);
		ActivityController<AutoVideoActivity> c = open(URL);
		AutoVideoActivity video = c.get();
		video.findViewById(R.id.img_full).performClick();
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		Host.pass(Duration.ofMillis(100));
		SeekBar bar = video.findViewById(R.id.seekbar);
		View play = video.findViewById(R.id.play_btn), time = video.findViewById(R.id.total_time);
		// Left to right: play button, then bar, then time left, with the bar wider than the time.
		assertTrue(play.getRight() <= bar.getLeft() && bar.getRight() <= time.getLeft() && bar.getWidth() > time.getWidth());
		// tapAt also passes 300 ms; a tap at three quarters must seek near 75 and leave the video
		// playing.
		Host.tapAt(bar, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f);
		assertTrue(player(video).isPlaying());
		assertTrue(bar.getProgress() > 65 && bar.getProgress() < 85);
	}

	@Test
	public void playerErrorsShowTheirMessages() {
		VideoTest.network(ConnectivityManager.TYPE_WIFI);
		AutoVideoActivity video = open(URL).get();
		ShadowVideoView host = shadowOf(player(video));
		host.setDuration(120000);
		// The loading indicator shows until the player is prepared or fails.
		assertTrue(video.findViewById(R.id.pro).isShown());
		// Each pair is the what and extra given to onError; the parallel messages array holds the
		// toast each must produce, and the last two share the generic failure text.
		int[][] errors = {{100, 0}, {1, -1010}, {1, -110}, {1, -1004}, {-38, 0}};
		int[] messages = {R.string.video_error_sever_exce, R.string.video_error_unsupported, R.string.video_error_timeout,
				R.string.video_play_failure, R.string.video_play_failure};
		for (int i = 0; i < errors.length; i++) {
			// Returning true marks each error as handled by the activity.
			assertTrue(host.getOnErrorListener().onError(null, errors[i][0], errors[i][1]));
			assertEquals(video.getString(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// After the errors the loading indicator is gone and the time left shows the full 120000
		// ms as 02:00.
		assertFalse(video.findViewById(R.id.pro).isShown());
		assertEquals("02:00", left(video));
	}
}
