/*
 * Shows remote images through the shared universal-image-loader instance. Each call builds fresh
 * display options that use one placeholder resource for loading, an empty address and failure,
 * cache in memory and on disk, and add rounded corners only for a positive radius. Relative paths
 * are first resolved against the configured image domain.
 */
package com.garlabex.sondict.imageloader;

import android.widget.ImageView;

import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载(universal-image-loader)
 */
public class UniversalImageLoadTool {

	/**
	 * 加载图片，加载中、地址为空和失败时显示 defaultRes
	 */
	public static void disPlay(String uri, ImageView imageView, int defaultRes) {
		disPlay(uri, imageView, defaultRes, 0);
	}

	/**
	 * 加载图片，roundPixels 大于 0 时圆角显示
	 */
	public static void disPlay(String uri, ImageView imageView, int defaultRes, int roundPixels) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true);
		if (roundPixels > 0) {
			builder.displayer(new RoundedBitmapDisplayer(roundPixels));
		}
		ImageLoader.getInstance().displayImage(getFullUri(uri), imageView, builder.build());
	}

	/**
	 * 相对路径拼上图片域名
	 */
	private static String getFullUri(String uri) {
		if (StringUtils.isEmpty(uri) || uri.contains("://")) {
			return uri;
		}
		// A leading slash is dropped, so "/img/a.jpg" and "img/a.jpg" both become the domain
		// followed by "img/a.jpg".
		return Constant.getImageDomain() + (uri.startsWith("/") ? uri.substring(1) : uri);
	}
}
