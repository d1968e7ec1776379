/*
 * A plain stand-in for the third-party share / sign-in SDK, which no registry serves.
 */
package com.umeng.socialize;

import android.app.Dialog;

/**
 * SDK 设置：分享、授权时显示的等待框
 */
public class Config {

	public static Dialog dialog;
}
