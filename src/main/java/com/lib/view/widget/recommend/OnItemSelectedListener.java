/*
 * Callback giving the tab view and index that became the current page.
 */
package com.lib.view.widget.recommend;

import android.view.View;

/**
 * 横向tab内容回调
 */
public interface OnItemSelectedListener {

	public void onItemSelected(View view, int position);
	
}
