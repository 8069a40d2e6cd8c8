/*
 * Wraps a ScrollBarView that holds the dialog message, inset 16 design units on each side, and
 * provides setters for the message text and its style. Up and down keys go to the scroll view only
 * while it can still move that way, so at an edge the key falls back to the enclosing layout.
 */
package com.lib.view.widget.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;

/**
 * description: 对话框内容区域，显示文本
 */
public class DialogContentView extends RelativeLayout {

	public ScrollBarView mScrollBarView;

	public DialogContentView(Context context) {
		super(context);
		init();
	}

	public DialogContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DialogContentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		mScrollBarView = new ScrollBarView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		params.leftMargin = DimensionUtil.designToScreen(16);
		params.rightMargin = DimensionUtil.designToScreen(16);
		addView(mScrollBarView, params);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every other key, and up or down at an edge, returns false so the enclosing layout can
		// handle it; isScrollInBottom stays false until a scroll has happened.
		int keyCode = KeyEventUtil.normalizeKey(event);
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !mScrollBarView.isScrollInBottom()){
			return mScrollBarView.dispatchKeyEvent(event);
		}
		if(keyCode ==KeyEvent.KEYCODE_DPAD_UP && mScrollBarView.getScrollY() != 0){
			return mScrollBarView.dispatchKeyEvent(event);
		}
		return false;
	}

	public void setContentText(CharSequence text){
		this.mScrollBarView.mContentTextView.setText(text);
		// The line count is only known after layout, so gravity is chosen in a posted runnable: a
		// single line is centred and wrapped text is left-aligned.
		this.mScrollBarView.mContentTextView.post(new Runnable() {
			@Override
			public void run() {
				int numLines = DialogContentView.this.mScrollBarView.mContentTextView.getLineCount();
				if(numLines > 1){
					DialogContentView.this.mScrollBarView.mContentTextView.setGravity(Gravity.LEFT);
				}else{
					DialogContentView.this.mScrollBarView.mContentTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
		});
	}

	public void setContentTextBold(boolean bold){
		this.mScrollBarView.mContentTextView.getPaint().setFakeBoldText(bold);
	}

	public void setContentTextColor(int color){
		this.mScrollBarView.mContentTextView.setTextColor(color);
	}

	public void setContentTextSize(int textSize){
		this.mScrollBarView.mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
}
