/*
 * Shows the articles for one tag in a pull-to-refresh list, using the tag_id and tag_name extras
 * that ArticleIntroFragment's tag spans put into the intent. Every request goes through
 * requestLabelArticleList, which sends the tag, start cursor, page size and refresh flag. The
 * reply arrives in onResponse or onError. Pulling down reloads from start 0 and replaces the list,
 * while pulling up continues after the last shown article id and appends. Both callbacks end the
 * refresh animation through mHandler 300 ms later.
 */
package com.garlabex.sondict.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.biz.FavouriteListAdapter;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.ArticleLabelListRequestEntity;
import com.garlabex.sondict.activity.entity.ResultInfo;
import com.garlabex.sondict.base.BaseActivity;
import com.garlabex.sondict.common.Constant;
import com.garlabex.sondict.common.PreferencesHelper;
import com.garlabex.sondict.common.view.ToastUtil;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.net.HttpUtils;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 文章标签页面
 */
public class ArticleLabelActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        HttpUtils.OnHttpListener, View.OnClickListener, AdapterView.OnItemClickListener, FavouriteListAdapter.OnCancelFavouriteListener {

    private PullToRefreshListView mPullListView;
    private TextView empty_view;
    private Context mContext;
    private List<ArticleInfoEntity> mData;
    /**
     * Mode of the latest request; onResponse reads it when the reply arrives to decide between
     * replacing and appending.
     */
    private EnumUtil.RefreshFlag mFlag = EnumUtil.RefreshFlag.DOWN;
    private FavouriteListAdapter mAdapter;
    /**
     * Paging cursor: 0 for a fresh load, otherwise the articleid of the last shown article rather
     * than a row offset.
     */
    private int start = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 20;
    private boolean isEditOrCancel = true;
    private String tagName;
    private int tagid;

    /**
     * Any message ends the pull-to-refresh animation; both network callbacks post it with a 300 ms
     * delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTop(R.layout.activity_article_label_list_layout);
        mContext = this;
        // initData must run first, because initTitle uses tagName and initView builds the adapter
        // on mData and sends the first request with tagid.
        initData();
        initTitle();
        initView();

    }


    private void requestLabelArticleList() {
        // Built fresh on each call from the current tagid, start and mFlag, so callers set those
        // fields before calling.
        ArticleLabelListRequestEntity entity = new ArticleLabelListRequestEntity(PreferencesHelper.getUid(),tagid, start, count, mFlag.getValue());
        HttpUtils.sendPostRequest(Constant.URL_LABEL_ARTICLE_LIST, entity, this);
    }

    private void initData() {
        mData = new ArrayList<>();
        // Without a tag_id extra the id defaults to 0, and without tag_name the title is null.
        tagid = getIntent().getIntExtra("tag_id",0);
        tagName = getIntent().getStringExtra("tag_name");
    }

    private void initTitle() {
        mTitleView.setLeftTextLeftDrawable(R.drawable.icon_back_bg_selector);
        mTitleView.setCenterTitle(tagName);
        mTitleView.setCenterTitleSize(R.dimen.sp18);
        mTitleView.setCenterTitleColor(getResources().getColor(R.color.color_9eb3c3));
        mTitleView.setBackgroundColor(Color.WHITE);
    }

    private void initView() {
        empty_view = ViewHolder.findViewById(this, R.id.empty_view);
        mPullListView = ViewHolder.findViewById(this, R.id.pullview);
        mPullListView.setOnRefreshListener(this);
        mPullListView.setOnItemClickListener(this);
        mAdapter = new FavouriteListAdapter(this, mData, this);
        mPullListView.setAdapter(mAdapter);
        mPullListView.setEmptyView(empty_view);

        // First load: mFlag starts as DOWN and start as 0, so this fetches the first page.
        requestLabelArticleList();
    }

    @Override
    protected String getPageName() {
        return "ArticleLabel";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mFlag = EnumUtil.RefreshFlag.DOWN;
        start = 0;
        requestLabelArticleList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With nothing loaded there is no last id to continue from, so pull-up falls back to a
        // fresh DOWN load from 0.
        if (!StringUtils.listIsEmpty(mData)) {
            mFlag = EnumUtil.RefreshFlag.UP;
            start = mData.get(mData.size() - 1).getArticleid();
        } else {
            mFlag = EnumUtil.RefreshFlag.DOWN;
            start = 0;
        }
        requestLabelArticleList();

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code treats list positions as one ahead of mData indices and clamps at 0; e.g.
        // position 1 opens mData.get(0).
        position = position - 1 < 0 ? 0 : position - 1;
        PageEnter.gotoArticleDetailActivity(this, mData.get(position), 0, 0);

    }

    @Override
    public void onCancelFavouriteListener(int collectionId) {

    }


    @Override
    public void onError(Call call, Exception e) {
        // Still schedules the end of the refresh animation, so a failed request stops the spinner
        // as well.
        mHandler.sendEmptyMessageDelayed(0, 300);
        ToastUtil.showMessage(mContext, R.string.net_except);
    }

    @Override
    public void onResponse(ResultInfo result) {
        mHandler.sendEmptyMessageDelayed(0, 300);
        // A null result, a non-zero status or another URL leaves mData untouched; only the null
        // case shows a message.
        if (null == result) {
            ToastUtil.showMessage(mContext, R.string.net_request_fail);
        } else if (result.getStatus() == 0) {
            if (Constant.URL_LABEL_ARTICLE_LIST.equals(result.getUrl())) {

                // Articles come from the "articles" array inside the response data.
                List<ArticleInfoEntity> apiEntityList = CommonUtil.parseObjectArray(result.getData(),"articles", ArticleInfoEntity.class);

                // A DOWN reply replaces the list even when empty, clearing it so the empty view
                // shows; an UP reply with no articles leaves the list as is.
                if (EnumUtil.RefreshFlag.DOWN == mFlag) {
                    if (!StringUtils.listIsEmpty(apiEntityList)) {
                        mData.clear();
                        mData.addAll(apiEntityList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!StringUtils.listIsEmpty(apiEntityList)) {

                        mData.addAll(apiEntityList);
                        mAdapter.notifyDataSetChanged();
                    }
                }


            }
        }
    }

}
