package com.garlabex.sondict.common.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garlabex.sondict.R;

/**
 * Share sheet that opens at the bottom as soon as it is made. The item positions are fixed:
 * 0 WeChat, 1 Moments, 2 QQ, 3 QZone, 4 copy link; the callers switch on them.
 * Cancel and a tap on the empty area above close it.
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private static final int[] ICONS = { R.drawable.share_wechat_btn_selector,
			R.drawable.share_wechat_circle_btn_selector, R.drawable.share_qq_btn_selector,
			R.drawable.share_qzone_btn_selector, R.drawable.share_url_btn_selector };
	private static final int[] NAMES = { R.string.share_wechat, R.string.share_wechat_circle,
			R.string.share_qq, R.string.share_qzone, R.string.share_url };

	private Activity mContext;
	private GridView mGridView;
	private View.OnClickListener clickListener;

	public SharePopupWindow(Activity context, View parent) {
		super(context);
		mContext = context;
		View view = View.inflate(context, R.layout.popup_share_layout, null);
		mGridView = ViewHolder.findViewById(view, R.id.grid_share);
		mGridView.setAdapter(new ShareAdapter());
		ViewHolder.findViewById(view, R.id.btn_share_cancel).setOnClickListener(this);
		ViewHolder.findViewById(view, R.id.layout_share_empty).setOnClickListener(this);

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A background is needed for Back to close the popup.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Called after the popup has closed itself through cancel or the empty area.
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	private class ShareAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public Object getItem(int position) {
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.popup_share_gird_item, null);
			}
			ImageView image = ViewHolder.getView(convertView, R.id.item_image);
			TextView text = ViewHolder.getView(convertView, R.id.item_text);
			image.setImageResource(ICONS[position]);
			text.setText(NAMES[position]);
			return convertView;
		}
	}

}
