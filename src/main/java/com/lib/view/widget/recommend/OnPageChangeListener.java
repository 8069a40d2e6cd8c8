/*
 * Callback with the previous and new page index; the previous index may be -1.
 */
package com.lib.view.widget.recommend;

public interface OnPageChangeListener {

	/**
	 * 切换tab回调
	 */
	public void onPageChanged(int previousPage, int currentPage);
	
}
