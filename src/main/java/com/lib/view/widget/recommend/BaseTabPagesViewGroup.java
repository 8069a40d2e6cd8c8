/*
 * Abstract container that pairs a tab strip with a horizontally scrolling page list, both created
 * by the subclass. Once initView has built them, each one is registered as the other's page-change
 * listener, so switching a tab turns the page and turning a page moves the tab. This group also
 * listens to focus on both. It records the focused child when focus is lost, and when focus later
 * lands on a different child it hands focus back to that child's remembered item.
 */
package com.lib.view.widget.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;

/*
 * 所有带 tab页面的基类
 */
public abstract class BaseTabPagesViewGroup extends FocusLinearLayout implements View.OnFocusChangeListener {

	public HorizontalTabView mHorizontalTabView;
	public HorizontalScrollListView mHorizontalScrollListView;
	
	public View mSelectedView;
	
	public BaseTabPagesViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseTabPagesViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseTabPagesViewGroup(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		initView();
		// Wiring happens only when initView has set both views; if either is null, no listener is
		// installed on either.
		if (mHorizontalScrollListView != null && mHorizontalTabView != null) {
			mHorizontalTabView.setOnPageChangeListener(mHorizontalScrollListView);
			mHorizontalScrollListView.setOnPageChangeListener(mHorizontalTabView);
			
			mHorizontalTabView.setOnFocusChangeListener(this);
			mHorizontalScrollListView.setOnFocusChangeListener(this);
		}
	}
	
	/**
	 * Called from the constructor, before a subclass's own field initializers run, so fields set
	 * here must not also carry initializers.
	 */
	public abstract void initView();
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes DPAD_DOWN while the page list is still smooth scrolling, so the key never
		// reaches the children during the scroll.
		if (mHorizontalScrollListView.isSmoothScrolling() && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public HorizontalTabView getHorizontalTabView() {
		return mHorizontalTabView;
	}
	
	public HorizontalScrollListView getHorizontalScrollListView() {
		return mHorizontalScrollListView;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 当前获取焦点的控件
			View focusedChildView = getFocusedChild();
			if (mSelectedView != null && focusedChildView != mSelectedView) {
				// 焦点移到了另一个子控件,则恢复该控件之前选中项的焦点
				if (focusedChildView == mHorizontalTabView) {
					mHorizontalTabView.focusSelectedView();
				} else {
					mHorizontalScrollListView.restoreFocus();
				}
			}
		} else {
			// 记录上一次获取焦点的控件
			mSelectedView = getFocusedChild();
		}
	}
	
}
