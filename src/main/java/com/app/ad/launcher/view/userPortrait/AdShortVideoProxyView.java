/*
 * Lets the ad framework drive a short video proxy cell through IAdView while keeping no ad state
 * of its own. setAdData and onInteractEvent pass straight to the inherited container when that
 * view implements IAdView. onScrollState passes to it when it implements IProxyItemView. Layout
 * params, release and page lifecycle calls are no-ops.
 */
package com.app.ad.launcher.view.userPortrait;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.base.ShortVideoProxyView;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IProxyItemView;

public class AdShortVideoProxyView extends ShortVideoProxyView implements IAdView {
    public AdShortVideoProxyView(Context context) {
        super(context);
        init();
    }


    @Override
    public void init() {

    }

    @Override
    public ViewGroup.LayoutParams getAdViewLayoutParams() {
        return null;
    }

    @Override
    public void setAdViewLayoutParams(ViewGroup.LayoutParams lp) {

    }


    @Override
    public void release() {

    }

    @Override
    public void setAdData(Object data) {
        // The payload is logged under the ad SDK tag even when the container cannot take it.
        ServiceManager.getLogService().publish("MedusaAdSdk", "setAdData:" + data);
        if (container != null && container instanceof IAdView) {
            ((IAdView) container).setAdData(data);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        // A container that is null or not an IAdView leaves the event unhandled, so the method
        // returns false.
        if (container != null && container instanceof IAdView) {
            return ((IAdView) container).onInteractEvent(event);
        }
        return false;
    }

    @Override
    public View getFocusView() {
        return super.getFocusView();
    }

    @Override
    public void onPageLifeCircle(AdDefine.PageLifeCircle state) {

    }


    @Override
    public void onScrollState(int scrollState) {
        // Base scroll handling runs before the state is passed on.
        super.onScrollState(scrollState);
        if (container != null && container instanceof IProxyItemView) {
            ((IProxyItemView) container).onScrollState(scrollState);
        }
    }
}
