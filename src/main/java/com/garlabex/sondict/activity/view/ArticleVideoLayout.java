/*
 * Shows one video inside a RelativeLayout, with a cover image, top and bottom control bars, a seek
 * bar, a remaining-time label and a loading spinner. The play icon on the cover checks the network
 * and may ask for confirmation on mobile data, then play() sets the source and registers this view
 * as the player's listener. Once onPrepared fires, a one-second Timer posts message 1 to mHandler,
 * which refreshes the label and seek bar on the main thread. On the base layout, taps toggle the
 * bars, horizontal drags seek and vertical drags change music volume. The host supplies the URL
 * through setData, forwards onResume, onPause and onDestroy, and handles rotation and exit through
 * OnRotateScreenListener.
 */
package com.garlabex.sondict.activity.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.common.view.CommonBtnDialog;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.net.NetworkUtil;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发现视频
 *
 */
public class ArticleVideoLayout extends RelativeLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    /**
     * Used to inflate the layout, get system services, register the screen receiver and show
     * toasts.
     */
    private Context mContext;
    /**
     * Stays empty until setData; play() tests it with StringUtils.isEmpty and shows a toast
     * instead of playing.
     */
    private String videoUrl = "";// 视频播放地址
    /**
     * Delay in milliseconds before hideRunnable toggles the control bars once they are shown, or
     * once the seek bar is released.
     */
    private static final int HIDE_TIME = 5 * 1000;

    // 判断用户是否暂停了
    private boolean isPause = false;
    private FullScreenVideoView mVideoView; // 我的视频播放对象
    /**
     * Saved by onPause and by the pause button, and reset to 0 by stopVideo and onError; onResume
     * only uses it to restore the seek bar position.
     */
    private int playTime; // 视屏播放到第几毫秒
    private RelativeLayout mTopLlay; // 上面播放条的父类
    private RelativeLayout mBottomLlay;// 设置下面的布局
    /**
     * Visible at start and after stopVideo; play() hides it.
     */
    private RelativeLayout mCoverLlay;// 封面
    private TextView mTvLeaver;// 剩余播放时间
    private ImageView mImgFull;// 按钮全屏
    private ImageView mPlay;// 播放按钮
    private SeekBar mSeekBar;// 调节条
    /**
     * Loading spinner, shown while preparing or buffering and hidden by onPrepared, buffering end
     * and onError.
     */
    private ProgressBar mProgressBar;

    /**
     * width is the divisor in forward and backward, so dragging across the full width seeks by the
     * full duration.
     */
    private float width;// 视频播放界面的宽
    private float height;// 视频播放的高

    /**
     * Holds the point of the last handled move, so each move is measured from there rather than
     * from the down point; reset to 0 on up.
     */
    private float mLastMotionX;// 上一次移动的X轴
    private float mLastMotionY;

    /**
     * Used only by the vertical drag gestures to step the music stream volume.
     */
    private AudioManager mAudioManager;
    /**
     * 判断屏幕是否锁屏
     */
    private boolean isScreenOff = false;

    /**
     * 阀值
     */
    private int threshold;
    /**
     * Refresh timer created in onPrepared and cancelled by onPrepared and onDestroy.
     */
    private Timer mTimer;
    // 监听锁屏
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        // The flag set here stops onResume from showing the spinner after the screen is unlocked;
        // onResume clears the flag again.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                isScreenOff = true;
            }
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so the Timer
     * thread can post here and all UI updates run on the main thread. Message 1 refreshes progress
     * and message 2 toggles the bars.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    // A position of 0 means the video has not started or was reset, so the label
                    // shows the full duration and the bar shows 0.
                    if (mVideoView.getCurrentPosition() > 0) {
                        mTvLeaver.setText(formatTime(mVideoView.getDuration() - mVideoView.getCurrentPosition()));
                        // Percentage of the position within the duration, e.g. 30000 ms of 120000
                        // ms gives 30000*100/120000 = 25.
                        int progress = mVideoView.getCurrentPosition() * 100 / mVideoView.getDuration();
                        mSeekBar.setProgress(progress);
                        // Inside the last 100 ms the view is shown as finished, with the full
                        // duration and an empty bar, because looping restarts at 0.
                        if (mVideoView.getCurrentPosition() > mVideoView.getDuration() - 100) {
                            mTvLeaver.setText(formatTime(mVideoView.getDuration()));
                            mSeekBar.setProgress(0);
                        }
                        // Secondary progress shows the buffered percentage reported by the video
                        // view.
                        mSeekBar.setSecondaryProgress(mVideoView.getBufferPercentage());
                    } else {
                        mTvLeaver.setText(formatTime(mVideoView.getDuration()));
                        mSeekBar.setProgress(0);
                    }
                    break;

                case 2:
                    showOrHide();
                    break;
            }
        }

    };
    /**
     * showOrHide hides the bars when either one is visible; the runnable is posted HIDE_TIME after
     * the bars appear or the seek bar is released.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showOrHide();
        }
    };
    /**
     * Host callback for rotation and exit; every use checks it for null first.
     */
    private OnRotateScreenListener rotateScreenListener;
    /**
     * Touch-down point, compared on up to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    /**
     * Updated in onConfigurationChanged; it decides whether the top bar is animated and what the
     * back button does.
     */
    private int ori = Configuration.ORIENTATION_PORTRAIT;//当前的屏幕方向
    /**
     * 是否是点击事件
     */
    private boolean isClick = true;
    /**
     * 触摸监听事件
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        // Attached to rlly_base in playVideo, so gestures work only after playback was requested;
        // returning true consumes every event, so the whole gesture arrives here.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Measured from the last handled move, so each qualifying move applies its own
                    // seek or volume step.
                    float detlaX = x - mLastMotionX;
                    float detlaY = y - mLastMotionY;
                    float absDetlaX = Math.abs(detlaX);
                    float absDetlaY = Math.abs(detlaY);

                    boolean isAudioOpe = false;
                    // 改变音量的大小,是在y轴的范围内滑动的时候
                    // 改变快进快退的范围,是在x轴的范围内滑动的时候
                    // 1.当前滑动的方向在x轴和y轴之间是,按着其中的大的那个方向
                    if (absDetlaX > threshold && absDetlaY > threshold) {
                        // When both axes pass the threshold, the larger one wins and a tie counts
                        // as seeking, e.g. dx=50, dy=40 with a 36 px threshold seeks forward.
                        if (absDetlaX < absDetlaY) {
                            isAudioOpe = true;
                        } else {
                            isAudioOpe = false;
                        }
                    } else if (absDetlaX < threshold && absDetlaY > threshold) {
                        // 2.x轴小于阀值,y轴大于阀值
                        isAudioOpe = true;
                    } else if (absDetlaX > threshold && absDetlaY < threshold) {
                        // 3.x轴大于阀值,y轴小于阀值
                        isAudioOpe = false;
                    } else {
                        // 当x\y轴都小于阀值的时候不做任何的移动操作
                        break;
                    }

                    // 根据计算的布尔值进行x轴y轴的移动操作
                    // 如果是y轴的移动
                    if (isAudioOpe) {
                        // 判断移动的方向
                        if (detlaY > 0) {// 向下,减小
                            // The volume changes by one system step per qualifying move, whatever
                            // the drag distance.
                            volumeDown(absDetlaY);
                        } else if (detlaY < 0) {// 向上,增加
                            volumeUp(absDetlaY);
                        }

                    } else {
                        // 判断移动的方向
                        if (detlaX > 0) {// 向右,快进
                            // Horizontal moves seek by the share of the view width that was
                            // dragged; see forward and backward.
                            forward(absDetlaX);
                        } else if (detlaX < 0) {// 向左,快退
                            backward(absDetlaX);
                        }
                    }
                    // Only reached after an action, because the below-threshold branch breaks
                    // first, so small moves add up until one axis passes the threshold.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;

                case MotionEvent.ACTION_UP:
                    // Uses the total distance from the down point; passing the threshold on either
                    // axis marks the gesture as a drag, so the bars are not toggled.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        isClick = false;
                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;
                    if (isClick) {
                        showOrHide();
                    }
                    // Reset so the next gesture starts as a possible tap.
                    isClick = true;
                    break;
            }

            return true;
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts the auto-hide once the user lets go of the seek bar.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the auto-hide while the user drags, so the bars stay on screen during the
            // drag.
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Handler refreshes call setProgress with fromUser false, so only real drags seek.
            if (fromUser) {
                // The duration is multiplied before dividing so integer division keeps precision,
                // e.g. 120000*25/100 = 30000 ms.
                int time = mVideoView.getDuration() * progress / 100;
                mVideoView.seekTo(time);
            }
        }
    };

    /**
     * Every constructor stores the context before init(), which needs it for inflation.
     */
    public ArticleVideoLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ArticleVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ArticleVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    /**
     * Inflates the player into this layout, binds the views, wires the click and seek listeners,
     * shows the cover and sets the default size and gesture threshold.
     */
    private void init() {
        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(mContext, R.layout.activity_discovery_video, this);

        mVideoView = (FullScreenVideoView) findViewById(R.id.videoview);
        mTopLlay = (RelativeLayout) findViewById(R.id.upper_layout);
        mBottomLlay = (RelativeLayout) findViewById(R.id.bottom_layout);
        mCoverLlay = (RelativeLayout) findViewById(R.id.rlly_pic);

        mTvLeaver = (TextView) findViewById(R.id.total_time);
        mImgFull = (ImageView) findViewById(R.id.img_full);
        mPlay = (ImageView) findViewById(R.id.play_btn);
        mSeekBar = (SeekBar) findViewById(R.id.seekbar);
        mProgressBar = (ProgressBar) findViewById(R.id.pro);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        findViewById(R.id.back_btn).setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mImgFull.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mCoverLlay.setVisibility(View.VISIBLE);
        // Sets the default size to the screen width at 4:3, as in the portrait branch of
        // onConfigurationChanged.
        setDefaultWAndH();

        // The threshold is in pixels converted from 18 dp, so gesture sensitivity stays the same
        // across screen densities.
        threshold = DeviceInfo.dip2px(mContext, 18);
        findViewById(R.id.img_play).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cover's play icon goes through the network check; the bottom play button
                // only pauses and resumes.
                clickVideoPlay();
            }
        });
    }

    /**
     * Without a network it shows a toast. On mobile data it asks in a dialog, and only the
     * positive button plays. Any other network plays at once.
     */
    private void clickVideoPlay() {
        if (NetworkUtil.checkNetWorkStatus(mContext)) {
            int status = NetworkUtil.getNetworkStatus(mContext);
            // 2 3 4G
            if (status == NetworkUtil.NETWORK_MOBILE) {
                CommonBtnDialog dialog = new CommonBtnDialog(mContext, mContext.getResources().getString(
                        R.string.net_mobile_tips));
                dialog.show();
                dialog.setCancelTextColor(getResources().getColor(R.color.color_9eb3c3));
                dialog.setConfirmTextColor(getResources().getColor(R.color.color_757575));
                dialog.setCancelButtonText(getResources().getString(R.string.play_stop));
                dialog.setConfirmText(getResources().getString(R.string.play_continue));
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        play();
                    }
                });
            } else {
                play();
            }
        } else {
            ToastUtil.showMessage(mContext, R.string.net_except);
        }
    }

    /**
     * Hides the cover and shows the spinner until onPrepared. VideoView keeps the start() request
     * and begins playing once it is prepared, so calling start() right after setting the path
     * works.
     */
    private void play() {
        if (!StringUtils.isEmpty(videoUrl)) {
            mCoverLlay.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            playVideo();
            mVideoView.start();
            // The stop icon marks the playing state; the pause and error paths switch it back to
            // the play icon.
            mPlay.setImageResource(R.drawable.icon_02_04_stop);
        } else {
            ToastUtil.showMessage(mContext, R.string.video_url_error);
        }
    }

    /**
     * Does nothing unless a video is playing. Otherwise it stops it, shows the cover (its play
     * button starts the video again), resets the controls and position, and cancels the refresh
     * timer.
     */
    public void stopVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
            mCoverLlay.setVisibility(View.VISIBLE);
            mPlay.setImageResource(R.drawable.icon_02_04_play);
            mProgressBar.setVisibility(View.GONE);
            isPause = false;
            playTime = 0;
            mSeekBar.setProgress(0);
            // onDestroy cancels the timer and clears every queued handler message and the pending
            // hideRunnable, so no refresh overwrites the reset label below.
            onDestroy();
            mTvLeaver.setText("00:00");
        }
    }

    /**
     * Called on attach and paired with the unregister on detach, so the receiver lives only while
     * the view is in a window.
     */
    private void registScreenReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(screenReceiver, intent);
    }

    private void unregistScreenReceiver() {
        // screenReceiver is set when the object is built, and detach always follows the attach
        // that registered it.
        if (screenReceiver != null) {
            mContext.unregisterReceiver(screenReceiver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registScreenReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregistScreenReceiver();
    }

    /**
     * An empty path leaves the cover unchanged; otherwise the image loader gets picture_00_01 as
     * its default image.
     */
    public void setVideoCoverImage(String coverPath) {
        if (!StringUtils.isEmpty(coverPath)) {
            ImageView img = (ImageView) mCoverLlay.findViewById(R.id.img_pic);
            UniversalImageLoadTool.disPlay(coverPath, img, R.drawable.picture_00_01);
            mCoverLlay.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoFullVisibility(int visibility) {
        mImgFull.setVisibility(visibility);
    }

    /**
     * Clears any running slide animation before setting the visibility, so the top bar does not
     * keep animating in or out.
     */
    public void setTopViewVisibility(int visibility) {
        mTopLlay.clearAnimation();
        mTopLlay.setVisibility(visibility);
    }

    /**
     * 4:3 box, e.g. a 1080 px screen width gives a height of 810.
     */
    public void setDefaultWAndH() {
        width = DeviceInfo.getScreenWidth(mContext);
        height = (width * 3 / 4);
    }

    /**
     * 根据不同的数据更新视频播放器
     *
     * @param videoUrl 视频播放的url
     * @param aid
     */
    public void setData(String videoUrl, int aid) {
        // Only stores the URL; playback waits for the cover's play icon.
        this.videoUrl = videoUrl;
        // The page name is "video_" plus the id, e.g. aid 42 gives "video_42".
        mVideoView.setPageName("video_" + aid);
    }

    /**
     * With a network, it sets the path so preparation starts, registers this view as the prepared,
     * completion, error and info listener, and turns on touch gestures; without one, it shows a
     * toast and sets nothing.
     */
    private void playVideo() {
        if (NetworkUtil.checkNetWorkStatus(mContext)) {
            mVideoView.setVideoPath(videoUrl);
            mVideoView.requestFocus();
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnErrorListener(this);// 设置播放出错的监听
            onInfoListener();
            findViewById(R.id.rlly_base).setOnTouchListener(mTouchListener);
        } else {
            ToastUtil.showMessage(mContext, R.string.no_network_available);
        }
    }

    /**
     * Restarts playback unless the user paused it. If a position was saved, it restores the seek
     * bar, may show the spinner until playback resumes, and sets the icon to match isPause.
     */
    public void onResume() {
        // 判断用户是否停止了
        if (!isPause) {
            mVideoView.start();
        }

        if (playTime > 0) {
            // Guards the division, since the duration may not be known yet.
            if (mVideoView.getDuration() > 0) {
                mSeekBar.setProgress(playTime * 100 / mVideoView.getDuration());
            }
            // Shows the spinner while the player resumes, but not when returning from a
            // screen-off, when the flag was set by the receiver.
            if (!mProgressBar.isShown() && !mVideoView.isPlaying() && !isScreenOff) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (isPause) {
                mPlay.setImageResource(R.drawable.icon_02_04_play);
            } else {
                mPlay.setImageResource(R.drawable.icon_02_04_stop);
            }
        }

        // Cleared so the next resume is judged on a fresh screen-off event.
        isScreenOff = false;
    }

    /**
     * Does not set isPause, so onResume restarts a video paused by the lifecycle but not one the
     * user paused.
     */
    public void onPause() {
        if (mVideoView.isPlaying())// 播放的时候暂停
        {
            mVideoView.pause();
            mPlay.setImageResource(R.drawable.icon_02_04_play);
            // 拿到播放的毫秒数
            playTime = mVideoView.getCurrentPosition();
        }
    }

    /**
     * Also called by stopVideo. Nulling mTimer lets onPrepared build a new timer, and clearing the
     * handler drops pending refreshes and the auto-hide.
     */
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置播放时候的卡顿监听
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void onInfoListener() {
        if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= android.os.Build.VERSION.SDK_INT)
            mVideoView.setOnInfoListener(this);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始卡顿
                if (!mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:

                if (mp.isPlaying() && mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.GONE);
                }

                break;
        }
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 服务器异常
        if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
            ToastUtil.showMessage(mContext, R.string.video_error_sever_exce);
        } else if (MediaPlayer.MEDIA_ERROR_UNKNOWN == what) { // 播放错误
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    ToastUtil.showMessage(mContext, R.string.video_error_unsupported);
                    break;

                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    ToastUtil.showMessage(mContext, R.string.video_error_timeout);
                    break;

                default:
                    ToastUtil.showMessage(mContext, R.string.video_play_failure);
                    break;
            }
        } else {
            ToastUtil.showMessage(mContext, R.string.video_play_failure);

        }

        mPlay.setImageResource(R.drawable.icon_02_04_play);
        // 消失
        mProgressBar.setVisibility(View.GONE);
        mTvLeaver.setText(formatTime(mVideoView.getDuration()));
        mSeekBar.setProgress(0);
        playTime = 0;

        // 表示异常捕获到了
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mPlay.setImageResource(R.drawable.icon_02_04_play);
        mTvLeaver.setText(formatTime(mVideoView.getDuration()));
        mSeekBar.setProgress(0);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.e("========video prepared==========", mp.getVideoWidth() + "/" + mp.getVideoHeight());
        mVideoView.setVideoWidth(mp.getVideoWidth());
        mVideoView.setVideoHeight(mp.getVideoHeight());
        // 设置循环播放
        mp.setLooping(true);
        // 如果正在显示,则设置隐藏
        if (mProgressBar.isShown()) {
            mProgressBar.setVisibility(View.GONE);
        }
        // Removing first keeps only one auto-hide pending.
        mHandler.removeCallbacks(hideRunnable);

        mHandler.postDelayed(hideRunnable, HIDE_TIME);

        // 设置剩余时间
        mTvLeaver.setText(formatTime(mVideoView.getDuration()));

        // Each play() prepares again, so any earlier timer is cancelled so that refresh timers do
        // not pile up.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task runs on the Timer thread, so it only sends message 1 and the handler does the
        // UI work; it starts with no delay and repeats every 1000 ms.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    /**
     * Lets the host apply a configuration, for example the current one, through the same sizing
     * path.
     */
    public void setDefaultOrientation(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ori = newConfig.orientation;//获取屏幕的方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)// 在横屏的情况下
        {
            // 强制设为全屏
            width = DeviceInfo.getScreenWidth(mContext);
            height = DeviceInfo.getScreenHeight(mContext);
            setVideoFullVisibility(View.GONE);
            setTopViewVisibility(View.VISIBLE);
            // Inside this class, LayoutParams means RelativeLayout.LayoutParams, so the view must
            // sit in a RelativeLayout parent for this cast to work.
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = DeviceInfo.getScreenWidth(mContext);
            params.height = DeviceInfo.getScreenHeight(mContext);
            setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = DeviceInfo.getScreenWidth(mContext);
            // For example, a 1080 px width gives 810 px.
            params.height = params.width * 3 / 4;
            setLayoutParams(params);
            width = DeviceInfo.getScreenWidth(mContext);
            height = (width * 3 / 4);
            setVideoFullVisibility(View.VISIBLE);
            setTopViewVisibility(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * When both bars are hidden, it slides them in and schedules the auto-hide; when either is
     * visible, it slides them out. The top bar is animated only in landscape.
     */
    private void showOrHide() {
        // One visible bar is enough to choose hiding, so the two bars never stay out of step after
        // a toggle.
        if (mTopLlay.getVisibility() != View.VISIBLE && mBottomLlay.getVisibility() != View.VISIBLE) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mTopLlay.setVisibility(View.VISIBLE);
                mTopLlay.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_top);
                mTopLlay.startAnimation(animation);
            }
            mBottomLlay.setVisibility(View.VISIBLE);
            mBottomLlay.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_entry_from_bottom);
            mBottomLlay.startAnimation(animation);
            // Only the show path schedules the auto-hide; the hide path leaves nothing pending.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        } else {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                mTopLlay.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_top);
                // The bar is set GONE only when the animation ends, so it stays drawn while it
                // slides out.
                animation.setAnimationListener(new AnimationImp() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        mTopLlay.setVisibility(View.GONE);
                        mTopLlay.clearAnimation();
                    }
                });
                mTopLlay.startAnimation(animation);
            }

            mBottomLlay.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.option_leave_from_bottom);
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomLlay.setVisibility(View.GONE);
                    mBottomLlay.clearAnimation();
                }
            });
            mBottomLlay.startAnimation(animation);
        }

    }

    /**
     * Empty listener, so callers override only onAnimationEnd.
     */
    private class AnimationImp implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // In portrait, back stops a playing video and calls onExit; if nothing is playing
                // it does nothing. In landscape it asks the host to rotate. Unlike stopVideo, this
                // path leaves the cover, seek bar and timer unchanged.
                if (ori == Configuration.ORIENTATION_PORTRAIT)//竖屏返回时关闭播放
                {
                    if (mVideoView.isPlaying()) {
                        mVideoView.stopPlayback();
                        mPlay.setImageResource(R.drawable.icon_02_04_play);//切换当前背景图
                        if (rotateScreenListener != null)// 让视频关闭
                        {
                            rotateScreenListener.onExit();
                        }
                    }
                } else if (ori == Configuration.ORIENTATION_LANDSCAPE)//横屏时返回则返回竖屏
                {
                    if (rotateScreenListener != null)// 切换屏幕方向
                    {
                        rotateScreenListener.onRotateScreen();
                    }
                }
                break;

            case R.id.play_btn:
                if (mVideoView.isPlaying()) {// 当前正在播放时,停止视频
                    // Marks a user pause, so onResume will not restart the video.
                    isPause = true;
                    // 保存当前播放到哪的位置
                    playTime = mVideoView.getCurrentPosition();
                    mVideoView.pause();
                    mPlay.setImageResource(R.drawable.icon_02_04_play);// 切换当前背景图
                } else {
                    // Resumes from the paused position.
                    isPause = false;
                    mVideoView.start();
                    mPlay.setImageResource(R.drawable.icon_02_04_stop);// 切换当前背景图
                }

                break;

            case R.id.img_full:
                // The button is visible only in portrait; rotation itself is up to the host.
                if (rotateScreenListener != null)// 切换屏幕方向
                {
                    rotateScreenListener.onRotateScreen();
                }
                break;
        }
    }

    /**
     * 快退功能
     *
     * @param delataX x轴偏移量
     */
    private void backward(float delataX) {
        int current = mVideoView.getCurrentPosition();
        float value = delataX / width;// 改变视频播放的宽度,最大可以改变整个宽度
        int backwardTime = (int) (value * mVideoView.getDuration());
        int currentTime = current - backwardTime;
        mVideoView.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideoView.getDuration());
        mTvLeaver.setText(formatTime(mVideoView.getDuration() - currentTime));
    }

    /**
     * 快进功能
     *
     * @param delataX x轴偏移量
     */
    private void forward(float delataX) {
        int current = mVideoView.getCurrentPosition();
        float value = delataX / width;// 改变视频播放的宽度,最大可以改变整个宽度
        int forwardTime = (int) (value * mVideoView.getDuration());
        int currentTime = current + forwardTime;
        mVideoView.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideoView.getDuration());
        mTvLeaver.setText(formatTime(mVideoView.getDuration() - currentTime));
    }

    /**
     * 音量减小
     *
     * @param delatY y轴偏移量
     */
    private void volumeDown(float delatY) {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 音量增加
     *
     * @param delatY y轴偏移量
     */
    private void volumeUp(float delatY) {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 格式化时间
     *
     * @param time 毫秒值
     * @return 格式化后的分钟和秒
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        // GMT makes the epoch offset zero, so the Date shows the elapsed time rather than a local
        // clock time.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(time));
    }

    /**
     * onRotateScreen comes from the full-screen button and from back in landscape; onExit comes
     * after back in portrait stops a playing video.
     */
    public interface OnRotateScreenListener {
        void onRotateScreen();

        void onExit();
    }

    /**
     * Null is accepted, since every call site checks for it.
     */
    public void setRotateScreenListener(OnRotateScreenListener rotateScreenListener) {
        this.rotateScreenListener = rotateScreenListener;
    }
}
