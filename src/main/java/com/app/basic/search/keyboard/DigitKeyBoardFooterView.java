/*
 * Wraps one digit-key item view, centred inside a layout that does not take focus itself. setData
 * sizes both the item and this container from the item data before it passes the data on.
 * getFocusView and setOnKeyItemClickListener hand callers the inner item, so focus and clicks are
 * handled there and not on the footer.
 */
package com.app.basic.search.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import app.search.filter.SearchFilterItem;

/**
 * description: 数字键盘尾节点
 */
public class DigitKeyBoardFooterView extends FocusRelativeLayout {
	public DigitKeyBoardItemView mDigitKeyBoardItemView;

	public DigitKeyBoardFooterView(Context context) {
		super(context);
		initView(context);
	}

	public DigitKeyBoardFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DigitKeyBoardFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {

		// The container opts out of focus and turns off clipping, so the centred child can draw
		// past this layout's bounds and padding.
		setFocusable(false);
		setClipChildren(false);
		setClipToPadding(false);

		mDigitKeyBoardItemView = new DigitKeyBoardItemView(context);
		// setData later casts the child's params to RelativeLayout.LayoutParams, and that cast
		// holds because these are the params the child is added with.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mDigitKeyBoardItemView, params);

	}

	public View getFocusView() {
		return mDigitKeyBoardItemView;
	}

	public void setData(SearchFilterItem itemData, int index) {
		// Null data returns at once, leaving the current size and contents as they were.
		if (itemData == null) {
			return;
		}
		// The item and this footer are both sized to the item data, each through its own params object.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDigitKeyBoardItemView.getLayoutParams();
		layoutParams.width = itemData.getCount();
		layoutParams.height = itemData.getLimit();
		mDigitKeyBoardItemView.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams footerParams = this.getLayoutParams();
		// A footer that has not been given layout params yet gets a fresh ViewGroup.LayoutParams;
		// otherwise its existing object is resized in place.
		if (footerParams == null) {
			footerParams = new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height);
		} else {
			footerParams.width = layoutParams.width;
			footerParams.height = layoutParams.height;
		}
		this.setLayoutParams(footerParams);
		// The item receives its data only after both sizes are set.
		mDigitKeyBoardItemView.setData(itemData, index);
	}

	public void setOnKeyItemClickListener(DigitKeyBoardItemView.OnKeyDigitItemClickCallback onKeyItemClickListener) {
		mDigitKeyBoardItemView.setOnKeyItemClickListener(onKeyItemClickListener);
	}

}
