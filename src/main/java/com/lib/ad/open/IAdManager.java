/*
 * Declares the operations of an open-screen ad manager: requesting an ad with a retry count and
 * delay, binding the view and callbacks, showing, skipping or pausing it, reporting clicks and
 * exposures, forwarding key events and releasing resources.
 */
package com.lib.ad.open;

import android.view.KeyEvent;

import com.lib.ad.open.define.AdDefine;

public interface IAdManager {
	void requestOpenScreenAd(int retry, int delayTime);

	void showAd();

	void releaseAd();

	void releaseData();

	boolean isCanLink();

	void uploadClickInfo();

	void initView(OpenScreenView view, ApiOpenScreenManager.ShowOpenScreenAdCallback callback, ApiOpenScreenManager.PlayAdCallback playAdCallback);

	int jumpAd();

	void pauseVideoAd();

	AdDefine.OpenScreenAdInfo getAdInfo();

	void uploadExposeInfo();

	boolean dispatchKeyEvent(KeyEvent keyEvent);

	void initOnly(int flag);

	void copyFileToStorage();

	boolean isCanSkip();
}
