package com.garlabex.sondict.feed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.server.AppServer;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** The host's display and finger for the feed tests, and the server stand-in on a changed copy of its data. */
final class Screen {

	private Screen() {
	}

	/** Lets frames pass: the main looper runs and the window is drawn, so scrolls and flings move on. */
	static void frames(View root, int ms) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
	}

	/** A finger's quick drag from (x, y0) to (x, y1) on the window; whileDown runs before the finger lifts. */
	static void drag(View root, float x, float y0, float y1, Runnable whileDown) {
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 8; i++) {
			frames(root, 16);
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 8, 0));
		}
		if (whileDown != null) {
			whileDown.run();
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
		frames(root, 1000);
	}

	/** The bodies of the requests the app sent to {@code url}, from its log, oldest first. */
	static List<String> sent(String url) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HttpUtils")) {
			if (item.msg.startsWith(url + " ")) {
				out.add(item.msg.substring(url.length() + 1));
			}
		}
		return out;
	}

	/** Sends a request to the server stand-in as another user's app would. */
	static void post(String path, String json) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(Constant.BASE_URL + path).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		http.getInputStream().close();
	}

	/** Starts the server stand-in on the app's port with its data file changed by {@code change}. */
	static AppServer serve(Consumer<JSONObject> change) throws Exception {
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/data.json").toPath()), StandardCharsets.UTF_8));
		change.accept(data);
		File dir = Files.createTempDirectory("sondict-data").toFile();
		Files.write(new File(dir, "data.json").toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		File images = new File(dir, "images");
		images.mkdir();
		for (File f : new File("stubs/server/data/images").listFiles()) {
			Files.copy(f.toPath(), new File(images, f.getName()).toPath());
		}
		System.setProperty("sondict.data", dir.getPath());
		try {
			return AppServer.start(URI.create(Constant.BASE_URL).getPort());
		} finally {
			System.clearProperty("sondict.data");
		}
	}
}
