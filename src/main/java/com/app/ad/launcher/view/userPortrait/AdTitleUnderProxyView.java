/*
 * Title-under proxy cell that exposes IAdView while delegating real ad work to the inherited
 * rootLayout. Ad data and interaction events reach rootLayout only when it implements IAdView, and
 * scroll state reaches it only when it implements IProxyItemView, after the base handling. Layout
 * params, release, init and page lifecycle calls do nothing.
 */
package com.app.ad.launcher.view.userPortrait;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lib.ad.adInterface.IAdView;
import com.lib.ad.define.AdDefine;
import com.lib.baseView.rowview.templete.poster.base.TitleUnderProxyView;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.base.IProxyItemView;

public class AdTitleUnderProxyView extends TitleUnderProxyView implements IAdView {
    public AdTitleUnderProxyView(Context context) {
        // The superclass constructor is not shown, so init here is only known to run once, from
        // this constructor.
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
        // Each payload is logged, even one that rootLayout cannot accept.
        ServiceManager.getLogService().publish("MedusaAdSdk", "setAdData:" + data);
        if (rootLayout != null && rootLayout instanceof IAdView) {
            ((IAdView) rootLayout).setAdData(data);
        }
    }

    @Override
    public boolean onInteractEvent(AdDefine.AdInteractEvent event) {
        // Without an IAdView rootLayout the event is reported as not handled, returning false.
        if (rootLayout != null && rootLayout instanceof IAdView) {
            return ((IAdView) rootLayout).onInteractEvent(event);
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
        // Base scroll handling comes first; rootLayout then receives the same state.
        super.onScrollState(scrollState);
        if (rootLayout != null && rootLayout instanceof IProxyItemView) {
            ((IProxyItemView) rootLayout).onScrollState(scrollState);
        }
    }
}
