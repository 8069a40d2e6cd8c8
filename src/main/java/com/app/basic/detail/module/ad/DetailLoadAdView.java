/*
 * Hosts the detail-open ad. setData builds an ad operation of that type, creates or reuses the ad
 * view, adds it and starts playback, and calls the listener's onError when no view can be made.
 * While visible, the container offers each key event to the ad view first. release hides the
 * container and frees the operation.
 */
package com.app.basic.detail.module.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;

import app.detail.stat.DetailUtils;

public class DetailLoadAdView extends FocusRelativeLayout {
    public static final String TAG = "DetailLoadAdView";

    public IAdView mAdView;
    public IAdOperation mAdOperation;

    public DetailLoadAdView(Context context) {
        super(context);
    }


    public DetailLoadAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLoadAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go to the ad view before normal dispatch so the ad can consume them; the layout
        // handles a key only when the ad returns false.
        if (getVisibility() == VISIBLE && mAdView != null && mAdView instanceof View) {
            View v = (View) mAdView;
            if (v.dispatchKeyEvent(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void release() {
        DetailUtils.developLog(TAG, "release!");
        // mAdView is kept after release, so a later setData reuses it with a fresh operation.
        setVisibility(View.GONE);
        if (mAdOperation != null) {
            mAdOperation.release();
            mAdOperation = null;
        }
    }

    public void setData(AdDefine.AdTypePositionInfo adPositionInfo, IAdPlayEventListener iAdEventListener) {
        setVisibility(View.VISIBLE);
        DetailUtils.developLog(TAG, "setData startPlay!");
        if (adPositionInfo != null) {
            removeAllViews();
            // A new operation is created on every call, but the ad view is built only by the first
            // operation that produced one.
            mAdOperation = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.DETAIL_OPEN_AD);
            if (mAdView == null) {
                mAdView = mAdOperation.createAdViewByAdInfo(adPositionInfo);
            }
            if (null != mAdView) {
                addView((View) mAdView);
                mAdOperation.playAd(iAdEventListener);
                return;
            }
        }
        // Reached when the position info is null or no view could be created, so the listener is
        // told that playback failed.
        if (iAdEventListener != null) {
            iAdEventListener.onError();
        }
    }
}
