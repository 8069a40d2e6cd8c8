/*
 * Single-method callback that hands back a BesTVResult through onResult.
 */
package com.lanvezo.ott.auth.callback;

import app.model.BesTVResult;

public interface LoginCallBack {
	public void onResult(BesTVResult result);
}
