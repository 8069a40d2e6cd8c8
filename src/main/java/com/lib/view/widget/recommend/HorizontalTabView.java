/*
 * Lays out adapter-built tabs in a row and treats the focused tab as the current page. Moving
 * focus onto another tab reports the old and new index to the page-change listener and then to the
 * item-selected listener. onPageChanged, called by the paired page list, updates the page without
 * moving focus. Left on the first tab and right on the last are swallowed. focusSelectedView
 * returns focus to the selected tab through the nearest FocusManagerLayout ancestor and flags the
 * resulting focus event to be ignored.
 */
package com.lib.view.widget.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;

public class HorizontalTabView extends FocusScrollLinearLayout implements OnPageChangeListener, View.OnFocusChangeListener {

	public static final String TAG = HorizontalTabView.class.getName();
	
	/**
	 * Starts at -1, so the first tab to gain focus, index 0 included, counts as a page change from
	 * -1.
	 */
	public int mCurrentPage = -1;
	
	public View mSelectedView;
	
	public OnItemSelectedListener mItemSelectedListener;
	
	public OnPageChangeListener mListener;
	
	public int mGap;
	
	/**
	 * Set by focusSelectedView; the next focus gain clears it instead of changing the selection.
	 */
	public boolean mFocusSelectedView = false;
	
	public HorizontalTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public HorizontalTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HorizontalTabView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}
	
	/**
	 * 左右键
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (canHandleEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Returns true to consume the key: with four tabs, DPAD_RIGHT on index 3 is eaten. Key-down
	 * and key-up both match, since the action is not checked.
	 */
	private boolean canHandleEvent(KeyEvent event) {
		// 当前获取焦点的控件
		View focusedChildView = getFocusedChild();
		if (focusedChildView != null) {
			int index = indexOfChild(focusedChildView);
			int count = getChildCount();
			if (index == 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				return true;
			} else if (index == count - 1 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return true;
			}
		}
		return false;
	}
	
	private FocusManagerLayout peekFocusManagerLayout() {
		FocusManagerLayout focusManagerLayout = null;
		ViewParent parent = getParent();
		// Climbs the parent chain until a FocusManagerLayout is found; reaching the top returns
		// null.
		while (parent instanceof FocusManagerLayout == false) {
			if (parent == null) {
				return focusManagerLayout;
			}
			parent = parent.getParent();
		}
		
		if (parent instanceof FocusManagerLayout) {
			focusManagerLayout = (FocusManagerLayout) parent;
		}
		return focusManagerLayout;
	}
	
	/**
	 * 将焦点设置到当前选中的 tab
	 */
	public void focusSelectedView() {
		FocusManagerLayout focusManagerLayout = peekFocusManagerLayout();
		if (focusManagerLayout != null && mSelectedView != null) {
			focusManagerLayout.setFocusedView(mSelectedView, 0);
			mFocusSelectedView = true;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each tab reports here first, then the event goes on to whoever listens to the strip,
		// such as BaseTabPagesViewGroup.
		if (getOnFocusChangeListener() != null) {
			getOnFocusChangeListener().onFocusChange(v, hasFocus);
		}
		if (hasFocus) {
			if (!mFocusSelectedView) {
				if (mSelectedView != v) {
					mSelectedView = v;
					int index = indexOfChild(v);
					
					// Example: page 1 is current and focus moves to tab 3, so the listener gets
					// (1, 3) and onPageChanged notifies the item listener. Without a page-change
					// listener only mCurrentPage moves and nobody is notified.
					if (mListener != null) {
						if (mCurrentPage != index) {
							mListener.onPageChanged(mCurrentPage, index);
							onPageChanged(mCurrentPage, index);
						}
					}
					mCurrentPage = index;
				}
			} else {
				// 焦点控件存在,则重置
				mFocusSelectedView = false;
			}
		}
	}
	
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.mListener = listener;
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// Every call discards the existing tabs and builds each one fresh, with no view reuse; a
		// null adapter leaves the current tabs untouched.
		if (adapter != null) {
			removeAllViews();
			
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				View itemView = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = itemView.getLayoutParams();
				if (params == null) {
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				} else if (!(params instanceof LinearLayout.LayoutParams)) {
					params = new LinearLayout.LayoutParams(params.width, params.height);
				}
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) params;
				
				// With a gap of 20, every tab after the first gets a left margin of 20; setGap
				// must come before setAdapter to take effect.
				if (i != 0 && mGap != 0) {
					param.setMargins(mGap, param.topMargin, param.rightMargin, param.bottomMargin);
				}
				addView(itemView, param);
				
				itemView.setOnFocusChangeListener(this);
			}
		}
	}

	@Override
	public void onPageChanged(int previousPage, int currentPage) {
		mCurrentPage = currentPage;
		mSelectedView = getChildAt(mCurrentPage);
		
		if (mItemSelectedListener != null) {
			mItemSelectedListener.onItemSelected(mSelectedView, mCurrentPage);
		}
	}
	
	public void setGap(int gap) {
		this.mGap = gap;
	}
	
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.mItemSelectedListener = listener;
	}
	
}
