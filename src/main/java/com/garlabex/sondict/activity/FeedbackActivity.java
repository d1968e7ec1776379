/*
 * Collects a feedback form: two three-way ratings, one for articles and one for the app, plus free
 * text of at most 200 characters, submitted from the title's right button. Tapping a rating option
 * sets islikearticle or islikeapp to 2, 1 or 0 and turns the other two options grey. Submission
 * sends the uid, the encoded text, both ratings, a fixed 2 and the app version code. The screen
 * closes only when a successful feedback response carries a non-empty message.
 */
package com.garlabex.sondict.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.FeedbackRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.KeyboardLayout;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.emoji.view.EmojiEditText;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.StringUtils;
import com.garlabex.sondict.utils.Utils;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, HttpUtils.OnHttpListener, KeyboardLayout.OnSizeChangedListener {

    private Context mContext;
    private TextView tv_feedback_like, tv_feedback_not_bad, tv_feedback_dislike, tv_devise_like, tv_devise_not_bad, tv_devise_dislike;
    private EmojiEditText edit_feedback;
    /**
     * Both ratings start at 2, the value onClick assigns to the "like" option; the starting
     * highlight comes from the layout.
     */
    private int islikeapp = 2;
    private int islikearticle = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTop(R.layout.activity_feedback);
        mContext = this;
        initData();
        initTitle();
        initViews();
        initListener();
    }

    private void initData() {

    }

    private void initTitle() {
        mTitleView.setLeftTextLeftDrawable(R.drawable.icon_back_bg_selector);
        mTitleView.setCenterTitle(R.string.feedback_title);
        mTitleView.setCenterTitleSize(R.dimen.sp18);
        mTitleView.setCenterTitleColor(getResources().getColor(R.color.color_9eb3c3));
        mTitleView.setRightText(R.string.submit);
        mTitleView.setBackgroundColor(Color.WHITE);
    }

    private void initViews() {
        tv_feedback_like = ViewHolder.findViewById(this, R.id.tv_feedback_like);
        tv_feedback_not_bad = ViewHolder.findViewById(this, R.id.tv_feedback_not_bad);
        tv_feedback_dislike = ViewHolder.findViewById(this, R.id.tv_feedback_dislike);

        tv_devise_like = ViewHolder.findViewById(this, R.id.tv_devise_like);
        tv_devise_not_bad = ViewHolder.findViewById(this, R.id.tv_devise_not_bad);
        tv_devise_dislike = ViewHolder.findViewById(this, R.id.tv_devise_dislike);

        edit_feedback = ViewHolder.findViewById(this, R.id.edit_feedback);
        // Caps the feedback text at 200 characters through the filter built by CommonUtil.
        edit_feedback.setFilters(CommonUtil.getFilterByMaxChars(mContext, 200));
    }


    private void initListener() {
        tv_feedback_like.setOnClickListener(this);
        tv_feedback_like.setOnClickListener(this);
        tv_feedback_not_bad.setOnClickListener(this);
        tv_feedback_dislike.setOnClickListener(this);
        tv_devise_like.setOnClickListener(this);
        tv_devise_not_bad.setOnClickListener(this);
        tv_devise_dislike.setOnClickListener(this);
        // Registered so that tapping the text box can change its gravity in onClick.
        edit_feedback.setOnClickListener(this);
    }

    @Override
    public void onChanged(boolean showKeyboard) {

    }

    @Override
    public void onRightTextClickListener() {
        // isFastClick stops rapid repeated taps from sending duplicate submissions.
        if (!Utils.isFastClick()) {
            requestFeedback();
        }
    }


    @Override
    protected String getPageName() {
        return "Feedback";
    }

    @Override
    public void onClick(View v) {
        if (v == tv_feedback_like) {
            islikearticle = 2;
            changeShowStyle(tv_feedback_like, tv_feedback_not_bad, tv_feedback_dislike);
        } else if (v == tv_feedback_not_bad) {
            islikearticle = 1;
            changeShowStyle(tv_feedback_not_bad, tv_feedback_like, tv_feedback_dislike);
        } else if (v == tv_feedback_dislike) {
            islikearticle = 0;
            changeShowStyle(tv_feedback_dislike, tv_feedback_like, tv_feedback_not_bad);
        } else if (v == tv_devise_like) {
            islikeapp = 2;
            changeShowStyle(tv_devise_like, tv_devise_not_bad, tv_devise_dislike);
        } else if (v == tv_devise_not_bad) {
            islikeapp = 1;
            changeShowStyle(tv_devise_not_bad, tv_devise_like, tv_devise_dislike);
        } else if (v == tv_devise_dislike) {
            islikeapp = 0;
            changeShowStyle(tv_devise_dislike, tv_devise_like, tv_devise_not_bad);
        } else if (v == edit_feedback) {
            // Once tapped, the text box switches to left alignment.
            edit_feedback.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Darkens the chosen option and greys every other view passed in; it only changes colours and
     * keeps no selection state.
     */
    private void changeShowStyle(TextView clickV, TextView... otherV) {
        clickV.setTextColor(getResources().getColor(R.color.color_1c1c1c));
        for (int i = 0; i < otherV.length; i++) {
            otherV[i].setTextColor(getResources().getColor(R.color.color_b3b3b3));
        }
    }

    private void requestFeedback() {
        // Whitespace-only text counts as empty: the user gets a prompt and no request is sent.
        if (StringUtils.isEmpty(edit_feedback.getText().toString().trim())) {
            ToastUtil.showMessage(this, R.string.feedback_prompt);
        } else {
            // The text is trimmed and then encoded with stringToUTF8 before sending.
            FeedbackRequestEntity feedback = new FeedbackRequestEntity(PreferencesHelper.getUid(), StringUtils.stringToUTF8(edit_feedback.getText().toString().trim()), islikeapp, islikearticle, 2, DeviceInfo.getVersionCode(this));
            HttpUtils.sendPostRequest(Constant.URL_FEEDBACK, feedback, this);
        }
    }

    @Override
    public void onError(Call call, Exception e) {
        // A network error only shows a toast; the form keeps its contents for another try.
        ToastUtil.showMessage(mContext, R.string.net_except);
    }

    @Override
    public void onResponse(ResultInfo info) {
        // Failed results and other URLs are ignored without a message; a success with an empty
        // message neither toasts nor closes the screen.
        if (info!=null && info.getStatus() == 0 && Constant.URL_FEEDBACK.equals(info.getUrl())) {
            if (!StringUtils.isEmpty(info.getMessage())) {
                ToastUtil.showMessage(this, info.getMessage());
                finish();
            }
        }
    }
}
