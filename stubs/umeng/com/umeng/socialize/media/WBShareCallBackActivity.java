/*
 * A plain stand-in for the third-party share / sign-in SDK, which no registry serves.
 */
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * 微博分享回调页：这里没有要做的事
 */
public class WBShareCallBackActivity extends Activity {
}
