/*
 * Lifecycle contract each presenter implements: load results tagged with a presenter type,
 * updates, key events, resume, stop and release.
 */
package com.app.kids.viewpresenter.base;

import android.view.KeyEvent;

import com.app.kids.entity.KidsDefine;

import common.lib.request.result.RequestResult;

/**
 * 各Presenter继承此接口
 */
public interface KidsIPresenter {
	public void onLoad(KidsDefine.PresenterType presenterType, RequestResult.LoadResult result);

	public void onUpdate();

	public boolean dispatchKeyEvent(KeyEvent event);

	public void onResume();

	public void onStop();

	/**
	 * Presenter在销毁时 释放资源
	 */
	public void onRelease();
}
