/*
 * Two no-argument hooks, onShow and onRecycle, for implementers to fill.
 */
package com.lib.view.widget.recommend;

public interface RecycleListener {

	public void onShow();
	
	public void onRecycle();
}
