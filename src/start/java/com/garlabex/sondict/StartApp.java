package com.garlabex.sondict;

import android.app.Dialog;

import com.garlabex.sondict.activity.MainActivity;
import com.garlabex.sondict.activity.login.LauncherActivity;
import com.handmark.pulltorefresh.library.extras.PullToRefreshViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/**
 * The start, with Robolectric as the app's host: launches LauncherActivity, lets its 3 s pass, starts the main screen
 * it asks for, waits for the article list, prints what the screen shows and saves target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.deviceId();
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Host.pass(Duration.ofSeconds(3));
		MainActivity main = Host.startNext(launcher);
		Dialog loading = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !loading.isShowing());
		Host.pass(Duration.ofMillis(500));
		PullToRefreshViewPager pull = main.findViewById(R.id.pullview);
		System.out.println("== main screen: " + pull.getRefreshableView().getAdapter().getCount() + " article card(s) ==");
		for (String text : Host.shownTexts(main.getWindow().getDecorView())) {
			System.out.println(text);
		}
		File png = new File("target/main-screen.png");
		Host.screenshot(main, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
