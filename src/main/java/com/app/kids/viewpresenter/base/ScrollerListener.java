package com.app.kids.viewpresenter.base;

import android.view.View;

/**
 * 上下滚动监听
 */
public interface ScrollerListener {

	/**
	 * 上下滚动的回调上报
	 *
	 * @param state 滚动状态
	 */
	void scrollerCallBack(int state);

	/**
	 * 滚动的回调上报
	 *
	 * @param view 滚动到新行的View
	 * @param row 当前滚动为新行的下标
	 */
	void onFocusRowChange(View view, int row);
}
