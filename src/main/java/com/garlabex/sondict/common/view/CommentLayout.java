/*
 * A bottom bar for an article screen that switches between two states: a row of function buttons
 * (back, next, favourite, share, comment count) and a text input with a send button. Clicks on the
 * function buttons go to the OnCommentFounctionListener, while send passes the trimmed input to
 * the OnSendListener that the caller hands to openInput. setData stores an ArticleInfoEntity, and
 * updateFunctionUI shows its favourite flag and comment count. openInput shows the input, and a
 * later closeInput brings back the button row, clears the text and drops the hint.
 */
package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlabex.sondict.R;
import com.garlabex.sondict.activity.entity.ArticleInfoEntity;
import com.garlabex.sondict.emoji.view.EmojiEditText;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.EnumUtil;
import com.garlabex.sondict.utils.StringUtils;

public class CommentLayout extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept for inflation, the input filter, the keyboard calls and the empty-input toast.
	 */
	private Context mContext;
	private LinearLayout mFunctionLayout;
	private RelativeLayout mInputLayout;
	
	private EmojiEditText mEditText;
	private ImageView mImgFavourite;
	private TextView mTvComm;
	private TextView mTvSend;

	private ArticleInfoEntity mEntity;

	/**
	 * May stay null; each click case checks it, so function clicks are ignored until a listener is
	 * set.
	 */
	private OnCommentFounctionListener listener;
	/**
	 * Replaced on every openInput call; closeInput does not clear it, so the last one stays in
	 * place.
	 */
	private OnSendListener sendListener;

	public CommentLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		// Inflating with this as root adds the layout's views as children of this RelativeLayout
		// and returns this, so the lookups below search the same tree.
		View view = View.inflate(mContext, R.layout.comment_bottom_layout, this);
		mFunctionLayout=ViewHolder.findViewById(view, R.id.llay_function);
		mInputLayout = ViewHolder.findViewById(view, R.id.rlly_input);
		mImgFavourite = ViewHolder.findViewById(view, R.id.img_favourite);
		mTvComm = ViewHolder.findViewById(view, R.id.tv_comm);
		mEditText = ViewHolder.findViewById(view, R.id.edit);
		mTvSend = ViewHolder.findViewById(view, R.id.tv_send);
		initListener();
	}

	private void initListener() {
		mImgFavourite.setOnClickListener(this);
		mTvComm.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mEditText.setFilters(CommonUtil.getFilterByMaxChars(mContext, 200)); // 设置输入最大字符为200
		// Looked up from this rather than from view; both refer to the same layout because inflate
		// returned the root.
		ViewHolder.findViewById(this,R.id.img_back).setOnClickListener(this);
		ViewHolder.findViewById(this,R.id.img_next).setOnClickListener(this);
		ViewHolder.findViewById(this,R.id.img_share).setOnClickListener(this);
	}

	public void setOnCommentFounctionListener(OnCommentFounctionListener listener) {
		this.listener = listener;
	}
	
	public void setData(ArticleInfoEntity entity){
		mEntity=entity;
		updateFunctionUI();
	}

	public void setFavSelected(boolean isSelected) {
		mImgFavourite.setSelected(isSelected);
	}

	/**
	 * Does nothing until an entity has been set. A count of 0 or less shows an empty label instead
	 * of "0"; 12 comments shows "12".
	 */
	public void updateFunctionUI() {
		if (mEntity != null) {
			mImgFavourite.setSelected(mEntity.getIsfavorite() == EnumUtil.FavFlag.FAV.getValue()); // 收藏
			if (mEntity.getComments() > 0) {
				mTvComm.setText(String.valueOf(mEntity.getComments()));
			} else {
				mTvComm.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back: // 返回上一篇
			if (listener != null) {
				listener.doBack();
			}
			break;
		case R.id.img_next: // 查看下一篇
			if (listener != null) {
				listener.doNext();
			}
			break;
		case R.id.img_favourite: // 收藏
			if (listener != null) {
				listener.doFavouritre();
			}
			break;
		case R.id.img_share: // 分享
			if (listener != null) {
				listener.doShare();
			}
			break;
		case R.id.tv_comm: // 评论
			if (listener != null) {
				listener.doComm();
			}
			break;
		case R.id.tv_send: // 发送
			// The trimmed text must not be empty, so "   " shows the toast and nothing is sent,
			// while " hi " sends "hi". The box is not cleared here; closeInput does that.
			if(!StringUtils.isEmpty(mEditText.getText().toString().trim())){
				if (sendListener != null) {
					sendListener.doSend(mEditText.getText().toString().trim());
				}
			}else{
				ToastUtil.showMessage(mContext, R.string.input_not_empty);
			}
			break;
		}

	}
	
	/**
	 * The function row is made INVISIBLE, so it keeps its space while the input row shows over it.
	 * The edit box then gets focus so the keyboard opens on it.
	 */
	public void openInput(String hint,OnSendListener l){
		mEditText.setHint(hint);
		this.sendListener=l;
		mFunctionLayout.setVisibility(View.INVISIBLE);
		mInputLayout.setVisibility(View.VISIBLE);
		mEditText.requestFocus();
		CommonUtil.openKerborad(mContext, mEditText);
	}
	
	/**
	 * Besides swapping the rows back, this resets the tag, text and hint, so the next openInput
	 * starts from an empty box.
	 */
	public void closeInput(){
		CommonUtil.closeKeyborad(mContext, mEditText);
		mInputLayout.setVisibility(View.INVISIBLE);
		mFunctionLayout.setVisibility(View.VISIBLE);
		mEditText.clearFocus();
		
		mEditText.setTag(null);
		mEditText.getEditableText().clear();
		mEditText.setHint(null);
	}
	
	/**
	 * isShown is true only when the input and all its ancestors are visible and attached, so this
	 * is false while the bar itself is hidden.
	 */
	public boolean isInputVisiable(){
		return mInputLayout.isShown();
	}
	public static interface OnCommentFounctionListener {

		public void doBack();

		public void doNext();

		public void doFavouritre();

		public void doShare();

		public void doComm();
	}
	public static interface OnSendListener {
		public void doSend(String text);
	}

}
