package com.garlabex.sondict;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.ArticleLabelActivity;
import com.garlabex.sondict.common.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The article page for the tests of jobs 9-11: opened from a tag list, with the WebView engine's page events played. */
final class ArticlePage {

	private ArticlePage() {
	}

	/** Opens the tag list of 新闻 (articles 9 and 1) as a tag on a card does and taps its first article. */
	static ArticleDetailActivity openFromTagList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleLabelActivity.class)
				.putExtra("tag_id", 1).putExtra("tag_name", "新闻");
		ArticleLabelActivity label = Robolectric.buildActivity(ArticleLabelActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) label.findViewById(R.id.pullview)).getRefreshableView();
		Host.waitFor(() -> list.getChildCount() > 1);
		tap(list.getChildAt(1));
		return Host.startNext(label);
	}

	/** The engine's part: the page starts and finishes loading (the app reads its height 500 ms later). */
	static void loadPage(Activity page) {
		WebView web = page.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
		client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		Host.pass(Duration.ofMillis(600));
	}

	static String url(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static ListView list(Activity page) {
		return ((PullToRefreshListView) page.findViewById(R.id.pulllistView)).getRefreshableView();
	}

	/** Comments in the list (less the pull header, the article header and the blank first row). */
	static int comments(Activity page) {
		return list(page).getAdapter().getCount() - 3;
	}

	/** Scrolls the list to the row of comment i and returns that row. */
	static View row(Activity page, int i) {
		ListView list = list(page);
		list.setSelection(i + 3);
		Host.pass(Duration.ofMillis(100));
		return list.getChildAt(i + 3 - list.getFirstVisiblePosition());
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** A finger's tap on the screen at the view's centre. */
	static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		touch(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
	}

	/** A finger put down at (x, y) of the view, moved dy in steps and lifted. */
	static void touch(View view, float x, float y, float dy) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10 && dy != 0; i++) {
			Host.pass(Duration.ofMillis(20));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
		Host.pass(Duration.ofMillis(300));
	}

	/** Posts to the server as another client would, and returns its answer's data. */
	static JSONObject post(String path, String json) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(Constant.BASE_URL + path).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
