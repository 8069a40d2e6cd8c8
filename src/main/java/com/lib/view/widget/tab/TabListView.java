/*
 * List that keeps the selected row centred by giving it equal top and bottom preview lengths. When
 * the selected row is a NaviTabLayout, it is also marked as selected.
 */
package com.lib.view.widget.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lib.view.widget.CorrectFocusListView;
import com.lib.view.widget.navi.NaviTabLayout;

public class TabListView extends CorrectFocusListView {

	public int mItemHeight;
	
	public TabListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public TabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TabListView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setFollowKeyEventToFastScrolling(true);
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		setPreViewLength();
	}
	
	private void setPreViewLength() {
		// Example: a height of 600 and an item height of 80 give 300 - 40 = 260 on each side;
		// before setItemHeight is called, each side is half the height. Recomputed after every
		// layout.
		setPreviewBottomLength(getHeight() / 2 - mItemHeight / 2);
		setPreviewTopLength(getHeight() / 2 - mItemHeight / 2);
	}
	
	public void setItemHeight(int itemHeight) {
		mItemHeight = itemHeight;
	}
	
	public void updateSelectedItem(int position) {
	    if(getAdapter() == null ) {
	    	return;
	    }
		final int positionTemp = position;
		// Positions outside the adapter range are ignored.
		if (position >= 0 && position < getAdapter().getCount()) {
			View currentItemView = getSelectedView();
			if (currentItemView != null && currentItemView instanceof NaviTabLayout) {
				((NaviTabLayout)currentItemView).resetStatus();
			}
			
			setSelection(position);
			
		    // The child index is relative to the first visible row: position 7 with row 5 first
		    // visible is child 2.
		    currentItemView = getChildAt(position - getFirstVisiblePosition());
			if (currentItemView != null && currentItemView instanceof NaviTabLayout) {
				((NaviTabLayout)currentItemView).setSelectStatus();
			}
			
			// The row may not be laid out right after setSelection, so the status is set once more
			// after the current message; if the row is still missing, nothing happens.
			if (currentItemView == null) {
				this.post(new Runnable() {
					
					@Override
					public void run() {
						View currentItemView = getChildAt(positionTemp - getFirstVisiblePosition());
						if (currentItemView != null && currentItemView instanceof NaviTabLayout) {
							((NaviTabLayout)currentItemView).setSelectStatus();
						}
					}
				});
			}
		}
	}
	
}
