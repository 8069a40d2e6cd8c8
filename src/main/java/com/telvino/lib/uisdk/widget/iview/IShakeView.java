/*
 * Contract for a view that plays a shake animation: it checks support per resource id, provides
 * the view, receives cancellation and supplies cached focus parameters.
 */
package com.telvino.lib.uisdk.widget.iview;

import android.view.View;

import app.focus.FocusParams;

/**
 * 聚焦效果管理对象。
 */
public interface IShakeView {
	/**
	 * 是否支持Shake动画
	 */
	boolean isShakeAble(int resId);
	/**
	 * 返回抖动对象
	 */
	View getShakeView();

	void onShakeCancle();

	/**
	 * 参数缓存
	 */
	FocusParams getShakeFocusParams();
}
