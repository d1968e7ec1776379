package com.garlabex.sondict.activity.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.garlabex.sondict.R;
import com.garlabex.sondict.base.BaseActivity;

/**
 * 视频播放
 * Plays the video of a feed card full screen: the extras "url" and "aid" go to an
 * ArticleVideoLayout, which is started through its own play button (so a mobile network asks
 * first). Its full-screen and back buttons turn the screen; exit finishes.
 */
public class AutoVideoActivity extends BaseActivity {

	private ArticleVideoLayout mVideoLayout;
	private int aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String url = getIntent().getStringExtra("url");
		aid = getIntent().getIntExtra("aid", 0);

		// The layout reads RelativeLayout params when the screen turns, so its parent is one.
		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mVideoLayout = new ArticleVideoLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(mVideoLayout, params);
		setContentView(root);

		mVideoLayout.setData(url, aid);
		mVideoLayout.setRotateScreenListener(rotatelistener);
		mVideoLayout.setDefaultOrientation(getResources().getConfiguration());

		// Posted so that a mobile-network prompt opens once the window is up.
		mVideoLayout.post(new Runnable() {
			@Override
			public void run() {
				mVideoLayout.findViewById(R.id.img_play).performClick();
			}
		});
	}

	ArticleVideoLayout.OnRotateScreenListener rotatelistener = new ArticleVideoLayout.OnRotateScreenListener() {
		@Override
		public void onRotateScreen() {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		@Override
		public void onExit() {
			finish();
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mVideoLayout != null) {
			mVideoLayout.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mVideoLayout != null) {
			mVideoLayout.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoLayout != null) {
			mVideoLayout.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoLayout != null) {
			mVideoLayout.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected String getPageName() {
		return "video_" + aid;
	}

}
