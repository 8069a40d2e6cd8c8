/*
 * Receives a data model's result as a success or an update, or an error on failure.
 */
package com.app.kids.viewpresenter.base;

import common.home.data.error.ErrorInfo;

/**
 * 数据回调
 */
public interface ModelCallback<T> {
	public void onSuccess(T result);

	public void onUpdate(T result);

	public void onFailure(ErrorInfo error);
}
