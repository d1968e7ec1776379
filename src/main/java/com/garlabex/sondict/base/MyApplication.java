/*
 * Sets up process-wide services once when the app starts, and keeps a static reference to itself
 * for code that has no Context. It also holds, in memory only, whether a new version is
 * downloading and that version's address.
 */
package com.garlabex.sondict.base;

import android.app.Application;

import com.garlabex.sondict.common.NoClearPreferences;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.utils.FaceManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用入口：初始化配置、图片加载和表情；保存版本更新的下载状态
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	/** 是否正在下载新版本 */
	private boolean isDownload;
	/** 新版本下载地址 */
	private String apkUrl;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before anything else, so code that calls getInstance during the steps below
		// gets this object rather than null.
		instance = this;
		PreferencesHelper.instance();
		NoClearPreferences.instance();
		initImageLoader();
		FaceManager.init();
	}

	private void initImageLoader() {
		// Images are cached on disk under image_cache in the app's cache directory, with no size
		// limit on that cache.
		File cacheDir = new File(getCacheDir(), "image_cache");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 网络请求缓存目录(清除缓存时删除)
	 */
	public static File getHttpCacheFile() {
		return new File(instance.getCacheDir(), "http_cache");
	}

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}
}
