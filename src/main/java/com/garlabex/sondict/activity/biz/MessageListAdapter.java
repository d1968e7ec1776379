/*
 * Lists messages with the sender's photo, name and text, marking unread messages and system
 * messages. Rows switch between browse and delete mode: setShowEdit stores the mode and rebinds
 * the list. In delete mode, each row's trailing icon sends that message's id to the listener.
 */
package com.garlabex.sondict.activity.biz;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.MessageInfoEntity;
import com.garlabex.sondict.imageloader.UniversalImageLoadTool;
import com.garlabex.sondict.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Replaced by the constructor's list; getCount reads it directly, so it must not be null.
	 */
	private List<MessageInfoEntity> mData = new ArrayList<MessageInfoEntity>();
	private Context mContext;

	public MessageListAdapter(Context context, List<MessageInfoEntity> data,
			OnDeleteMessageListener l) {
		mContext = context;
		mData = data;
		messageListener = l;
	}

	private boolean isEdit;

	/**
	 * notifyDataSetChanged rebinds the visible rows, so the trailing icons switch mode at once.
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
					R.layout.activity_message_list_item, null);
			vh.tv_message_new = (TextView) convertView
					.findViewById(R.id.tv_message_new);
			vh.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			vh.img_enter = (ImageView) convertView.findViewById(R.id.img_enter);
			vh.tv_system_title = (TextView) convertView
					.findViewById(R.id.tv_system_title);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Positions past the end of the list leave the view unbound.
		if (position < mData.size()) {
			UniversalImageLoadTool.disPlay(mData.get(position).userphoto,
					vh.img_photo, R.drawable.icon_03_01_user, 36);
			vh.tv_name.setText(mData.get(position).username);
			vh.tv_content.setText(mData.get(position).msgcontent);
			// isread 0 counts as unread: the new badge shows and the name uses color_1c1c1c. Any
			// other value hides the badge and uses color_7c7c7c.
			if (mData.get(position).isread == 0) {
				vh.tv_message_new.setVisibility(View.VISIBLE);
				vh.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.color_1c1c1c));
			} else {
				vh.tv_message_new.setVisibility(View.GONE);
				vh.tv_name.setTextColor(mContext.getResources().getColor(
						R.color.color_7c7c7c));
			}
			// Only msgtype 0 shows the system title; every other type hides it, so a recycled row
			// does not keep it.
			if (mData.get(position).msgtype == 0) {
				vh.tv_system_title.setVisibility(View.VISIBLE);
			} else {
				vh.tv_system_title.setVisibility(View.GONE);
			}

			if (isEdit) {
				vh.img_enter.setImageResource(R.drawable.icon_03_05_delete_selector);
				// The listener reads mData at click time and passes that message's msgid.
				vh.img_enter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (messageListener != null) {
							messageListener.onDeleteMessageListener(mData
									.get(position).msgid);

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

		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_message_new;
		ImageView img_photo;
		ImageView img_enter;
		TextView tv_system_title;
		TextView tv_name;
		TextView tv_content;
	}

	private OnDeleteMessageListener messageListener;

	public interface OnDeleteMessageListener {

		/**
		 * Receives the message's msgid, not the row position.
		 */
		void onDeleteMessageListener(int messageId);

	}

}
