/*
 * A second bottom input bar with a "write" prompt row and an input row: openInput shows the input
 * and raises the keyboard, and closeInput hides it, clears the text and hint, and shows the prompt
 * row again. All three buttons report through one OnItemClickListener. Write and back are passed
 * on as they are, while send passes the trimmed text or shows a toast when it is empty. Tapping
 * write does not open the input by itself; that is left to the listener.
 */
package com.garlabex.sondict.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlabex.sondict.R;
import com.garlabex.sondict.utils.CommonUtil;
import com.garlabex.sondict.utils.StringUtils;

public class CommentLayout2 extends RelativeLayout implements View.OnClickListener {

	private Context mContext;

	private EditText editText;
	private RelativeLayout inputRlly;
	private LinearLayout writeLlay; // 写评论
	private OnItemClickListener listener;
	/**
	 * Holds what View.inflate returned; with this as root, that is this layout itself.
	 */
	private View mContainer;

	public CommentLayout2(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public CommentLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public CommentLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mContainer = View.inflate(mContext, R.layout.layout_input, this);
		writeLlay = ViewHolder.findViewById(mContainer, R.id.llay_write);
		inputRlly = ViewHolder.findViewById(mContainer, R.id.rlly_input);
		editText = ViewHolder.findViewById(mContainer, R.id.edit);
		ViewHolder.findViewById(mContainer, R.id.write).setOnClickListener(this);
		ViewHolder.findViewById(mContainer, R.id.tv_send).setOnClickListener(this);
		ViewHolder.findViewById(mContainer, R.id.tv_back).setOnClickListener(this);
		editText.setFilters(CommonUtil.getFilterByMaxChars(mContext, 200)); // 设置输入最大字符为200
	}

	public void openInput(String hint) {
		// An empty hint leaves the previous hint in place; closeInput resets it to null.
		if (!StringUtils.isEmpty(hint)) {
			editText.setHint(hint);
		}
		writeLlay.setVisibility(View.INVISIBLE);
		inputRlly.setVisibility(View.VISIBLE);
		editText.requestFocus();
		CommonUtil.openKerborad(mContext, editText);
	}

	public void closeInput() {
		CommonUtil.closeKeyborad(mContext, editText);
		inputRlly.setVisibility(View.INVISIBLE);
		writeLlay.setVisibility(View.VISIBLE);
		editText.clearFocus();
		// Clearing the text here means a sent comment stays in the box until the caller closes the
		// input.
		editText.getEditableText().clear();
		editText.setHint(null);
	}

	public boolean isInputVisiable() {
		return inputRlly.isShown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write: // 写点什么
			if (listener != null) {
				listener.onWrite();
			}
			break;
		case R.id.tv_send: // 发送
			// Input of only spaces counts as empty and shows the toast instead of calling onSend.
			if (!StringUtils.isEmpty(editText.getText().toString().trim())) {
				if (listener != null) {
					listener.onSend(editText.getText().toString().trim());
				}
			} else {
				ToastUtil.showMessage(mContext, R.string.input_not_empty);
			}
			break;
		case R.id.tv_back: // 返回
			if (listener != null) {
				listener.onBack();
			}
			break;
		default:
			break;
		}

	}

	public void setOnItemClickListener(OnItemClickListener itemListener) {
		this.listener = itemListener;
	}

	public static interface OnItemClickListener {
		public void onWrite(); // 写点

		public void onSend(String inputStr); // 提交评论

		public void onBack(); // 返回
	}

}
