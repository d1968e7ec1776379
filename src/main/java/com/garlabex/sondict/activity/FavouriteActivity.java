/*
 * Shows the user's favourite articles in a pull-to-refresh list, with paging and an edit mode for
 * removing favourites. Every list request goes through requestFavouriteList. Its mFlag and start
 * fields select either a fresh load (DOWN, start 0) or the page after the last shown article (UP,
 * start = that article's id). onResponse reads the same mFlag to decide whether to replace or
 * append to mData. A successful unfavourite reloads from the top. Every response or error
 * schedules onRefreshComplete through mHandler after 300 ms.
 */
package com.garlabex.sondict.activity;

import android.content.Context;
import android.content.Intent;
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
import com.garlabex.sondict.activity.biz.NetRequestBiz;
import com.garlabex.sondict.activity.biz.PageEnter;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.activity.entity.FavouriteListRequestEntity;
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

public class FavouriteActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, HttpUtils.OnHttpListener, View.OnClickListener, AdapterView.OnItemClickListener, FavouriteListAdapter.OnCancelFavouriteListener {

    private Context mContext;
    private List<ArticleInfoEntity> mData;
    private FavouriteListAdapter mAdapter;
    private PullToRefreshListView mPullListView;
    /**
     * Passed as the request code when opening an article, yet onActivityResult compares it against
     * resultCode, so a reload happens only when the detail screen returns 1.
     */
    private static final int RESULT_CODE01 = 0x01;
    private TextView empty_view;
    /**
     * Starts as DOWN so the first response in initView replaces the list.
     */
    private EnumUtil.RefreshFlag mFlag = EnumUtil.RefreshFlag.DOWN;
    /**
     * Either 0 for a fresh load or the articleid of the last loaded item, not an item count.
     */
    private int start = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 20;
    /**
     * True while the title shows "edit"; flipped on each right-button tap.
     */
    private boolean isEditOrCancel = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTop(R.layout.activity_favourite);
        mContext = this;
        initData();
        initTitle();
        initView();
    }

    private void requestFavouriteList() {
        FavouriteListRequestEntity entity = new FavouriteListRequestEntity(
                PreferencesHelper.getUid(), start, count, mFlag.getValue());
        HttpUtils.sendPostRequest(Constant.URL_ARTICLE_FAVOURITE_LIST,
                entity, this);
    }

    private void initData() {
        mData = new ArrayList<ArticleInfoEntity>();
    }

    private void initTitle() {
        mTitleView.setLeftTextLeftDrawable(R.drawable.icon_back_bg_selector);
        mTitleView.setCenterTitle(R.string.menu_my_favorite);
        mTitleView.setCenterTitleSize(R.dimen.sp18);
        mTitleView.setCenterTitleColor(getResources().getColor(R.color.color_9eb3c3));
        mTitleView.setRightText(R.string.edit);
        mTitleView.setBackgroundColor(Color.WHITE);
    }

    private void initView() {
        empty_view = ViewHolder.findViewById(this, R.id.empty_view);
        mPullListView = ViewHolder.findViewById(this, R.id.pullview);
        mPullListView.setOnRefreshListener(this);
        mPullListView.setOnItemClickListener(this);
        mAdapter = new FavouriteListAdapter(this, mData, this);
        mPullListView.setAdapter(mAdapter);
        // The list shows empty_view whenever the adapter has no rows, including after a DOWN load
        // returns nothing.
        mPullListView.setEmptyView(empty_view);
        // The first load uses the field defaults, DOWN and start 0.
        requestFavouriteList();
    }

    @Override
    protected String getPageName() {
        return "Favourite";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mFlag = EnumUtil.RefreshFlag.DOWN;
        start = 0;
        requestFavouriteList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!StringUtils.listIsEmpty(mData)) {
            mFlag = EnumUtil.RefreshFlag.UP;
            // Cursor paging: if the last item has articleid 875, the next request is UP with start
            // 875.
            start = mData.get(mData.size() - 1).getArticleid();
        } else {
            // With nothing loaded there is no cursor, so pulling up performs a full reload
            // instead.
            mFlag = EnumUtil.RefreshFlag.DOWN;
            start = 0;
        }
        requestFavouriteList();
    }

    @Override
    public void onRightTextClickListener() {
        if (isEditOrCancel) {
            mTitleView.setRightText(R.string.cancel);
            // The flag is read before it is flipped, so entering edit mode passes true and leaving
            // it passes false.
            mAdapter.setShowEdit(isEditOrCancel);
            isEditOrCancel = false;
        } else {
            mTitleView.setRightText(R.string.edit);
            mAdapter.setShowEdit(isEditOrCancel);
            isEditOrCancel = true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions are shifted by one for the list header and clamped at 0. Row position 1 maps
        // to item 0, and position 0 also maps to item 0.
        position = position - 1 < 0 ? 0 : position - 1;
        // Marks the item as favourite before handing it to the detail screen.
        mData.get(position).setIsfavorite(
                EnumUtil.FavFlag.FAV.getValue());
        PageEnter.gotoArticleDetailActivity(this, mData.get(position), 1,
                RESULT_CODE01);
    }

    @Override
    public void onCancelFavouriteListener(final int articleid) {
        // The result arrives in onResponse under URL_ARTICLE_FAVOURITE.
        NetRequestBiz.requestArticleFav(this, articleid, EnumUtil.FavFlag.UNFAV.getValue(), this);
    }

    @Override
    public void onError(Call call, Exception e) {
        // Stops the refresh spinner after 300 ms even on failure, so the list never stays stuck
        // refreshing.
        mHandler.sendEmptyMessageDelayed(0, 300);
        ToastUtil.showMessage(this, R.string.net_except);
    }

    @Override
    public void onResponse(ResultInfo info) {
        mHandler.sendEmptyMessageDelayed(0, 300);
        if (info == null) {
            ToastUtil.showMessage(this, R.string.net_request_fail);
            return;
        }
        // Passes for successful list responses and for any other URL; a failed list response is
        // dropped without a message.
        if (info.getStatus() == 0 || !Constant.URL_ARTICLE_FAVOURITE_LIST.equals(info.getUrl())) {
            if (Constant.URL_ARTICLE_FAVOURITE_LIST.equals(info.getUrl())) {
                List<ArticleInfoEntity> list = CommonUtil.parseObjectArray(
                        info.getData(), "articles", ArticleInfoEntity.class);
                // A DOWN response replaces everything, so an empty result clears the list and
                // shows the empty view.
                if (EnumUtil.RefreshFlag.DOWN == mFlag) {
                    if (!StringUtils.listIsEmpty(list)) {
                        mData.clear();
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // 上拉刷新下载
                    if (!StringUtils.listIsEmpty(list)) {
                        // Appends in arrival order; nothing removes items already present.
                        mData.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (Constant.URL_ARTICLE_FAVOURITE.equals(info.getUrl())) {
                if (info.getStatus() == 0) {
                    // After a successful removal, the list reloads from the top rather than
                    // removing the row locally.
                    onPullDownToRefresh(mPullListView);
                    ToastUtil.showMessage(
                            mContext,
                            R.string.favourite_cancel_success
                    );

                } else {
                    ToastUtil.showMessage(
                            mContext,
                            R.string.favourite_cancel_failure
                    );

                }
            }
        }
    }

    /**
     * Bound to the main thread; any message just ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPullListView.onRefreshComplete();

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode; any other code leaves the list as it is.
        switch (resultCode) {
            case RESULT_CODE01:
                onPullDownToRefresh(mPullListView);

                break;

            default:
                break;
        }
    }


}
