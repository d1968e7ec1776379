/*
 * Binds a list of comments into ListView rows. Position 0 is a blank spacer view, and each later
 * position p shows the comment at index p - 1; when there are no comments, a single empty-state
 * row is shown instead. Section titles mark the hottest comments at the top and the point where
 * hot comments give way to the latest ones, and dividers are hidden at that boundary and after the
 * last comment. Comment text is cut to six lines until the entry is read in full, using a content
 * width measured once and kept in a static field shared by every instance. Taps on a row or its
 * praise icon go to the listener with the comment's index.
 */
package com.garlabex.sondict.activity.biz;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.CommentInfoEntity;
import com.garlabex.sondict.common.view.BaseTextView;
import com.garlabex.sondict.common.view.ViewHolder;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.utils.DateUtil;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.StringUtils;
import com.garlabex.sondict.utils.TextEllipsizeUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list, which the adapter reads directly, so changes to that
	 * list show only after notifyDataSetChanged.
	 */
	private List<CommentInfoEntity> mData = new ArrayList<CommentInfoEntity>();
	private Context mContext;

	/**
	 * View type ids: ITEM_TOTAL is the count returned by getViewTypeCount, so each type id must
	 * stay below it.
	 */
	public static final int ITEM_EMPTY = 0;
	public static final int ITEM_NORMAL = 1;
	public static final int ITEM_TOTAL = 2;
	/**
	 * Line limit handed to TextEllipsizeUtil for comments that are not read in full.
	 */
	private final static int CONTENT_LINES = 6;
	/**
	 * Static and public, so a width measured in one row, or by one adapter instance, is reused by
	 * every later binding; it stays 0 until the first positive measurement.
	 */
	public static int mContentWidth;

	public ArticleDetailAdapter(Context context, List<CommentInfoEntity> data,
			OnArticleAdapterListener l) {
		mContext = context;
		mData = data;
		this.listener = l;
	}

	@Override
	public int getCount() {
		// Adds one row for the leading spacer, so 3 comments give 4 rows. An empty list still
		// gives 2 rows: the spacer and the empty-state row.
		return !StringUtils.listIsEmpty(mData) ? (mData.size() + 2 - 1) : 2;
	}

	@Override
	public Object getItem(int position) {
		// Rows are shifted by the spacer, so position 3 returns mData.get(2); the result is null
		// when there are no comments.
		return !StringUtils.listIsEmpty(mData) ? mData
				.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int itemViewType = ITEM_NORMAL;
		// Only position 0 is the spacer; every other position, the empty-state row included, uses
		// the comment layout.
		switch (position) {
		case 0:
			itemViewType = ITEM_EMPTY;
			break;
		default:
			break;
		}

		return itemViewType;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_TOTAL;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		switch (type) {
		case ITEM_NORMAL:
			// Data index of this row; the listener callbacks receive this value, not the list
			// position.
			final int index = position - 1;

			// Recycled views are reused as they are, so every visibility below is set explicitly
			// on each bind.
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.layout_article_detail_item, null);
			}
			RelativeLayout contentllay = ViewHolder
					.getView(convertView, R.id.llay_root);
			final LinearLayout mTitleLlay = ViewHolder.getView(
					convertView, R.id.llay_title);
			TextView title = ViewHolder.getView(convertView,
					R.id.tv_title_name);
			ImageView photo = ViewHolder.getView(convertView,
					R.id.img_photo);
			TextView name = ViewHolder.getView(convertView,
					R.id.tv_nickname);
			final BaseTextView content = ViewHolder.getView(
					convertView, R.id.tv_content);
			BaseTextView refer = ViewHolder.getView(convertView,
					R.id.tv_content_refer);
			final ImageView praise = ViewHolder.getView(
					convertView, R.id.img_praise);
			TextView time = ViewHolder.getView(convertView,
					R.id.tv_time);
			View divider = ViewHolder.getView(convertView, R.id.view_divider);
			final LinearLayout emptyLayout = ViewHolder.getView(
					convertView, R.id.llay_empty);

			// With no comments this row shows the empty state; otherwise it shows the section
			// title, chosen by whether the first comment is hot.
			if (index == 0) {// 第一个
				if (StringUtils.listIsEmpty(mData)) {
					emptyLayout.setVisibility(View.VISIBLE);
					contentllay.setVisibility(View.GONE);
				} else {
					emptyLayout.setVisibility(View.GONE);
					contentllay.setVisibility(View.VISIBLE);
					mTitleLlay.setVisibility(View.VISIBLE);
					if (mData.get(index).isHot()) {
						title.setText(mContext.getResources().getString(
								R.string.comm_hottest));
					} else {
						title.setText(mContext.getResources().getString(
								R.string.comm_latest));
					}
				}
			} else {
				// Later rows hide the title, which a recycled view may still show, and bring it
				// back only at the hot-to-latest boundary. For hot, hot, normal, the row at index
				// 2 shows the latest title.
				mTitleLlay.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				contentllay.setVisibility(View.VISIBLE);
				if (!StringUtils.listIsEmpty(mData)) {
					CommentInfoEntity info = mData.get(index);
					CommentInfoEntity info2 = mData.get(index - 1);
					if (null != info && null != info2 && info2.isHot()
							&& !info.isHot()) {
						mTitleLlay.setVisibility(View.VISIBLE);
						title.setText(mContext.getResources().getString(
								R.string.comm_latest));
					}
				}
			}

			// Any exception while binding is printed, and the view is returned as far as it was
			// bound.
			try {
				if (!StringUtils.listIsEmpty(mData)) {
					if (mData.get(index) != null) {
						final CommentInfoEntity entity = mData.get(index);
						// Null or empty photo and name values are replaced by empty strings before
						// use.
						UniversalImageLoadTool.disPlay(
								StringUtils.isEmpty(entity.getUserphoto()) ? ""
										: entity.getUserphoto(), photo,
								R.drawable.icon_03_01_user, 360);
						name.setText(StringUtils.isEmpty(entity
								.getUsername()) ? "" : entity.getUsername());
						// The praise icon is selected exactly when islike equals the LIKE value.
						praise.setSelected(entity.getIslike() == EnumUtil.ArticleLike.LIKE
								.getValue());

						// Computed once per bind and captured by the measure callback below, so
						// both paths display the same processed text.
						final CharSequence face = StringUtils
								.replacePhizString(mContext,
										StringUtils.utf8ToString((entity
												.getCommentcontent()).trim()));
						// Covers the case where no width is known yet: the first positive width is
						// stored in the shared field and this row's text is set at that moment.
						// Once a width is stored, later callbacks change nothing, and the block
						// below sets the text directly.
						content.setOnMeasureWidthListener(new BaseTextView.OnMeasureWidthListener() {
							@Override
							public void getMeasureW(int w) {
								if (w > 0) {
									if (mContentWidth <= 0) {
										mContentWidth = w;
										if (!entity.isReadAll()) {
											TextEllipsizeUtil
													.setTextEllipsize(
															mContext,
															entity,
															mContentWidth,
															content,
															face,
															CONTENT_LINES,
															mContext.getResources()
																	.getString(
																			R.string.full_text));
										} else {
											content.setText(face);
										}
									}

								}
							}
						});

						// With a known width the text is set at bind time. While the width is
						// still 0, this row waits for the measure callback above and its content
						// is not set here.
						if (mContentWidth > 0) {
							if (!entity.isReadAll()) {
								TextEllipsizeUtil.setTextEllipsize(mContext,
										entity, mContentWidth, content,
										face, CONTENT_LINES,
										mContext.getResources().getString(
												R.string.full_text));
							} else {
								content.setText(face);
							}
						}

						// An empty quote hides the view, so a recycled row does not keep an old
						// quote.
						if (!StringUtils.isEmpty(entity.getQuote())) {
							CharSequence faceQuote = StringUtils
									.replacePhizString(mContext,
											StringUtils.utf8ToString((entity
													.getQuote()).trim()));
							refer.setVisibility(View.VISIBLE);
							// The quote is split at its first space. The part before it is
							// coloured and set to the sp12 size, and that space becomes a newline
							// so the part sits on its own line. For "Tom: hi" the result is "Tom:"
							// styled, then "hi" on the next line. A quote with no space is shown as
							// it is.
							SpannableStringBuilder style = new SpannableStringBuilder(
									faceQuote);
							if (faceQuote.toString().contains(" ")) {
								style.setSpan(
										new ForegroundColorSpan(mContext
												.getResources().getColor(
														R.color.color_9eb3c3)), 0,
										faceQuote.toString().indexOf(" "),
										Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
								style.setSpan(
										new AbsoluteSizeSpan(mContext
												.getResources()
												.getDimensionPixelSize(
														R.dimen.sp12)), 0,
										faceQuote.toString().indexOf(" "),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								style.replace(faceQuote.toString().indexOf(" "),
										faceQuote.toString().indexOf(" ") + 1, "\n");
							}
							refer.setText(style);
						} else {
							refer.setVisibility(View.GONE);
						}
						time.setText(DateUtil.getDateStringMethod(
								(entity.getCommenttime()), mContext));
						// Listeners are replaced on every bind, so a recycled view reports the
						// current row's index.
						praise.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onCommPraiseListener(index);
								}
							}
						});

						contentllay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (listener != null) {
									listener.onItemClickListener(index);
								}
							}
						});
						// Hides the divider after the last comment and between a hot comment and a
						// following non-hot one, where the next row shows its own title. For hot,
						// normal: index 0 hides it at the boundary, and index 1 hides it as the
						// last row.
						if (index != (mData.size() - 1)) {
							if (mData.size() > index + 1) {
								CommentInfoEntity entity1 = mData.get(index);
								CommentInfoEntity entity2 = mData
										.get(index + 1);
								if (entity1.isHot() && !entity2.isHot()) {
									divider.setVisibility(View.GONE);
								} else {
									divider.setVisibility(View.VISIBLE);
								}
							} else {
								divider.setVisibility(View.GONE);
							}
						} else {
							divider.setVisibility(View.GONE);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The spacer is a fresh empty View each time; the recycled view is not reused.
		case ITEM_EMPTY:
			convertView = new View(mContext);
			break;
		}
		return convertView;
	}

	/**
	 * Set only by the constructor; when it is null, taps are ignored.
	 */
	private OnArticleAdapterListener listener;

	/**
	 * Both callbacks receive the data index, which is the list position minus one.
	 */
	public interface OnArticleAdapterListener {
		public void onCommPraiseListener(int position);// 评论点赞有用

		public void onItemClickListener(int position);
	}
}
