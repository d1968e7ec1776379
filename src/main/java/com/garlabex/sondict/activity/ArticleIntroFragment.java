/*
 * Builds the intro view for one article from the entity given through setmEntity. That entity must
 * be set before the view is created; without it the inflated layout is returned unfilled.
 * onCreateView sizes the picture to three quarters of the screen width, fills the counters, title
 * and summary, and limits both text blocks to the lines that fit the remaining screen height.
 * splitTag parses the comma-separated tag string into id-name pairs. getTagSpannable then turns
 * those pairs into clickable spans that open ArticleLabelActivity with the tag's id and name. Like
 * taps and the picture area id go to the listener passed to the constructor.
 */
package com.garlabex.sondict.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.utils.DeviceInfo;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.StringUtils;

/**
 * 文章简介
 */
@SuppressLint("ValidFragment")
public class ArticleIntroFragment extends Fragment{

    /**
     * Set in onAttach and used by onCreateView and by the tag spans to build intents, so it is
     * only valid once the fragment is attached.
     */
    private Context mContext;
    private ArticleInfoEntity mEntity;
    /**
     * Stays null when the no-argument constructor is used or a null listener is passed.
     */
    private OnItemClickListener itemClickListener;

    public ArticleIntroFragment() {
    }

    public ArticleIntroFragment(OnItemClickListener listener){
        if(null!=listener){
            itemClickListener = listener;
        }
    }

    /**
     * Only stores the entity; the view reads it in onCreateView, so calling this after the view is
     * built does not update what is shown.
     */
    public void setmEntity(ArticleInfoEntity entity){
        this.mEntity = entity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_article_introduce_fragment, container, false);
        ImageView imgPic = ViewHolder.findViewById(view, R.id.img_pic);
        ImageView imgPlay = ViewHolder.findViewById(view, R.id.img_play);
        TextView tvTitle = ViewHolder.findViewById(view, R.id.tv_title);
        TextView tvSummary = ViewHolder.findViewById(view, R.id.tv_summary);
        LinearLayout layout = ViewHolder.findViewById(view, R.id.llay_tag);
        TextView  tvComm = ViewHolder.findViewById(view, R.id.tv_comm);
        TextView tvLike = ViewHolder.findViewById(view, R.id.tv_like);
        TextView  tvRead = ViewHolder.findViewById(view, R.id.tv_read);

        if(null!=mEntity) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgPic.getLayoutParams();
            // Picture height is three quarters of the screen width, e.g. 1080 px wide gives 810
            // px; getMaxLines assumes the same height when sharing out the rest of the screen.
            lp.height = DeviceInfo.getScreenWidth(mContext) * 3 / 4;
            imgPic.setLayoutParams(lp);

            if (!StringUtils.isEmpty(mEntity.getArticlepic())) {

                // The value "default" selects the bundled picture instead of loading a URL; an
                // empty value leaves the image view as the layout defines it.
                if("default".equals(mEntity.getArticlepic())){
                    imgPic.setImageResource(R.drawable.page_01_01_picture);
                }else {
                    UniversalImageLoadTool.disPlay(mEntity.getArticlepic(), imgPic, R.drawable.picture_00_01);
                }

            }
            // Passes the picture area's id to the listener each time the view is built with an
            // entity set.
            itemClickListener.setTouchViewIds(new int[]{R.id.rlly_pic});
            // The play icon shows only when the article type equals the VIDEO value.
            if(mEntity.getArticletype() == EnumUtil.ArticleType.VIDEO.getValue()){
                imgPlay.setVisibility(View.VISIBLE);
            }else{
                imgPlay.setVisibility(View.GONE);
            }

            tvLike.setText(StringUtils.convertNumToTenThousand(mEntity.getLikes()));
            tvComm.setText(StringUtils.convertNumToTenThousand(mEntity.getComments()));
            tvRead.setText(StringUtils.convertNumToTenThousand(mEntity.getReads()));

