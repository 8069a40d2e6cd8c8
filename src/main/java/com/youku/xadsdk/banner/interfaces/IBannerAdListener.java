/*
 * Callbacks for a banner ad's lifecycle: load failure with a code and reason, success delivering
 * the view and its ratio, then click and close.
 */
package com.youku.xadsdk.banner.interfaces;

import android.view.View;

public interface IBannerAdListener {

    void onAdGetFailed(int errorCode, String reason);

    void onAdGetSucceed(View bannerAdView, float ratio);

    void onAdClick();

    void onAdClose();

}
