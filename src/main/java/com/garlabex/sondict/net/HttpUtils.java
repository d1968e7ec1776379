/*
 * Posts objects as JSON through one lazily built OkHttp client and hands the outcome back on the
 * main thread. sendPostRequest serializes the entity and enqueues the call. On OkHttp's worker
 * thread the body is read and reduced by parse to a ResultInfo or null, and only then is the
 * listener called through a main-looper handler. Transport failures go to onError instead.
 */
package com.garlabex.sondict.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.MyApplication;
import com.garlabex.sondict.utils.LogUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：POST JSON，返回结果解析成 ResultInfo 后在主线程回调
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
	private static final long CACHE_SIZE = 10 * 1024 * 1024;

	private static OkHttpClient mClient;
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized so that concurrent first calls build a single client, sharing one 10 MiB
	 * response cache in the app's cache file; connect and read timeouts are 15 seconds each.
	 */
	private static synchronized OkHttpClient getClient() {
		if (mClient == null) {
			mClient = new OkHttpClient.Builder()
					.cache(new Cache(MyApplication.getHttpCacheFile(), CACHE_SIZE))
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS)
					.build();
		}
		return mClient;
	}

	/**
	 * 发送 POST 请求，请求体为 entity 的 JSON
	 */
	public static void sendPostRequest(String url, Object entity, final OnHttpListener listener) {
		String json = JSON.toJSONString(entity);
		LogUtil.i(TAG, url + " " + json);
		Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, json)).build();
		// Both callbacks run on an OkHttp thread, and posting to mHandler lets listeners touch
		// views; listener is called without a null check, so callers must pass one.
		getClient().newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(final Call call, final IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onError(call, e);
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final ResultInfo info = parse(call, response);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(info);
					}
				});
			}
		});
	}

	/**
	 * 解析返回数据，无法解析时返回 null
	 */
	private static ResultInfo parse(Call call, Response response) {
		try {
			// string() blocks while reading, which is why parsing happens here on the worker
			// thread; close in finally releases the connection even when parsing fails.
			String body = response.body().string();
			LogUtil.i(TAG, body);
			JSONObject obj = JSON.parseObject(body);
			// A body that is not a JSON object or lacks "status" yields null, as does any
			// exception; the HTTP status code is never looked at, only the JSON "status" field.
			if (obj == null || !obj.containsKey("status")) {
				return null;
			}
			// data is kept as JSON text for callers to parse further, for example with
			// CommonUtil.parseObject, and the request URL is attached.
			return new ResultInfo(obj.getIntValue("status"), obj.getString("message"), obj.getString("data"),
					call.request().url().url().toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			response.close();
		}
	}

	public interface OnHttpListener {
		public void onResponse(ResultInfo info);

		public void onError(Call call, Exception e);
	}
}
