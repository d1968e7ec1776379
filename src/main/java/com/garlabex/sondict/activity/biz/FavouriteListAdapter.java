/*
 * Lists favourite articles with a picture, a summary and a type label, and switches every row
 * between browse and delete mode. setShowEdit stores the mode and rebinds the list. In delete
 * mode, each row's trailing icon reports that article's id to the listener, so the caller can
 * remove the favourite.
 */
package com.garlabex.sondict.activity.biz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FavouriteListAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list; getCount reads it directly, so it must not be null.
	 */
	private List<ArticleInfoEntity> mData = new ArrayList<ArticleInfoEntity>();
	private Context mContext;

	public FavouriteListAdapter(Context context, List<ArticleInfoEntity> data,
			OnCancelFavouriteListener listener) {
		mContext = context;
		mData = data;
		mFavouriteListener = listener;
	}

	private boolean isEdit;

	/**
	 * notifyDataSetChanged rebinds the visible rows, so icons and click handling follow the new
	 * mode at once.
	 */
	public void setShowEdit(boolean isEdit) {
		this.isEdit = isEdit;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? 0 : (!StringUtils.listIsEmpty(mData) ? mData
				.get(position) : 0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per inflated row and kept in the view's tag for reuse.
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.activity_favourite_list_item, null);
			vh.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			vh.img_video = (ImageView) convertView.findViewById(R.id.img_video);
			vh.img_enter = (ImageView) convertView.findViewById(R.id.img_enter);
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Positions past the end of the list leave the view as it was inflated or recycled.
		if (position < mData.size()) {
			if (isEdit) {
				vh.img_enter.setImageResource(R.drawable.icon_03_05_delete_selector);
				// The listener reads mData at click time, so it reports whatever article sits at
				// this position then.
				vh.img_enter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mFavouriteListener != null) {
							mFavouriteListener.onCancelFavouriteListener(mData
									.get(position).getArticleid());
						}

					}
				});
			} else {
				vh.img_enter
						.setImageResource(R.drawable.icon_03_04_enter_selector);
				// A recycled view keeps the listener it got in delete mode; clearing clickable
				// stops that listener from taking the tap.
				vh.img_enter.setClickable(false);// 箭头不再删除，点击交给整行
			}
			UniversalImageLoadTool.disPlay(mData.get(position).getArticlepic(),
					vh.img_photo, R.drawable.picture_00_01);
			vh.tv_content.setText(mData.get(position).getArticlesummary());
			// Types 0, 1 and 2 pick the label, and only type 1 shows the video mark. Any other
			// type leaves the label and mark that a recycled view already had.
			switch (mData.get(position).getArticletype()) {
			case 0:
				vh.tv_time.setText("图文");
				vh.img_video.setVisibility(View.GONE);
				break;
			case 1:
				vh.tv_time.setText("视频");
				vh.img_video.setVisibility(View.VISIBLE);
				break;
			case 2:
				vh.tv_time.setText("话题");
				vh.img_video.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img_photo;
		ImageView img_video;
		ImageView img_enter;
		TextView tv_content;
		TextView tv_time;
	}

	private OnCancelFavouriteListener mFavouriteListener;

	/**
	 * Receives the article id, not the row position.
	 */
	public interface OnCancelFavouriteListener {

		void onCancelFavouriteListener(int articleId);

	}

}