            // All tags go into one TextView, added only when the tag string is non-empty.
            if(!StringUtils.isEmpty(mEntity.getArticletag())){
                TextView tvTag = new TextView(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvTag.setLayoutParams(params);
                int padding =  DeviceInfo.dip2px(mContext,3);
                tvTag.setPadding(padding,padding,padding,padding);
                tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.sp14));
                tvTag.setTextColor(Color.parseColor("#9eb3c3"));
                // LinkMovementMethod makes the TextView deliver taps to the ClickableSpans in the
                // tag text; without it the spans would draw but not react.
                tvTag.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder builder = getTagSpannable(mEntity.getArticletag());
                tvTag.setText(builder);
                layout.addView(tvTag);
            }
            if (!StringUtils.isEmpty(mEntity.getArticletitle())) {
                tvTitle.setText(mEntity.getArticletitle());

                // Title and summary each get the line count that fits half of the remaining text
                // area, using gaps of 5 dp and 3 dp; a result of 0 or less keeps the layout's own
                // limit.
                int maxlines = getMaxLines(tvTitle,5);
                if(maxlines>0){
                    tvTitle.setMaxLines(maxlines);
                }
                tvTitle.setEllipsize(TextUtils.TruncateAt.END);

            }

            if (!StringUtils.isEmpty(mEntity.getArticlesummary())) {
                tvSummary.setText(mEntity.getArticlesummary());
                int maxlines = getMaxLines(tvSummary,3);
                if(maxlines>0){
                    tvSummary.setMaxLines(maxlines);
                }
                tvSummary.setEllipsize(TextUtils.TruncateAt.END);
            }
            // The like counter is shown selected when islike equals the LIKE value; its tap goes
            // through clickListener to onLikeClick.
            tvLike.setSelected(mEntity.getIslike()== EnumUtil.ArticleLike.LIKE.getValue());
            tvLike.setOnClickListener(clickListener);
        }
        return view;
    }

    /**
     * Splits the height left below the picture equally between title and summary and returns how
     * many lines of the view's line height fit, treating linespaceDp as the gap between lines.
     */
    private int getMaxLines(TextView textView, int linespaceDp) {
        int picH = (DeviceInfo.getScreenWidth(mContext) * 3 / 4);
        // Available height is the screen height minus the picture, a fixed 108.5 dp and the status
        // bar, then halved.
        int textH = (DeviceInfo.getScreenHeight(mContext)-picH- DeviceInfo.dip2px(mContext, 108.5f)- DeviceInfo.getStatusHeight(mContext))/2;
        int lineH = textView.getLineHeight();
        float lineSpace = DeviceInfo.dip2px(mContext, linespaceDp);
        // Adding one gap to the numerator counts n lines with n-1 gaps; e.g. textH 400, no
        // padding, lineH 50, gap 10 gives 410/60 = 6.8, cast down to 6 (6 lines take 350 px, 7
        // take 410).
        return (int)(((textH- textView.getPaddingTop()- textView.getPaddingBottom()+lineSpace)/(lineH+lineSpace)) );
    }

    /**
     * Joins the parsed tags in key order, writing each pair as first name, "·", second name, with
     * "/" between pairs, so four tags A, B, C, D give "A·B/C·D". A tag string with no numeric
     * tokens yields an empty map and an empty builder.
     */
    private SpannableStringBuilder getTagSpannable(String tag) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SparseArray<String> map = splitTag(tag);

        if(null!=map) {
            for (int i=0;i<map.size();i++) {
                final int key = map.keyAt(i);
                final String value = map.valueAt(i);
                if(i%2==1) {
                    builder.append("·");
                    builder.append(value);
                    if(i<map.size()-1)
                        builder.append("/");
                }else{
                    builder.append(value);
                }
                // The span covers the name just appended, located with lastIndexOf on the text
                // built so far, so separators stay unclickable and a repeated name marks its
                // latest copy.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Opens the tag's article list; ArticleLabelActivity reads tag_id and
                        // tag_name back from these extras.
                        Intent intent = new Intent(mContext, ArticleLabelActivity.class);
                        intent.putExtra("tag_id",key);
                        intent.putExtra("tag_name",value);
                        startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Replaces the default link look so tags keep the row's grey colour and
                        // show no underline.
                        ds.setColor(Color.parseColor("#9eb3c3"));
                        ds.setUnderlineText(false);
                    }
                },builder.toString().lastIndexOf(value),builder.toString().lastIndexOf(value)+value.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            return builder;
        }

        return builder;
    }
    /**
     * Parses tokens such as "3,Music,7,Film" into a SparseArray keyed by numeric id, here {3:
     * "Music", 7: "Film"}. A numeric token first stores its own raw text as the value, and a
     * following non-numeric token replaces it with the trimmed name. An id with no name after it
     * keeps its digits as the displayed text.
     */
    private SparseArray<String> splitTag(String articletag) {

        String[] temp = articletag.split(",");
        SparseArray<String> map = null;
        if(null!=temp && temp.length>0){
            map = new SparseArray<>();
            for(int i=0;i<temp.length;i++){
                if(StringUtils.isNumber(temp[i].trim())){
                    int key = Integer.parseInt(temp[i].trim());
                    // A repeated id is not stored again, but a name following the repeat still
                    // replaces the stored value.
                    if(StringUtils.isEmpty(map.get(key,""))) {
                        map.append(key, temp[i]);
                    }
                }else if(i>0 && !StringUtils.isEmpty(temp[i])){
                    String key = temp[i-1].trim();
                    if(StringUtils.isNumber(key)){
                        int codeKey = Integer.parseInt(key);
                        if(!StringUtils.isEmpty(map.get(codeKey))){
                            map.setValueAt(map.indexOfKey(codeKey),temp[i].trim());
                        }else{
                            map.append(codeKey,key);
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Routes taps by view id to the listener; in onCreateView only the like counter is given this
     * handler.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_like:
                    itemClickListener.onLikeClick();
                    break;
                case R.id.tv_comm:
                    itemClickListener.onCommentClicke();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Callbacks to the host for like and comment taps and for receiving the ids of touch views
     * such as the picture area.
     */
    public interface OnItemClickListener{
        void onLikeClick();
        void onCommentClicke();
        void setTouchViewIds(int[] ids);
    }
}
