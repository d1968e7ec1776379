/*
 * Two static helpers: a one-second click debounce kept in shared static state, and a recursive
 * delete that empties a directory tree depth first.
 */
package com.garlabex.sondict.utils;

import java.io.File;

/**
 * 通用工具
 */
public class Utils {

	private static final long FAST_CLICK_TIME = 1000;
	private static long lastClickTime;

	/**
	 * 是否连续点击(距上次点击不到 1 秒)
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		// The method holds the class lock, so two callers can't both pass. Only accepted clicks
		// move lastClickTime: taps at 1000 ms and 1500 ms give 500 < 1000, so the second returns
		// true and the stored time stays 1000.
		if (time - lastClickTime < FAST_CLICK_TIME) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 删除目录下的文件
	 *
	 * @param deleteThisPath 是否同时删除该目录本身
	 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					// Children always go with their own directory, so a directory is empty before
					// its own delete. The starting path is removed only when deleteThisPath is
					// true.
					deleteFolderFile(child.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath && file.exists()) {
			file.delete();
		}
	}
}
