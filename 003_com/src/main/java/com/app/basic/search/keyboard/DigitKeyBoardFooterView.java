package com.app.basic.search.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import app.search.filter.SearchFilterItem;

/**
 * description: 数字键盘尾节点
 */
public class DigitKeyBoardFooterView extends FocusRelativeLayout {
	/**
	 * Created in initView, so it is non-null after any constructor; getFocusView and setData rely
	 * on that.
	 */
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

		// The footer itself takes no focus, so focus lands on the centered item view returned by
		// getFocusView.
		setFocusable(false);
		setClipChildren(false);
		setClipToPadding(false);

		mDigitKeyBoardItemView = new DigitKeyBoardItemView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(mDigitKeyBoardItemView, params);

	}

	public View getFocusView() {
		return mDigitKeyBoardItemView;
	}

	public void setData(SearchFilterItem itemData, int index) {
		// Null data leaves size and content unchanged.
		if (itemData == null) {
			return;
		}
		// The item's params are assigned to this footer, so the footer is sized to the item data;
		// the same params object ends up shared by both views.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDigitKeyBoardItemView.getLayoutParams();
		layoutParams.width = itemData.getCount();
		layoutParams.height = itemData.getLimit();
		this.setLayoutParams(layoutParams);
		mDigitKeyBoardItemView.setData(itemData, index);
	}

	public void setOnKeyItemClickListener(DigitKeyBoardItemView.OnKeyDigitItemClickCallback onKeyItemClickListener) {
		mDigitKeyBoardItemView.setOnKeyItemClickListener(onKeyItemClickListener);
	}

}
