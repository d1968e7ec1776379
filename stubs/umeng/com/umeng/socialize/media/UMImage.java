/*
 * A plain stand-in for the third-party share / sign-in SDK, which no registry serves.
 */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * 分享的图片(图片地址)
 */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
