package com.garlabex.sondict;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.garlabex.sondict.activity.ArticleDetailActivity;
import com.garlabex.sondict.activity.ArticleLabelActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The article page for the tests of jobs 9-11: opened from a tag list, with the WebView engine's page events played. */
final class ArticlePage {

	private ArticlePage() {
	}

	/** On this device, opens the tag list of 新闻 (articles 9 and 1) as a tag on a card does and taps its first article. */
	static ArticleDetailActivity openFromTagList() throws Exception {
		Host.deviceId();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleLabelActivity.class)
				.putExtra("tag_id", 1).putExtra("tag_name", "新闻");
		ArticleLabelActivity label = Robolectric.buildActivity(ArticleLabelActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) label.findViewById(R.id.pullview)).getRefreshableView();
		Host.waitFor(() -> list.getChildCount() > 1);
		Host.tap(list.getChildAt(1));
		return Host.startNext(label);
	}

	/** The article page from the tag list, once its page has loaded. */
	static ArticleDetailActivity loaded() throws Exception {
		ArticleDetailActivity page = openFromTagList();
		loadPage(page);
		return page;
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
}
