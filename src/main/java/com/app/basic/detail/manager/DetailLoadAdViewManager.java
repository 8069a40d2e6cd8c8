/*
 * Plays a loading ad on the detail page and reports its progress to the page's event listener.
 * bindView finds a ViewStub, and setData inflates it and starts the ad only when given
 * AdTypePositionInfo; any other data is reported as an error. The ad listener releases the ad view
 * when the ad finishes, is skipped or fails, then sends a distinct code for each case. Key events
 * go to the ad view first.
 */
package com.app.basic.detail.manager;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.app.basic.detail.DetailDefine;
import com.app.basic.detail.module.ad.DetailLoadAdView;
import com.lib.ad.adInterface.IAdPlayEventListener;
import com.lib.ad.define.AdDefine;
import com.quadarix.app.library.R;

import j.o.y.b.page.PageBase;

public class DetailLoadAdViewManager extends PageBase implements DetailDefine.DetailEventId {
    public static final String TAG = "DetailLoadAdViewManager";

    public DetailLoadAdView adView;

    public ViewStub viewStub;

    @Override
    public void bindView(View containerView) {
        super.bindView(containerView);
        // setData inflates this stub, so bindView has to run first.
        viewStub = (ViewStub) containerView.findViewById(R.id.detail_home_loadad_viewstub);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void setData(T data) {
        // A ViewStub can be inflated only once, because it replaces itself in its parent, so ad
        // data is expected here at most once.
        if (data instanceof AdDefine.AdTypePositionInfo) {
            View view = viewStub.inflate();
            adView = (DetailLoadAdView) view.findViewById(R.id.detail_home_load_ad_view);
            adView.setData((AdDefine.AdTypePositionInfo) data, adPlayEventListener);
        } else if (eventListener != null) {
            // Any other data, null included, is reported with code 202, the same code onError
            // sends.
            eventListener.handleViewManager(1000, 202, "data error");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // If the ad view consumes the key, handling stops here; otherwise the default handling
        // runs.
        if (adView != null && adView.dispatchKeyEvent(ev))
            return true;
        return super.dispatchKeyEvent(ev);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.release();
        }
        // The listener field is cleared after the ad view has been released.
        adPlayEventListener = null;
    }

    /**
     * Every callback reports under group 1000: 200 on start, 201 on finish, 203 on skip, 202 on
     * error; all except onStart release the ad view first.
     */
    public IAdPlayEventListener adPlayEventListener = new IAdPlayEventListener() {

        @Override
        public void onStart() {
            if (eventListener != null)
                eventListener.handleViewManager(1000, 200, null);
        }

        @Override
        public void onFinish() {
            if (adView != null) {
                adView.release();
            }
            if (eventListener != null)
                eventListener.handleViewManager(1000, 201, null);
        }

        @Override
        public void onSkip() {
            if (adView != null) {
                adView.release();
            }
            if (eventListener != null)
                eventListener.handleViewManager(1000, 203, null);
        }

        @Override
        public void onError() {
            if (adView != null) {
                adView.release();
            }
            if (eventListener != null)
                eventListener.handleViewManager(1000, 202, null);
        }

    };

}
