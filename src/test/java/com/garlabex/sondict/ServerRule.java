package com.garlabex.sondict;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.server.AppServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

/** Starts stubs/server, with fresh data, on the port of the app's base address for a test class, and stops it after; talks to it as another client. */
public class ServerRule extends ExternalResource {

	private final Consumer<JSONObject> change;
	private AppServer server;

	public ServerRule() {
		this(null);
	}

	/** The server on a copy of its data changed by {@code change}. */
	public ServerRule(Consumer<JSONObject> change) {
		this.change = change;
	}

	@Override
	protected void before() throws Throwable {
		server = change == null ? AppServer.start(port()) : serve(change);
	}

	@Override
	protected void after() {
		server.stop();
	}

	private static int port() {
		return URI.create(Constant.BASE_URL).getPort();
	}

	/** Starts the server stand-in on the app's port with its data file changed by {@code change} (in a temp folder, images copied). */
	public static AppServer serve(Consumer<JSONObject> change) throws IOException {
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
			return AppServer.start(port());
		} finally {
			System.clearProperty("sondict.data");
		}
	}

	/** Posts to the server as another client would, and returns its answer's data. */
	public static JSONObject post(String path, String json) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(Constant.BASE_URL + path).openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
