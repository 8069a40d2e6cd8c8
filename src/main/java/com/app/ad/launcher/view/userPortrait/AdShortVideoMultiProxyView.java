/*
 * Proxy ad cell for a multi short video slot that mirrors its parent's forwarding. Ad data and
 * interaction events go to the inherited container when it implements IAdView, and scroll state
 * goes to it when it implements IProxyItemView. The other IAdView calls do nothing, so
 * getAdViewLayoutParams always yields null.
 */
package com.app.ad.launcher.view.userPortrait;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IProxyItemView;

public class AdShortVideoMultiProxyView extends AdShortVideoProxyView implements IAdView {
    /**
     * The superclass constructor already calls init(), which dispatches to this override, so the
     * empty init runs twice for each instance.
     */
    public AdShortVideoMultiProxyView(Context context) {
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
        // Logged before the type check, so a payload that no container receives still shows up in
        // the log.
        ServiceManager.getLogService().publish("MedusaAdSdk", "setAdData:" + data);
        if (container != null && container instanceof IAdView) {
            ((IAdView) container).setAdData(data);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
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
        // The inherited scroll handling runs first, then the container gets the same state value.
        super.onScrollState(scrollState);
        if (container != null && container instanceof IProxyItemView) {
            ((IProxyItemView) container).onScrollState(scrollState);
        }
    }
}
