/*
 * Adapter contract that adds paging: a page count, a child count for each page, and a Point size
 * for each item position.
 */
package com.lib.view.widget.recommend.adapter;

import android.graphics.Point;
import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

	public abstract int getPageCount();
	public abstract int getPageChildCount(int page);
	
	/**
	 * 获取item 的大小
	 */
	public abstract Point getItemSize(int position);
}
