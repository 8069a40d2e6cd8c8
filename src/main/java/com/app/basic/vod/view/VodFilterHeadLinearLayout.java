/*
 * A horizontal scrolling row for the filter header that lets children draw outside its bounds,
 * swallows Right on the last child, and switches to scroll mode 1 once its content ends before its
 * right edge.
 */
package com.app.basic.vod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class VodFilterHeadLinearLayout extends FocusScrollLinearLayout {

	public VodFilterHeadLinearLayout(Context context) {
		super(context);
		initView();
	}

	public VodFilterHeadLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public VodFilterHeadLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * True only for DPAD_RIGHT while the last child has focus; false with no focused child.
	 */
	private boolean canHandleEvent(KeyEvent event) {
		View focusedChild = getFocusedChild();
		if (focusedChild == null) {
			return false;
		}
		// 焦点在最后一个子项时拦截向右按键
		return indexOfChild(focusedChild) == getChildCount() - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	private void initView() {
		setClipChildren(false);
		setClipToPadding(false);
		// Starts in scroll mode 2 with 768 px previews on both sides; onLayout may switch the mode
		// to 1.
		setScrollMode(2);
		setPreviewLeftLength(768);
		setPreviewRightLength(768);
		setOrientation(HORIZONTAL);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumed without dispatch, so focus stays on the last child.
		if (canHandleEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int count = getChildCount();
		if (count > 0) {
			View child = getChildAt(count - 1);
			// Once the last child ends before the right edge the mode becomes 1; nothing here
			// switches it back.
			if (child.getRight() < getWidth()) {
				setScrollMode(1);
			}
		}

	}
}
