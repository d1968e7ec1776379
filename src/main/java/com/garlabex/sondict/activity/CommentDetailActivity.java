/*
 * Shows one comment in detail and lets the user reply to it. initData reads the article, comment
 * and user ids from the launching Intent and posts a detail request. onResponse handles both that
 * detail load and reply submissions, telling them apart by the result's URL. The first entry of
 * the returned "comments" array becomes mEntity, which init() renders into the header views. The
 * reply box in CommentLayout2 opens only after a login check, and closes after a successful send,
 * on back, or when the keyboard layout reports a change with false.
 */
package com.garlabex.sondict.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.NetRequestBiz;
import com.garlabex.sondict.activity.entity.CommentDetailRequestEntity;
import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.view.BaseTextView;
import com.garlabex.sondict.common.view.CommentLayout2;
import com.garlabex.sondict.common.view.KeyboardLayout;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.DateUtil;
import com.garlabex.sondict.utils.LogUtil;
import com.garlabex.sondict.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentDetailActivity extends BaseActivity implements CommentLayout2.OnItemClickListener, HttpUtils.OnHttpListener, KeyboardLayout.OnSizeChangedListener {

    /**
     * Null until a detail response arrives with at least one comment; onWrite checks for null
     * before opening the reply box.
     */
    private CommentInfoEntity mEntity;
    private KeyboardLayout mLayoutCommentDetialMain;
    private CommentLayout2 mCommentLayout2;
    private BaseTextView mTvRefer;

    private TextView mTvName;

    private BaseTextView mTvContent;
    private TextView mTvTime;
    private ImageView mImgPhoto;

    /**
     * The three ids come from Intent extras and are 0 when an extra is missing; onSend only posts
     * when mArticleId is above 0.
     */
    private int mArticleId;
    private int mCommentId;
    private int mUserId;
    /**
     * Used for the login prompt in onWrite and fed activity results in onActivityResult.
     */
    private UMShareAPI mShareAPI;
    /**
     * Replaced wholesale by each detail response; only its first element is ever displayed.
     */
    private List<CommentInfoEntity> mListEntity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTop(R.layout.activity_comm_detail);
        initData();
        initViews();
    }

    private void initData() {
        // getIntExtra falls back to 0, so a missing extra is sent to the server as 0.
        mArticleId = getIntent().getIntExtra("articleid", 0);
        mCommentId = getIntent().getIntExtra("commentid", 0);
        mUserId = getIntent().getIntExtra("userid", 0);
        mShareAPI = UMShareAPI.get(this);

        CommentDetailRequestEntity entity = new CommentDetailRequestEntity(mArticleId, mCommentId
                , mUserId);
        // The reply comes back through onResponse with a URL equal to URL_ARTICLE_COMM_INFO.
        HttpUtils.sendPostRequest(Constant.URL_ARTICLE_COMM_INFO, entity, this);

    }

    private void initViews() {
        mTitleView.setCenterTitle(R.string.detail);
        mTitleView.setCenterTitleColor(getResources().getColor(R.color.comms_title));
        mTitleView.setCenterTitleSize(R.dimen.s8);
        mTitleView.setDividerVisiable(View.VISIBLE);

        mLayoutCommentDetialMain = ViewHolder.findViewById(this, R.id
                .layout_comment_detial_main);
        // Keyboard size changes arrive in onChanged, which hands them to mHandler.
        mLayoutCommentDetialMain.setOnSizeChangedListener(this);
        mImgPhoto = ViewHolder.findViewById(this, R.id.img_photo);
        mTvName = ViewHolder.findViewById(this, R.id.tv_nickname);
        mTvContent = ViewHolder.findViewById(this, R.id.tv_content);
        mTvTime = ViewHolder.findViewById(this, R.id.tv_time);
        mTvRefer = ViewHolder.findViewById(this, R.id.tv_content_refer);
        mCommentLayout2 = ViewHolder.findViewById(this, R.id.comment_llay);
        // CommentLayout2 reports back through onBack, onSend and onWrite.
        mCommentLayout2.setOnItemClickListener(this);
    }

    /**
     * Fills the header views from mEntity; it is called only from onResponse after mEntity has
     * been set.
     */
    private void init() {

        UniversalImageLoadTool.disPlay(mEntity.getUserphoto(), mImgPhoto, R.drawable.icon_03_01_user, 360);

        mTvName.setText(mEntity.getUsername());

        // The text is trimmed, passed through utf8ToString and then replacePhizString; the quote
        // below goes through the same steps.
        CharSequence face = StringUtils.replacePhizString(this, StringUtils.utf8ToString(mEntity.getCommentcontent().trim()));
        mTvContent.setText(face);

        // The quote view is made visible only for a non-empty quote; otherwise it keeps whatever
        // visibility the layout gives it.
        if (!StringUtils.isEmpty(mEntity.getQuote())) {
            CharSequence faceQuote = StringUtils.replacePhizString(this, StringUtils.utf8ToString(mEntity.getQuote().trim()));
            SpannableStringBuilder style = new SpannableStringBuilder(faceQuote);
            // The part before the first space gets the colour and size spans, for example
            // "Tom: nice" styles "Tom:". A quote with no space is shown as it is.
            if (faceQuote.toString().contains(" ")) {
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_9eb3c3)), 0, faceQuote
                        .toString().indexOf(" "), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen
                        .sp12)), 0, faceQuote
                        .toString().indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The separating space becomes a line break, so the styled prefix sits on its own
                // line; one character is swapped for one, so the span ranges stay valid.
                style.replace(faceQuote.toString().indexOf(" "), faceQuote.toString().indexOf(" ") + 1, "\n");
            }
            mTvRefer.setText(style);
            mTvRefer.setVisibility(View.VISIBLE);
        }

        // A time of 0 or less leaves the time view's text unchanged.
        if (mEntity.getCommenttime() > 0) {
            mTvTime.setText(DateUtil.getDateStringMethod(mEntity.getCommenttime(),
                    this));
        }
    }

    @Override
    protected String getPageName() {
        return "CommentDetail";
    }

    /**
     * Created on the main thread, so handleMessage runs there; onChanged posts through it instead
     * of acting directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the boxed boolean from onChanged; false means the input should be closed
            // if it is visible.
            boolean showChanged = (boolean) msg.obj;
            if (showChanged == false) {
                if(mCommentLayout2.isInputVisiable()){
                    mCommentLayout2.closeInput();
                }

            }
        }
    };

    @Override
    public void onChanged(boolean showChanged) {
        // The what value 0 is not read by the handler.
        mHandler.obtainMessage(0, showChanged).sendToTarget();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSend(String content) {
        // With no article id, nothing happens: no progress dialog is shown and nothing is sent.
        if (mArticleId > 0) {
            showDialog(getResources().getString(R.string.progress_sending));
            // The reply targets mEntity's comment id rather than the mCommentId extra; the text is
            // encoded with stringToUTF8 before sending.
            NetRequestBiz.submitComment(this, mArticleId, mEntity.getCommentid(), StringUtils.stringToUTF8(content), this);
        }
    }

    @Override
    public void onWrite() {
        // When the check returns true, the input opens immediately. The listener opens it the same
        // way when the login callback fires. Both prefill "@" plus the commenter's name.
        if (CommonUtil.isLoginAndPopDialog(this, mShareAPI, 0,
                new CommonUtil.OnLoginAfterListener() {
                    @Override
                    public void onLoginAfter(int skipTag) {
                        if(mEntity != null){
                            mCommentLayout2.openInput("@" + mEntity.getUsername());
                        }
                    }
                })
                ) {
            if(mEntity != null){
                mCommentLayout2.openInput("@" + mEntity.getUsername());
            }
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        // Dismisses the progress dialog from onSend; the detail request never showed one.
        dismissDialog();
        ToastUtil.showMessage(this, R.string.net_except);
    }

    @Override
    public void onResponse(ResultInfo info) {
        dismissDialog();
        if (info != null) {
            // getUrl is compared with equals on the result itself, so routing relies on the server
            // result carrying its request URL.
            if (info.getUrl().equals(Constant.URL_SUBMIT_COMMENT)) {
                if (info.getStatus() == 0) {
                    try {
                        // The parsed id is discarded. If the data is not a JSON object, the
                        // exception skips closeInput, but the success toast below still shows.
                        JSON.parseObject(info.getData()).getIntValue("commentid");
                        mCommentLayout2.closeInput();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.i("submit comm return", "parsejson error");
                    }
                    ToastUtil.showMessage(this, R.string.send_success);
                } else {
                    ToastUtil.showMessage(this, R.string.send_failure);
                }
            } else if (info.getUrl().equals(Constant.URL_ARTICLE_COMM_INFO)) {
                if (info.getStatus() == 0) {
                    // Parses the "comments" array from the data; an empty or missing list leaves
                    // mEntity and the header untouched.
                    mListEntity = CommonUtil.parseObjectArray(info.getData(), "comments", CommentInfoEntity.class);
                    if(!StringUtils.listIsEmpty(mListEntity)){
                        mEntity = mListEntity.get(0);
                        init();
                    }
                }
            }
        } else {
            ToastUtil.showMessage(this, R.string.net_request_fail);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open reply box; only a second press leaves the activity.
        if (mCommentLayout2.isInputVisiable()) {
            mCommentLayout2.closeInput();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share API so a login started from onWrite can complete.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
